/*
 * Defines the SQLite schema for the bookmark tables and the static helpers that move bookmarked
 * items between model objects and rows. The insert methods turn a model into ContentValues. The
 * cursorTo methods read a row back through fixed column indexes that must match the column order
 * of the CREATE statements. DBOpenHandler creates the four tables on first use. The instance
 * methods open and close one shared writable connection through that handler.
 */
package com.ixlato.nationwide.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlato.nationwide.data.InternalLocation;
import com.ixlato.nationwide.data.Item;
import com.ixlato.nationwide.data.NWLocation;
import com.ixlato.nationwide.data.NWService;
import com.ixlato.nationwide.data.Physician;

import timber.log.Timber;

public class BookmarksDatabaseAdapter {
	/**
	 * Changing this number makes SQLiteOpenHelper call onUpgrade, which is empty, so existing
	 * tables and rows stay as they are.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String TAG = "DatabaseAdapter";
	private static final String DATABASE_NAME = "nch_bookmarks.db";

	public static final String TABLE_LOCATIONS = "locations";
	public static final String TABLE_PHYSICIANS = "physicians";
	public static final String TABLE_SERVICES = "services";
	public static final String TABLE_INTERNAL_LOCATIONS = "internal_locations";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_CODE = "code";
	public static final String COLUMN_ADDRESS = "address";
	public static final String COLUMN_ADDRESS2 = "address_two";
	public static final String COLUMN_CITY = "city";
	public static final String COLUMN_STATE = "state";
	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_FAX = "fax";
	public static final String COLUMN_HOMEPAGE = "homepage";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_ZIP = "zip";
	public static final String COLUMN_LAT = "lat";
	public static final String COLUMN_LNG = "lng";
	public static final String COLUMN_PIC = "pic";
	
	public static final String COLUMN_STRING_ID = "string_id";
	
	/**
	 * Cursor column indexes are valid only for SELECT * results in declared column order. _id is 0
	 * and name is 1 in all four tables, and string_id is 2 in physicians, services and
	 * internal_locations.
	 */
	private static final int ID = 0;
	private static final int NAME = 1;
	public static final int STRING_ID = 2;
	
	/**
	 * These indexes follow CREATE_LOCATIONS, from code at 2 through pic at 15. LOCATION_CODE
	 * shares index 2 with STRING_ID, so each set only fits its own table.
	 */
	public static final int LOCATION_CODE = 2;
	public static final int LOCATION_ADDRESS = 3;
	public static final int LOCATION_ADDRESS2 = 4;
	public static final int LOCATION_CITY = 5;
	public static final int LOCATION_STATE = 6;
	public static final int LOCATION_PHONE = 7;
	public static final int LOCATION_FAX = 8;
	public static final int LOCATION_HOMEPAGE = 9;
	public static final int LOCATION_TYPE = 10;
	public static final int LOCATION_EMAIL = 11;
	public static final int LOCATION_ZIP = 12;
	public static final int LOCATION_LAT = 13;
	public static final int LOCATION_LNG = 14;
	public static final int LOCATION_PIC = 15;
	
	/* optional */
	public static final int HOMEPAGE = 3;
	
	private DBOpenHandler dbHelper;
	

	private Context context;

	/**
	 * This stays null until open() runs, and database(Context) relies on that.
	 */
	public SQLiteDatabase database;

	/**
	 * Apart from _id, columns have no declared type, so SQLite keeps each value as given; lat and
	 * lng arrive as REAL from the floats in insertLocation. Inserting or reordering a column here
	 * shifts every LOCATION_* index after it.
	 */
	private static final String CREATE_LOCATIONS =
	    "create table " + TABLE_LOCATIONS 
      + " (" + COLUMN_ID + " INTEGER PRIMARY KEY autoincrement"
      + ", name, code, address, address_two, city, state, phone, fax, homepage, type, email, zip, lat, lng, pic )";

	private static final String CREATE_PHYSICIANS =
	    "create table " + TABLE_PHYSICIANS 
      + " (" + COLUMN_ID + " INTEGER PRIMARY KEY autoincrement"
      + ", name, string_id )";

	private static final String CREATE_SERVICES =
	    "create table " + TABLE_SERVICES 
      + " (" + COLUMN_ID + " INTEGER PRIMARY KEY autoincrement"
      + ", name, string_id, homepage )";

	private static final String CREATE_IL =
	    "create table " + TABLE_INTERNAL_LOCATIONS
      + " (" + COLUMN_ID + " INTEGER PRIMARY KEY autoincrement"
      + ", name, string_id )";
	
	public BookmarksDatabaseAdapter(Context context) {
		this.context = context;
		dbHelper = new DBOpenHandler(context);
	}
	
	/**
	 * On first use, getWritableDatabase creates the file and runs DBOpenHandler.onCreate before
	 * returning.
	 */
	public void open() {
		database = dbHelper.getWritableDatabase();
		database.isOpen();
	}

	public boolean isOpen() {
		if (database == null)
			return false;
		
		return database.isOpen();
	}
	
