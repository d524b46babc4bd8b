/*
 * Opens the app's general database through SQLiteOpenHelper and leaves its schema to the shared
 * Cupboard instance. Cupboard creates tables for registered entities on first open and adjusts
 * them on version changes.
 */
package com.ixlato.nationwide.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlato.lib.nchmc.child.ui.image.ChildImage;

public class NchSqlOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "myChildrens.db";
    public static final int DB_VERSION = 10;

    static {
        // register entity classes
        NchCupboardFactory.getCupboard().register(ChildImage.class);
    }

    public NchSqlOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NchCupboardFactory.getCupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NchCupboardFactory.getCupboard().withDatabase(db).upgradeTables();
    }
}
