/*
 * Room access to the locally queued analytics events: reading those not yet sent, inserting new
 * ones, flagging sent ones and purging them. Results are RxJava streams, so nothing runs until a
 * caller subscribes.
 */
package com.ixlato.analytics

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Completable
import io.reactivex.Observable

@Dao
interface AnalyticsDao {
    /**
     * Newest first.
     */
    @Query("SELECT * FROM DhAnalyticEvent WHERE isSynced = 0 ORDER BY timestampSeconds DESC")
    fun getUnsyncedEvents(): Observable<List<DhAnalyticEvent>>
    /**
     * With a null localId Room assigns a new id; a row with an existing id fails the insert.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun saveEvent(event: DhAnalyticEvent): Completable
    /**
     * Rows are matched by localId, so the objects must come from the database and already carry
     * isSynced = true.
     */
    @Update
    fun markAsSynced(events: List<DhAnalyticEvent>): Completable
    @Query("DELETE from DhAnalyticEvent WHERE isSynced = 1")
    fun deleteSyncedEvents(): Completable
}