	/**
	 * Closing the helper also closes the database it handed out, and a RuntimeException from that
	 * is only logged as a warning.
	 */
	public void close() {
		if (database.isOpen()) {
			try {
				dbHelper.close();
			} catch (RuntimeException e) {
				Timber.tag(TAG).w(e);
			}
		}
	}
	
	/**
	 * A closed connection is replaced by one from a fresh helper. If open() never ran, database is
	 * still null, the branch is skipped and null is returned.
	 */
	public SQLiteDatabase database(Context context) {
		if (database != null && database.isOpen() == false) {
			dbHelper = new DBOpenHandler(context);
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}
	
	/**
	 * A null or empty field is left out of the values, so an insert stores NULL in that column and
	 * an update leaves the old value in place.
	 */
	public static ContentValues insertPhysician(Physician p) {
		ContentValues values = new ContentValues();
		
		String name = p.getName();
		if (name != null && name.length() > 0)
			values.put(BookmarksDatabaseAdapter.COLUMN_NAME, name);
		
		String id = p.getId();
		if (id != null && id.length() > 0)
			values.put(BookmarksDatabaseAdapter.COLUMN_STRING_ID, id);
		
		return values;
	}
	
	/**
	 * Only services have a homepage column, which cursorToService reads back at HOMEPAGE index 3.
	 */
	public static ContentValues insertService(NWService s) {
		ContentValues values = new ContentValues();
		
		String name = s.getName();
		if (name != null && name.length() > 0)
			values.put(COLUMN_NAME, name);
		
		String id = s.getId();
		if (id != null && id.length() > 0)
			values.put(COLUMN_STRING_ID, id);
		
		String url = s.getUrl();
		if (url != null && url.length() > 0)
			values.put(COLUMN_HOMEPAGE, url);
		
		return values;
	}

	/**
	 * This builder is used for types without their own builder. getTable() must be non-null
	 * because equals is called on it, and homepage is added only when that table is services, the
	 * one table with that column.
	 */
	public static ContentValues insertItem(Item item) {
		ContentValues values = new ContentValues();

		String table = item.getTable();
		String name = item.getName();
		if (name != null && name.length() > 0) {
			values.put(COLUMN_NAME, name);
		}
		// For an InternalLocation, string_id comes from getInternalLocationId rather than getId.
		// When reading back, cursorToInternalLocation passes it to setId.
		String string_id = (item instanceof InternalLocation) ? ((InternalLocation) item).getInternalLocationId() : item.getId();
		if (string_id != null && string_id.length() > 0) {
			values.put(COLUMN_STRING_ID, string_id);
		}
		if (table.equals(TABLE_SERVICES)) {
			String homepage = item.getUrl();
			if (homepage != null && homepage.length() > 0) {
				values.put(COLUMN_HOMEPAGE, homepage);
			}
		}
		return values;
	}
	
	public static ContentValues insertLocation(NWLocation l) {
		// No _id is put, so AUTOINCREMENT assigns a new key on insert. The whole location is
		// logged at debug level through toString.
		Timber.tag(TAG).d("Inserting new location into database: %s", l.toString());
		ContentValues values = new ContentValues();
				
		String address = l.getAddress();
		if (address != null && address.length() > 0)
			values.put(COLUMN_ADDRESS, address);
		
		String city = l.getCity();
		if (city != null && city.length() > 0)
			values.put(COLUMN_CITY, city);

		String code = l.getCode();
		if (code != null && code.length() > 0)
			values.put(COLUMN_CODE, code);
			
		String email = l.getEmail();
		if (email != null && email.length() > 0)
			values.put(COLUMN_EMAIL, email);
		
		String fax = l.getFax();
		if (fax != null && fax.length() > 0)
			values.put(COLUMN_FAX, fax);
			
		String homepage = l.getHomepage();
		if (homepage != null && homepage.length() > 0)
			values.put(COLUMN_HOMEPAGE, homepage);
		
		String name = l.getName();
		if (name != null && name.length() > 0)
			values.put(COLUMN_NAME, name);

		String phone = l.getPhone();
		if (phone != null && phone.length() > 0)
			values.put(COLUMN_PHONE, phone);
		
		String state = l.getState();
		if (state != null && state.length() > 0)
			values.put(COLUMN_STATE, state);

		String zip = l.getZip();
		if (zip != null && zip.length() != 0)
			values.put(COLUMN_ZIP, zip);
		
		// A coordinate of exactly 0.0 counts as absent and is not stored. A location on the
		// equator therefore reads back with the model's default latitude.
		float latitude = l.getLatitude();
		if (latitude != 0.0f)
			values.put(COLUMN_LAT, latitude);
		
		float longitude = l.getLongitude();
		if (longitude != 0.0f)
			values.put(COLUMN_LNG, longitude);
		
		String pic = l.getImageUrl();
		if (pic != null && pic.length() > 0)
			values.put(COLUMN_PIC, pic);
		
		return values;
	}

	/* SELECT OPERATIONS */
	
	public static Physician cursorToPhysician(Cursor c) {
		// The cursor must already sit on a physicians row, as SqlBrite's mapToList ensures. The
		// _id column at index 0 is not read.
		Physician p = new Physician();
		
		String name = c.getString(BookmarksDatabaseAdapter.NAME);
		if (name != null && name.length() > 0)
			p.setName(name);
		
		String id = c.getString(BookmarksDatabaseAdapter.STRING_ID);
		if (id != null && id.length() > 0)
			p.setId(id);
		
		return p;
	}
	
	public static NWService cursorToService(Cursor c) {
		NWService s = new NWService();
		
		String name = c.getString(BookmarksDatabaseAdapter.NAME);
		if (name != null && name.length() > 0)
			s.setName(name);
		
		String id = c.getString(BookmarksDatabaseAdapter.STRING_ID);
		if (id != null && id.length() > 0)
			s.setId(id);
		
		// HOMEPAGE index 3 exists only in services rows, so this reader must not be given a cursor
		// over another table.
		String homepage = c.getString(BookmarksDatabaseAdapter.HOMEPAGE);
		if (homepage != null && homepage.length() > 0)
			s.setUrl(homepage);
		
		return s;
	}

	public static InternalLocation cursorToInternalLocation(Cursor c) {
		// Only name and string_id are read, the same two columns insertItem writes for this type.
		InternalLocation il = new InternalLocation();

		// Id is set via String
		String name = c.getString(NAME);
		if (name != null && name.length() > 0) {
			il.setName(name);

		}
		String string_id = c.getString(STRING_ID);
		if (string_id != null && string_id.length() > 0) {
			il.setId(string_id);
		}
		return il;
	}
	
	public static NWLocation cursorToLocation(Cursor c) {
		// Columns are read by the LOCATION_* indexes, which assume SELECT * over the locations
		// table. The _id is not copied into the model.
		NWLocation l = new NWLocation();
		
		String address = c.getString(BookmarksDatabaseAdapter.LOCATION_ADDRESS);
		if (address != null && address.length() > 0)
			l.setAddress(address);
		
		String name = c.getString(NAME);
		if (name != null && name.length() > 0)
			l.setName(name);
		
		String code = c.getString(BookmarksDatabaseAdapter.LOCATION_CODE);
		if (code != null && code.length() > 0)
			l.setCode(code);
		
		String city = c.getString(BookmarksDatabaseAdapter.LOCATION_CITY);
		if (city != null && city.length() > 0)
			l.setCity(city);
		
		String state = c.getString(BookmarksDatabaseAdapter.LOCATION_STATE);
		if (state != null && state.length() > 0)
			l.setState(state);
		
		String phone = c.getString(BookmarksDatabaseAdapter.LOCATION_PHONE);
		if (phone != null && phone.length() > 0)
			l.setPhone(phone);
		
		String fax = c.getString(BookmarksDatabaseAdapter.LOCATION_FAX);
		if (fax != null && fax.length() > 0)
			l.setFax(fax);
		
		String homepage = c.getString(BookmarksDatabaseAdapter.LOCATION_HOMEPAGE);
		if (homepage != null && homepage.length() > 0)
			l.setHomepage(homepage);
		
		String email = c.getString(BookmarksDatabaseAdapter.LOCATION_EMAIL);
		if (email != null && email.length() > 0)
			l.setEmail(email);
		
		// The zip is read back as a string and is set only when non-empty. A NULL column reads as
		// null, so the zip stays unset.
		String zip = c.getString(BookmarksDatabaseAdapter.LOCATION_ZIP);
		if (zip != null && zip.length() > 0)
			l.setZip(zip);
		
		// Latitude is copied only when positive and longitude only when non-zero. Otherwise the
		// model's default stays.
		float lat = c.getFloat(BookmarksDatabaseAdapter.LOCATION_LAT);
		if (lat > 0.0f)
			l.setLat(lat);
		
		float lng = c.getFloat(BookmarksDatabaseAdapter.LOCATION_LNG);
		if (lng != 0.0f)
			l.setLng(lng);
		
		String pic = c.getString(BookmarksDatabaseAdapter.LOCATION_PIC);
		if (pic != null && pic.length() > 0)
			l.setImageUrl(pic);
		
		return l;
	}
	
	/**
	 * SQLiteOpenHelper subclass that owns the bookmarks file name and schema version.
	 */
	public static class DBOpenHandler extends SQLiteOpenHelper {
	    
		/**
		 * A new handler is built on every call rather than cached. The application context keeps
		 * it from holding on to a shorter-lived context.
		 */
		public static DBOpenHandler getInstance(Context context) {
			return new DBOpenHandler(context.getApplicationContext());
		}

        public DBOpenHandler(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
              
         /**
          * This runs only when the database file does not exist yet, creating all four tables in
          * one pass.
          */
         @Override
         public void onCreate(SQLiteDatabase db) {
             db.execSQL(CREATE_LOCATIONS);
             db.execSQL(CREATE_PHYSICIANS);
             db.execSQL(CREATE_SERVICES);
             db.execSQL(CREATE_IL);
         }
         
         /**
          * Nothing is migrated here, so a version change keeps the schema created by the first
          * onCreate.
          */
         @Override
         public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         }  
     }
}
