/*
 * Stores alarms as DhAlarmImpl rows through BriteDatabase, with Cupboard converting rows to and
 * from objects. Reads return live observables: SqlBrite runs the query again whenever the table is
 * written through the same BriteDatabase, the cursor is mapped to a list, and distinctUntilChanged
 * drops results equal to the previous one. Writes are wrapped in Observable.just, so nothing
 * touches the database until the caller subscribes, and each batch runs in a single transaction.
 * The type field filters only getAlarms.
 */
package com.ixlato.lib.alarms.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlato.lib.alarms.DhAlarmSingleton;
import com.ixlato.lib.alarms.models.DhAlarm;
import com.ixlato.lib.alarms.models.DhAlarmImpl;
import com.ixlato.lib.alarms.models.DhAlarmRepository;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;

import timber.log.Timber;

public class DhAlarmRepositoryDb implements DhAlarmRepository {

  private static final String UPDATE_LOCAL_ID = BaseColumns._ID + "=?";
  private static final String BASE_QUERY = "SELECT * FROM DhAlarmImpl WHERE ";
  private final String type;
  private final BriteDatabase db;
  private final Cupboard cupboard;

  public DhAlarmRepositoryDb(String type, BriteDatabase db, Cupboard cupboard) {
    this.type = type;
    this.db = db;
    this.cupboard = cupboard;
  }

  public DhAlarmRepositoryDb(String type) {
    this.type = type;
    // This constructor needs DhAlarmSingleton.init to have run first.
    this.db = DhAlarmSingleton.getInstance().getDb();
    this.cupboard = DhAlarmCupboardFactory.getCupboard();
  }

  @Override
  public Observable<DhAlarm> getAlarm(int alarmId) {
    // The table name lets BriteDatabase re-run the query whenever that table is written through
    // it. This gives the first matching row, and completes once no row matches.
    return db.createQuery("DhAlarmImpl", BASE_QUERY + BaseColumns._ID + "=?", String.valueOf(alarmId))
        .map(mapToAlarms())
        .takeWhile(new Predicate<List<DhAlarm>>() {
          @Override
          public boolean test(List<DhAlarm> alarms) {
            return alarms != null && !alarms.isEmpty();
          }
        })
        .map(new Function<List<DhAlarm>, DhAlarm>() {
          @Override
          public DhAlarm apply(List<DhAlarm> alarms) {
            // _id is the primary key, so at most one row matches and the first element is that
            // row.
            return alarms.get(0);
          }
        })
        .distinctUntilChanged();
  }

  @Override
  public Observable<List<DhAlarm>> getAlarms(String userId) {

    // Both the user and the repository's type must match, so a user's alarms of other types are
    // left out.
    return db.createQuery("DhAlarmImpl",
        BASE_QUERY + "user_id=? AND type=? ", userId, type)
        .map(mapToAlarms())
        .distinctUntilChanged();
  }

  @Override
  public Observable<List<DhAlarm>> getAllActiveAlarms() {

    // Neither user nor type is applied, so this returns active alarms across all users and types.
    return db.createQuery("DhAlarmImpl", BASE_QUERY + "active=?", "1")
        .map(mapToAlarms())
        .distinctUntilChanged();
  }

  private Function<SqlBrite.Query, List<DhAlarm>> mapToAlarms() {
    return new Function<SqlBrite.Query, List<DhAlarm>>() {
      @Override
      public List<DhAlarm> apply(SqlBrite.Query query) {
        // A null query or cursor gives an empty list, which getAlarm's takeWhile treats as no
        // match.
        if (query != null) {

          Cursor cursor = query.run();
          if (cursor != null) {
            try {
              // The cursor is closed in finally, even if Cupboard's mapping throws part way
              // through.
              List<DhAlarm> alarms = new ArrayList<>(cursor.getCount());
              for (DhAlarmImpl alarm : cupboard.withCursor(cursor).iterate(DhAlarmImpl.class)) {
                alarms.add(alarm);
              }
              return alarms;
            } finally {
              cursor.close();
            }
          }
        }
        return new ArrayList<>(0);
      }
    };
  }

