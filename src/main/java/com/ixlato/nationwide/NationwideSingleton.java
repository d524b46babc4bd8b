/*
 * Holds the app's two SqlBrite databases and a lifecycle tracker in one process-wide instance.
 * init must run before getInstance, which throws otherwise. init builds a child database and a
 * bookmarks database from their open helpers, both using the application context and scheduling
 * queries on the io scheduler. Each call to init replaces the previous instance.
 */
package com.ixlato.nationwide;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlato.lib.component.DhLifecycleTracker;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2Compat;
import com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter;
import com.ixlato.nationwide.model.db.NchSqlOpenHelper;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;

public class NationwideSingleton {

    private static NationwideSingleton ourInstance;

    // NCH database
    private BriteDatabase dbChild;

    // bookmarks database
    private BriteDatabase dbBookmarks;

    private DhLifecycleTracker lifecycleTracker;

    public static void init(Context context, DhLifecycleTracker lifecycleTracker) {
        // Using the application context keeps the open helpers from holding onto an activity for
        // the life of the process.
        ourInstance = new NationwideSingleton(new NchSqlOpenHelper(context.getApplicationContext()), new BookmarksDatabaseAdapter.DBOpenHandler(context.getApplicationContext()), lifecycleTracker);
    }

    public static NationwideSingleton getInstance() {

        if (ourInstance == null) {
            // Callers that reach this before init get this exception rather than a null instance.
            throw new IllegalStateException("Error need to all init to setup the SQLiteOpenHelper");
        }

        return ourInstance;
    }

    private NationwideSingleton(SQLiteOpenHelper openHelper, SQLiteOpenHelper bookmarksOpenHelper,
                                DhLifecycleTracker lifecycleTracker) {

        dbChild = new SqlBrite.Builder().build().wrapDatabaseHelper(openHelper, IObservableSchedulerRx2Compat.getIo());

        dbBookmarks = new SqlBrite.Builder().build().wrapDatabaseHelper(bookmarksOpenHelper, IObservableSchedulerRx2Compat.getIo());

        this.lifecycleTracker = lifecycleTracker;
    }

    public BriteDatabase getDbChild() {
        return dbChild;
    }

    public BriteDatabase getDbBookmarks() {
        return dbBookmarks;
    }

    public DhLifecycleTracker getLifecycleTracker() {
        return lifecycleTracker;
    }
}
