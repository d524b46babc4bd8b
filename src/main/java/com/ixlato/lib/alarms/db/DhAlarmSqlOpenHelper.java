/*
 * Opens dh_alarm.db at schema version 1 and has Cupboard build the tables from its registered
 * entities. The static block registers DhAlarmImpl on the shared Cupboard when this class loads,
 * which happens before onCreate or onUpgrade can run.
 */
package com.ixlato.lib.alarms.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlato.lib.alarms.models.DhAlarmImpl;

public class DhAlarmSqlOpenHelper extends SQLiteOpenHelper {

  //Register entities Here
  static { //register the classes
    DhAlarmCupboardFactory.getCupboard()
        .register(DhAlarmImpl.class);
  }

  public DhAlarmSqlOpenHelper(Context context) {
    super(context, "dh_alarm.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    DhAlarmCupboardFactory.getCupboard()
        .withDatabase(db)
        .createTables();
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Runs when the version passed to the constructor is raised, and leaves the schema changes to
    // Cupboard.
    DhAlarmCupboardFactory.getCupboard()
        .withDatabase(db)
        .upgradeTables();
  }
}
