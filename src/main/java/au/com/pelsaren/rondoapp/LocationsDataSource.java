/*
 * Manages a SQLite table of locations through a handle from MySQLiteHelper. open() or
 * open_to_read() must run first, because every method except isTableEmpty(true) uses the database
 * field they set. update_db_from_json fills the table from a JSON array file on external storage,
 * one row per element, inside one transaction. getAllLocations and getDistributor read rows back,
 * and cursorToLocation turns each row into a Location. Both readers keep their cursor in the
 * shared cursor field and close it before returning.
 */
package au.com.pelsaren.rondoapp;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationsDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Both row queries select these columns. cursorToLocation looks each one up by name, so their
	 * order here does not matter, but every name it reads must be listed; suburb is selected but
	 * never copied.
	 */
	private String[] allColumns = { "id", "name", "address", "city", "state", "suburb", "country", "postcode", "phone", "fax", "email", "website", "lat", "lon" };
	/**
	 * getAllLocations and getDistributor each overwrite and close this cursor, so overlapping
	 * calls on one instance would share it.
	 */
	private Cursor cursor = null;

	
	public LocationsDataSource(Context context) {
        // No database is opened here; the database field stays null until open() or open_to_read()
        // runs.
        dbHelper = new MySQLiteHelper(context, null);

	}

	
	public void open() throws SQLException { 
		// drop_table, create_table and update_db_from_json write to the table, so they need this
		// writable handle rather than the one from open_to_read().
		database = dbHelper.getWritableDatabase();
		Log.e("1234","db is open");
	}
	
	public void open_to_read() throws SQLException { 
		database = dbHelper.getReadableDatabase();
		Log.e("1234","db is open to read");
	}
	
	public void drop_table() { 
		 // This removes every row as well; create_table must run again before any insert or query.
		 database.execSQL("DROP TABLE IF EXISTS locations");
		Log.e("db","this table dropped");
	}	

	public void create_table() throws SQLException {
		// Columns are matched by name everywhere, so suburb sitting last here does not matter. lat
		// and lon are stored as text. With "if not exists", an existing table and its rows are
		// kept.
		database.execSQL("create table if not exists locations(id integer primary key autoincrement, name text,address text,city text,state text, country text, postcode text, phone text,fax text,email text, website text,lat text,lon text,suburb text);");
		Log.e("db","this table created");

	} 
	
	public void close() {
		// The helper closes the handle it gave out, but the database field still refers to it, so
		// open() must be called again before further use.
		dbHelper.close();
		Log.e("1234","db is closed");
	}
	
	/**
	 * Returns true only when COUNT(*) is 0. When open is false, the count runs on the handle
	 * open() or open_to_read() gave. When open is true and none is open, it runs on a handle
	 * from the helper, which is reopened if it is not read-only.
	 */
	public boolean isTableEmpty(boolean open) {
		boolean bRetVal = false;					
		
		SQLiteDatabase mDatabase = database;
		if (open) {
		
			if(mDatabase == null || !mDatabase.isOpen()) {
		        mDatabase=dbHelper.getReadableDatabase();
		    }
			
			// Checking mDatabase != database means the shared handle is never closed here, so
			// later calls that rely on it keep working.
			if(!mDatabase.isReadOnly() && mDatabase != database) {
				mDatabase.close();
				mDatabase = dbHelper.getReadableDatabase();
			}
		}
	    
	    // COUNT(*) returns exactly one row even for an empty table, so after moveToFirst, column 0
	    // holds the count.
	    Cursor c = mDatabase.rawQuery("select COUNT(*) FROM 'locations'", null);
	    if(c != null){
	    	c.moveToFirst();
	    	if (c.getInt(0) == 0) {
	    		bRetVal = true; // empty
	    	}
	    	c.close();
	    }
		
		return bRetVal;		
	}
	
	
	
	/**
	 * A non-empty search_by_name takes priority. Otherwise non-zero lat and lon order all rows by
	 * distance, and failing that, all rows are ordered by name. search_by_name must not be null,
	 * and lat and lon must not be null when it is empty. A name of only spaces is not equal to "",
	 * so it takes the name path; it trims to "" and gives the pattern "%%", which matches every
	 * non-null name.
	 */
	public ArrayList<Location> getAllLocations(String search_by_name,Double lat,Double lon) {
		ArrayList<Location>  results = new ArrayList<Location> ();
		String sql = "";
		Log.i("get list 1",search_by_name + "");
		Log.i("get list 2",lat + "");
		Log.i("get list 3",lon + "");
		if(!search_by_name.equals("")){
			String name = search_by_name.trim();			
			sql = sql+"name like ? ";
			Log.i("get list","name: "+ name);
			// The name is passed as a bound argument wrapped in wildcards. For example, "bay"
			// becomes "%bay%" and matches "Byron Bay", ordered by name.
			cursor = database.query("locations", allColumns, sql, new String[] { "%" + name + "%" }, null, null, "name");

		}else{
			// Both coordinates must be non-zero. For lat -33.9 and lon 0.0 the distance sort is
			// skipped and the name sort is used.
			if(!lat.equals(0.0) &&   ! lon.equals(0.0)){
				// sql is still empty, which query treats as no WHERE clause, so all rows are
				// returned. For lat -33.0 and lon 151.0, a row with lat "-34.0" and lon "151.5"
				// gets the key 1.0 + 0.25 = 1.25, in plain degrees.
				Log.i("get list","regular");
				// order by the squared distance from the given point
				cursor = database.query("locations", allColumns, sql, null, null, null, "( ( "+ lat+" - lat) * "+"("+lat+" - lat) + ( "+lon+" - lon) * ("+lon+" - lon))"  );
			}else{
				Log.i("get list","basic");
				cursor = database.query("locations", allColumns, null, null, null, null, "name");
			}
		}
	
		
		Log.i("sql",sql);

		// With no rows, isAfterLast is true straight after moveToFirst, so an empty list is
		// returned.
		if (cursor != null) {		
			cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Log.i("getting row-----","-");
					Location location = cursorToLocation(cursor);
					
					results.add(location);
					cursor.moveToNext();
				}
			cursor.close();
		}
		
		return results;
	}
	
	/**
	 * Selects the single row whose id equals loc_id. The caller must pass an id that exists,
	 * because the mapping reads the cursor without checking whether moveToFirst found a row.
	 */
	public Location getDistributor(int loc_id) {
		System.out.println("loc id passed in----- : "+ loc_id);
		cursor = database.query("locations", allColumns, "id" + " = " + loc_id, null,
				null, null, null);
		if (cursor != null) {

			cursor.moveToFirst();

		}
		Location distributor = cursorToLocation(cursor);
		cursor.close();
		System.out.println("datasource distributor----- : "+ distributor.getProviderName());

		return distributor;

	}

	/**
	 * Reads the cursor's current row into a new Location without moving the cursor. id is read as
	 * a long and every other field as a string.
	 */
	private Location cursorToLocation(Cursor cursor) {
		
	    System.out.println("id----- : "+ cursor.getString(cursor.getColumnIndex("id")));
	    System.out.println("name----- : "+ cursor.getString(cursor.getColumnIndex("name")));
	    System.out.println("lat----- : "+ cursor.getString(cursor.getColumnIndex("lat")));
	    
		Location location = new Location();
		location.setProviderId(cursor.getLong(cursor.getColumnIndex("id")));
		location.setProviderName(cursor.getString(cursor.getColumnIndex("name")));
		location.setProviderAddress1(cursor.getString(cursor.getColumnIndex("address")));
		location.setProviderState(cursor.getString(cursor.getColumnIndex("state")));
		location.setProviderPostcode(cursor.getString(cursor.getColumnIndex("postcode")));
		location.setProviderCity(cursor.getString(cursor.getColumnIndex("city")));
		location.setProviderCountry(cursor.getString(cursor.getColumnIndex("country")));
		location.setProviderLat(cursor.getString(cursor.getColumnIndex("lat")));
		location.setProviderLon(cursor.getString(cursor.getColumnIndex("lon")));
		location.setProviderEmail(cursor.getString(cursor.getColumnIndex("email")));
		location.setProviderPhone(cursor.getString(cursor.getColumnIndex("phone")));
		location.setProviderFax(cursor.getString(cursor.getColumnIndex("fax")));
		location.setProviderWebsite(cursor.getString(cursor.getColumnIndex("website")));

		return location;
	}

    /**
     * Requires open() first. The whole file is read into one string, parsed as a JSON array, and
     * its rows are added to whatever the table already holds. For a full refresh, drop_table and
     * create_table must run before this.
     */
    void update_db_from_json() {
        System.out.println("start parse");
        // Get an InsertHelper instance bound to Our database.
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(database, "locations");

        ih.getColumnIndex("id");
        final int COLUMN_NAME = ih.getColumnIndex("name");
        final int COLUMN_ADDRESS = ih.getColumnIndex("address");
        final int COLUMN_CITY = ih.getColumnIndex("city");
        final int COLUMN_STATE = ih.getColumnIndex("state");
        final int COLUMN_COUNTRY = ih.getColumnIndex("country");
        final int COLUMN_POSTCODE = ih.getColumnIndex("postcode");       
        final int COLUMN_PHONE = ih.getColumnIndex("phone");
        final int COLUMN_FAX = ih.getColumnIndex("fax");
        final int COLUMN_EMAIL = ih.getColumnIndex("email");
        final int COLUMN_WEBSITE = ih.getColumnIndex("website");
        final int COLUMN_LAT = ih.getColumnIndex("lat");
        final int COLUMN_LON = ih.getColumnIndex("lon");

        long startTime1 = System.currentTimeMillis();
        try {
            database.beginTransaction();
            // The path is fixed. If the file is missing, FileReader throws, the outer catch logs
            // the error, and endTransaction rolls back with no rows added.
            File root = Environment.getExternalStorageDirectory();
            File our_file = new File(root.getAbsolutePath()+"/pelsaren/xmls/locations.json");
                
                String lineStr = "";
		        BufferedReader br = new BufferedReader(new FileReader(our_file));
		        String line; 
		        while ((line = br.readLine()) != null) {
		            // Lines are joined with no separator; JSON needs no line breaks between
		            // tokens.
		            lineStr += line;
		        }
		        br.close();
		        
		        JSONArray locations_array = new JSONArray(lineStr);
		        locations_array.getJSONObject(0);

            for (int u=0;u < locations_array.length(); u++) {
                // Create a new row of values to insert.
                ih.prepareForInsert();
                    // A missing key throws on the first getString that asks for it. The exception
                    // is printed, and the row is still inserted below with the columns bound so
                    // far, the rest null because prepareForInsert cleared the earlier bindings.
                    try {
						JSONObject this_location = locations_array.getJSONObject(u);
	                    Log.w("1234","name"+" "+this_location.getString("name"));
	                    Log.w("1234","name"+" "+this_location.getString("state"));
	                    ih.bind(COLUMN_NAME  	      , this_location.getString("name"));
	                    ih.bind(COLUMN_ADDRESS  	  , this_location.getString("address"));
	                    ih.bind(COLUMN_CITY  	      , this_location.getString("city"));
	                    ih.bind(COLUMN_STATE  	      , this_location.getString("state")); 
	                    ih.bind(COLUMN_COUNTRY  	  , this_location.getString("country"));
	                    ih.bind(COLUMN_POSTCODE  	  , this_location.getString("postcode")); 
	                    ih.bind(COLUMN_PHONE          , this_location.getString("phone"));	      
	                    ih.bind(COLUMN_FAX            , this_location.getString("fax"));
	                    ih.bind(COLUMN_EMAIL          , this_location.getString("email"));
	                    ih.bind(COLUMN_WEBSITE        , this_location.getString("website"));
	                    ih.bind(COLUMN_LAT            , this_location.getString("lat")); 
	                    ih.bind(COLUMN_LON            , this_location.getString("lon"));
	                    
	                    
						System.out.println("this_location.getString lon "+this_location.getString("lon"));

					} catch (JSONException e) {
						e.printStackTrace();
					}
                    
                    Log.i("1234", "all values are bound");

                // id is never bound, so autoincrement assigns it.
                ih.execute();                

                Log.i("1234", "row executed");
                Log.w("1234", "Done");
                Log.i("1234", "COUNT IS " + u);
            }

            // This is reached only after the loop finishes. Any exception caught by the outer
            // catch skips it, and the whole import is rolled back.
            database.setTransactionSuccessful();                
            long totalTime = System.currentTimeMillis() - startTime1;
            // The division is integer division, so 1500 ms logs as 1 sec.
            Log.d("File Manager", "parse completed in " + totalTime / 1000 + " sec");
         
        } catch (Exception e) {
            System.out.println("ERROR while saving to db xml:----"+ e.getMessage());
        } finally {
            // The finally block closes the insert helper and ends the transaction on both the
            // success and the exception paths.
            ih.close();
            database.endTransaction();
            Log.w("complete", "Parse complete ");
        }
    }
	
}