  /**
   * Each element must actually be a DhAlarmImpl. Any other DhAlarm fails with ClassCastException
   * before the transaction starts, and the caller sees it as onError.
   */
  private Function<List<DhAlarm>, List<DhAlarmImpl>> convertList() {
    return new Function<List<DhAlarm>, List<DhAlarmImpl>>() {
      @Override
      public List<DhAlarmImpl> apply(List<DhAlarm> alarms) {
        List<DhAlarmImpl> list = new ArrayList<>(alarms.size());
        for (int i = 0, size = alarms.size(); i < size; i++) {
          list.add((DhAlarmImpl) alarms.get(i));
        }
        return list;
      }
    };
  }

  @Override
  public Observable<Boolean> saveOrUpdateAlarms(List<DhAlarm> alarms) {
    // No subscribeOn is applied, so the write runs on whichever thread subscribes.
    return Observable.just(alarms)
        .map(convertList())
        .map(new Function<List<DhAlarmImpl>, Boolean>() {
          @Override
          public Boolean apply(List<DhAlarmImpl> alarms) {
            // If any row throws, markSuccessful is skipped and end rolls back the whole batch.
            // SqlBrite sends one table notification for the committed transaction.
            BriteDatabase.Transaction transaction = db.newTransaction();
            try {
              for (int i = 0, size = alarms.size(); i < size; i++) {
                DhAlarmImpl alarm = alarms.get(i);
                ContentValues cv = new ContentValues();
                cupboard.getEntityConverter(DhAlarmImpl.class).toValues(alarm, cv);
                String remoteId = alarm.getRemoteId();
                // The new row id is written back into the caller's object, so a later save of the
                // same object takes the update path.
                if (!alarm.hasLocalId()) {
                  long localId = db.insert("DhAlarmImpl", cv);
                  alarm.setLocalId(localId);
                  Timber.d("alarm local saved localId: null _id: %d remote_id: %s",
                      localId,
                      remoteId);
                } else {
                  Long localId = alarm.getLocalId();
                  // try updating first
                  int updated = db.update("DhAlarmImpl", cv, SQLiteDatabase.CONFLICT_REPLACE,
                      UPDATE_LOCAL_ID, String.valueOf(localId));
                  // Zero updated rows means no row with that _id exists any more, so the alarm is
                  // inserted again and takes the returned row id.
                  if (updated <= 0) {
                    // no local rows updated
                    long newLocalId = db.insert("DhAlarmImpl", cv);
                    alarm.setLocalId(newLocalId);
                    Timber.d("alarm local saved localId: %s _id: %d remote_id: %s",
                        localId,
                        newLocalId,
                        remoteId);
                  } else {
                    Timber.d("alarm local updated localId: %s _id: %s remote_id: %s",
                        localId,
                        alarm.getLocalId(),
                        remoteId);
                  }
                }
              }
              transaction.markSuccessful();
            } finally {
              transaction.end();
            }
            // Returns true for every completed batch; failures surface only as onError.
            return true;
          }
        });
  }

  @Override
  public Observable<Boolean> deleteAlarms(List<DhAlarm> alarms) {
    return Observable.just(alarms)
        .map(convertList())
        .map(new Function<List<DhAlarmImpl>, Boolean>() {
          @Override
          public Boolean apply(List<DhAlarmImpl> alarms) {
            BriteDatabase.Transaction transaction = db.newTransaction();
            try {
              DhAlarmImpl alarm;
              for (int i = 0, size = alarms.size(); i < size; i++) {
                alarm = alarms.get(i);
                // Alarms without a local id are skipped with a log entry. A row that is already
                // gone just logs a deleted count of zero.
                if (alarm.hasLocalId()) {
                  int deleted = db.delete("DhAlarmImpl", UPDATE_LOCAL_ID, String.valueOf(alarm.getLocalId()));
                  Timber.d("alarm: %s deleted: %d",
                      alarm,
                      deleted);
                } else {
                  Timber.d("alarm: %s cannot be deleted it has no local id",
                      alarm);
                }
              }
              transaction.markSuccessful();
            } finally {
              transaction.end();
            }
            return true;
          }
        });
  }
}
