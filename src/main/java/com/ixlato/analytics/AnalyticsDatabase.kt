package com.ixlato.analytics

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Schema version 1, with no schema file exported.
 */
@Database(entities = [DhAnalyticEvent::class], version = 1, exportSchema = false)
abstract class AnalyticsDatabase : RoomDatabase() {
    abstract val analyticsDao: AnalyticsDao
}
