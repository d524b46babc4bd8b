/*
 * Reactive helpers over a SqlBrite BriteDatabase for the bookmark tables that
 * BookmarksDatabaseAdapter defines, reusing its row converters and ContentValues builders. The
 * list and isItemBookmarked queries are live: SqlBrite re-runs them and emits again whenever the
 * named table changes through the same BriteDatabase. toggleBookmarkItem is the write path. It
 * updates a row by name; if none matched it inserts the item and sends an analytics event,
 * otherwise it deletes the row. Items are matched by name everywhere except the delete overload
 * that takes an _id.
 */
package com.ixlato.nationwide.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.nationwide.data.Group;
import com.ixlato.nationwide.data.InternalLocation;
import com.ixlato.nationwide.data.Item;
import com.ixlato.nationwide.data.NWLocation;
import com.ixlato.nationwide.data.NWService;
import com.ixlato.nationwide.data.Physician;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.sqlbrite2.BriteDatabase;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.util.List;

import timber.log.Timber;

import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.COLUMN_ID;
import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.COLUMN_NAME;
import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.TABLE_INTERNAL_LOCATIONS;
import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.TABLE_LOCATIONS;
import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.TABLE_PHYSICIANS;
import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.TABLE_SERVICES;
import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.cursorToInternalLocation;
import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.cursorToLocation;
import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.cursorToPhysician;
import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.cursorToService;
import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.insertItem;
import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.insertLocation;
import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.insertPhysician;
import static com.ixlato.nationwide.model.db.BookmarksDatabaseAdapter.insertService;

public class NchSqlBriteUtils {

    /**
     * The table name is formatted in, and callers append the WHERE condition with a ? placeholder
     * for the bound argument.
     */
    private static final String BASE_QUERY = "SELECT * FROM %s WHERE ";
    private static final String ID = COLUMN_ID + "=?";
    private static final Gson GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    private NchSqlBriteUtils() {
    }

    /**
     * Each emission is the whole physicians table, converted row by row with cursorToPhysician.
     * SELECT * keeps the declared column order that the converter's indexes expect.
     */
    public static Observable<List<Physician>> getBookmarkedDoctors(BriteDatabase db) {
        return db.createQuery(TABLE_PHYSICIANS,
                String.format("SELECT * FROM %s", TABLE_PHYSICIANS))
                .mapToList(new Function<Cursor, Physician>() {
                    @Override
                    public Physician apply(Cursor cursor) {
                        return cursorToPhysician(cursor);
                    }
                });
    }

    /**
     * Analytics event name and per-type prefixes, which toggleBookmarkItem joins with the item's
     * id to form the event data.
     */
    private static final String EVENT_ITEM_BOOKMARKED = "item_bookmarked";
    private static final String EVENT_DATA_PHYSICIANS = "physicians/";
    private static final String EVENT_DATA_LOCATIONS = "locations/";
    private static final String EVENT_DATA_SERVICES = "services/";

    public static Observable<List<NWService>> getBookmarkedServices(BriteDatabase db) {
        return db.createQuery(TABLE_SERVICES,
                String.format("SELECT * FROM %s", TABLE_SERVICES))
                .mapToList(new Function<Cursor, NWService>() {
                    @Override
                    public NWService apply(Cursor cursor) {
                        return cursorToService(cursor);
                    }
                });
    }

    public static Observable<List<NWLocation>> getBookmarkedLocations(BriteDatabase db) {
        return db.createQuery(TABLE_LOCATIONS,
                String.format("SELECT * FROM %s", TABLE_LOCATIONS))
                .mapToList(new Function<Cursor, NWLocation>() {
                    @Override
                    public NWLocation apply(Cursor cursor) {
                        return cursorToLocation(cursor);
                    }
                });
    }

    public static Observable<List<InternalLocation>> getBookmarkedInternalLocations(BriteDatabase db) {
        return db.createQuery(TABLE_INTERNAL_LOCATIONS,
                String.format("SELECT * FROM %s", TABLE_INTERNAL_LOCATIONS))
                .mapToList(new Function<Cursor, InternalLocation>() {
                    @Override
                    public InternalLocation apply(Cursor cursor) {
                        return cursorToInternalLocation(cursor);
                    }
                });
    }

