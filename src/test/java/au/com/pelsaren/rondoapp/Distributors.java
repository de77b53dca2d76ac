/*
 * Builds distributor test data and a location fix for the where-to-buy tests. seed writes three
 * rows as JSON and imports them through LocationsDataSource. fix grants location permission, feeds
 * a GPS position to the location manager shadow and clears the GPSTracker singleton, so the next
 * getInstance builds a tracker that reads the new fix.
 */
package au.com.pelsaren.rondoapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Test data: three distributors imported the app's own way, and a location fix. */
final class Distributors {

    /**
     * The third row has empty coordinates, which the tests use for the paths that skip distances
     * and map markers.
     */
    static final String JSON = "[" + row("Sydney Steel", "-33.8688", "151.2093") + "," + row("Brisbane Boards", "-27.4698", "153.0251")
            + "," + row("Alpha Outback", "", "") + "]";

    private static String row(String name, String lat, String lon) {
        // The city is the name's first word and the email's local part is that word lower-cased,
        // so the rows differ only in name and coordinates.
        return "{\"name\":\"" + name + "\",\"address\":\"1 Main St\",\"city\":\"" + name.split(" ")[0] + "\",\"state\":\"NSW\","
                + "\"country\":\"Australia\",\"postcode\":\"2000\",\"phone\":\"02 5550 0000\",\"fax\":\"02 5550 0001\","
                + "\"email\":\"" + name.split(" ")[0].toLowerCase() + "@shop.example\",\"website\":\"www.shop.example\","
                + "\"lat\":\"" + lat + "\",\"lon\":\"" + lon + "\"}";
    }

    /** Imports JSON through LocationsDataSource, as the splash update does; ids 1, 2, 3 in JSON order. */
    static void seed() throws Exception {
        File xmls = new File(Environment.getExternalStorageDirectory(), "pelsaren/xmls");
        xmls.mkdirs();
        Files.write(new File(xmls, "locations.json").toPath(), JSON.getBytes());
        LocationsDataSource data = new LocationsDataSource(RuntimeEnvironment.getApplication());
        data.open();
        // create_table must run before the import, because MySQLiteHelper.onCreate makes no table.
        data.create_table();
        data.update_db_from_json();
        data.close();
    }

    /** Grants location, turns GPS on with a last fix, and drops the shared tracker so it looks again. */
    static void fix(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        // Clears the cached instance so that a new GPSTracker reads the fix set above.
        noTracker();
    }

    static void noTracker() {
        ReflectionHelpers.setStaticField(GPSTracker.class, "singletonInstance", null);
    }
}