    /**
     * The delete runs at once on the calling thread, while this method builds its argument. The
     * returned Observable only turns the deleted-row count into a boolean: true when at least one
     * row went.
     */
    @CheckReturnValue
    public static Observable<Boolean> deleteBookmarkItem(BriteDatabase db,
                                                         final Item item) {
        return Observable.just(deleteBookmarkedItem(db, item))
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer updated) {
                        return updated > 0;
                    }
                });
    }

    /**
     * Every row in the item's table with the same name is removed, not just one.
     */
    private static int deleteBookmarkedItem(BriteDatabase db, final Item item) {
        return db.delete(item.getTable(), COLUMN_NAME + "=?", item.getName());
    }

    /**
     * This overload removes a row by _id. The item only supplies the table name.
     */
    @CheckReturnValue
    public static Observable<Boolean> deleteBookmarkItem(BriteDatabase db,
                                                         final Item item,
                                                         final String id) {
        return Observable.just(deleteBookmarkedItem(db, item, id))
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer updated) {
                        return updated > 0;
                    }
                });
    }

    /**
     * Returns the number of rows removed: 0 when the id is absent, and at most 1 because _id is
     * the primary key.
     */
    private static int deleteBookmarkedItem(BriteDatabase db, final Item item, final String id) {
        return db.delete(item.getTable(), COLUMN_ID + "=?", id);
    }


    @CheckReturnValue
    public static Observable<Boolean> isItemBookmarked(BriteDatabase db,
                                                       final Item item) {
        // A row with a matching name maps to true. An empty result emits the false default, and
        // the value is emitted again after each change to that table.
        return db.createQuery(item.getTable(),
                String.format(BASE_QUERY, item.getTable()) + COLUMN_NAME + "=?", item.getName())
                .mapToOneOrDefault(new Function<Cursor, Boolean>() {
                    @Override
                    public Boolean apply(Cursor cursor) {
                        return cursor.getCount() > 0;
                    }
                }, false);
    }

    /**
     * Adding or removing a bookmark happens when the result is subscribed, since it runs inside
     * map, and on the subscribing thread. It emits true when the item was inserted and false when
     * it was removed. For example, a first toggle finds no row, inserts it and emits true; a
     * second toggle updates that row, deletes it and emits false.
     */
    public @CheckReturnValue static Observable<Boolean> toggleBookmarkItem(final Context context,
                                                                  final BriteDatabase db,
                                                                  final Item item) {
        return Observable
                .just(context.getApplicationContext())
                .map(new Function<Context, Boolean>() {
                    @Override
                    public Boolean apply(Context context) {
                        // The builder is chosen by runtime type. InternalLocation and Group both
                        // go through the generic insertItem. Any other type throws inside map, so
                        // the error reaches subscribers through onError.
                        ContentValues values = null;
                        if (item instanceof NWLocation) {
                            values = insertLocation((NWLocation) item);
                        } else if (item instanceof Physician) {
                            values = insertPhysician((Physician) item);
                        } else if (item instanceof NWService) {
                            values = insertService((NWService) item);
                        } else if (item instanceof InternalLocation) {
                            values = insertItem(item);
                        } else if (item instanceof Group) {
                            values = insertItem(item);
                        } else {
                            throw new IllegalArgumentException("Error item: " + item + " is not supported");
                        }
                        // Every row whose name matches is overwritten first. Its count decides
                        // whether the item was already bookmarked.
                        final int updated = db.update(item.getTable(),
                                values, SQLiteDatabase.CONFLICT_REPLACE, COLUMN_NAME + "=?", item.getName());

                        // No row matched, so the item is new: insert it as a fresh row.
                        if (updated == 0) {
                            final long id = db.insert(item.getTable(), values);
                            Timber.d("item new saved _id: %d name: %s", id, item.getName());
                            // Only physicians, locations and services get a prefix. Other types
                            // send the bare id as event data.
                            final String eventData;
                            if (item instanceof Physician) {
                                eventData = EVENT_DATA_PHYSICIANS;
                            } else if (item instanceof NWLocation) {
                                eventData = EVENT_DATA_LOCATIONS;
                            } else if (item instanceof NWService) {
                                eventData = EVENT_DATA_SERVICES;
                            } else {
                                eventData = "";
                            }
                            DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(EVENT_ITEM_BOOKMARKED, eventData + item.getId(), null));
                            return true;
                        } else {
                            // The item already existed. After the update above, every row with
                            // that name is deleted, which turns the bookmark off.
                            Timber.d("item updated name: %s", item);
                            deleteBookmarkedItem(db, item);
                            return false;
                        }

                    }
                });
    }

}
