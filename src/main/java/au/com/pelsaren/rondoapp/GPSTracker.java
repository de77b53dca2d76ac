/*
 * Finds the device position from the GPS and network providers and keeps receiving updates as a
 * LocationListener. getInstance holds one shared tracker, and building it runs getLocation.
 * getLocation checks permission and provider state, then waits up to GPS_TIMEOUT_SECONDS on a
 * worker task for the last GPS fix. A more accurate network fix, or the only one available, can
 * then replace it, and the result sets latitude, longitude and canGetLocation. Every registration
 * names a tracker as listener, so onLocationChanged keeps the location field current until
 * stopUsingGPS removes them.
 */
package au.com.pelsaren.rondoapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class GPSTracker extends Service implements LocationListener
{
	/**
	 * Shared tracker returned by getInstance; canGetLocation(Context) also assigns it.
	 */
	private static GPSTracker singletonInstance;
	public Context mContext;
	
	// flag for GPS status
	boolean isGPSEnabled = false;
	
	// flag for network status
	boolean isNetworkEnabled = false;
	
	// flag for whether a location can be obtained
    boolean canGetLocation = false; 
    
    Location location; // location
    double latitude; // latitude
    double longitude; // longitude
    
    boolean wifi_on = false;
    
    // The minimum distance to change Updates in meters
    private static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 meter

    // The minimum time between updates in milliseconds
    private static long MIN_TIME_BW_UPDATES = 500 * 1; // half a second

    // Declaring a Location Manager
    protected LocationManager locationManager;
    
    // wifi manager
    protected WifiManager wifi_manager;
    
    // Timeout in seconds for getLocation
    private static int GPS_TIMEOUT_SECONDS = 30;

    /**
     * The first call builds the tracker, whose constructor already runs getLocation, and then runs
     * it again, so the lookup and its possible wait happen twice. Later calls only swap in the new
     * context and return the stored tracker without a fresh lookup.
     */
    public static GPSTracker getInstance(Context ctx)
	{
		if(singletonInstance == null)
		{
			singletonInstance = new GPSTracker(ctx);
			singletonInstance.getLocation();
            return singletonInstance;
		}
		else
        {
            singletonInstance.mContext = ctx;
            return singletonInstance;
        }
	}
    
    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    /**
     * If you need to check location before accessing it then call this
     * Call getLocation to coontinue with tracking
     */

    public boolean canGetLocation(Context ctx)
    {
        // Makes sure the shared tracker exists, running a first lookup if it has to create it.
        singletonInstance = getInstance(ctx);

        locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

        // getting GPS status
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // getting WIFI status
        wifi_manager = (WifiManager) this.mContext.getSystemService(Context.WIFI_SERVICE);
        if(wifi_manager.isWifiEnabled()==false)
        {
            wifi_on = false;
        }
        else
        {
            wifi_on = true;
        }

        // Wi-Fi stands in for the network provider here: with GPS off, Wi-Fi on and the network
        // provider disabled, the result is still true. Provider state is read through this
        // object's context, but the answer is stored on the singleton.
        if (!wifi_on && !isGPSEnabled) {
            // no network provider is enabled
            singletonInstance.canGetLocation = false;
        } else {
            singletonInstance.canGetLocation = true;
        }

        return singletonInstance.canGetLocation;
    }

    /**
     * Starts from null on every call, so a denied permission or a caught exception returns null
     * even after an earlier success; latitude and longitude keep their last values.
     */
    public Location getLocation() {
        location = null;

        // Without fine location permission no provider is touched and every flag keeps its
        // previous value.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PERMISSION_GRANTED){
            Log.d("permission","location not granted");
        } else {
            Log.d("permission","location granted");
            try {
                locationManager = (LocationManager) mContext
                        .getSystemService(LOCATION_SERVICE);

                // getting GPS status
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // getting network status
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // getting WIFI status
                wifi_manager = (WifiManager) this.mContext.getSystemService(Context.WIFI_SERVICE);
                if(wifi_manager.isWifiEnabled()==false)
                {
                    wifi_on = false;
                }
                else
                {
                    wifi_on = true;
                }

                // Only this case clears canGetLocation; otherwise the flag keeps its prior value
                // until a fix below sets it true.
                if (!isGPSEnabled && !wifi_on) {
                    // no network provider is enabled
                    Log.d("GPS Class", "GPS and WIFI off");
                    this.canGetLocation = false;
                }

                // First get location from GPS Provider
                if (isGPSEnabled) {
                    if (location == null) {
                        // This overload delivers updates on the calling thread's Looper, so the
                        // calling thread must have one.
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {

                            // Fetch the GPS location on a worker thread so we can fall back to
                            // network location after a period of time
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            // The task reads only the last known GPS fix, so it normally returns
                            // quickly, with null when no fix exists.
                            Future<Location> future = executor.submit(new GetGPSLocationWithTimeout());

                            try {
                                // get blocks the caller for up to 30 seconds. Only a timeout is
                                // handled here; an ExecutionException or an interruption goes to
                                // the outer catch, which skips the network step and returns
                                // location as it then stands.
                                location = future.get(GPS_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                            } catch (TimeoutException e) {
                                Log.d("GPS", "Timed out, falling back to network location.");
                            } finally {
                                // shutdown accepts no more tasks but lets a running one finish, so
                                // each call creates and releases its own thread.
                                executor.shutdown();
                            }

                            if (location != null) {
                                canGetLocation = true;
                                Log.d("GPS Enabled", "GPS has some location");
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                Log.d("GPS Enabled", "GPS latitude" + latitude);
                                Log.d("GPS Enabled", "GPS longitude" + longitude);
                                Log.d("GPS Enabled", "accuracy " + location.getAccuracy());
                            }
                        }
                    }

                }

                // Try to get location from networks
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("gps cLASS", "Network enabled");
                    if (locationManager != null) {
                        Location NetworkLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        // Accuracy is a radius in meters, and smaller is better. With a GPS fix at
                        // 25 m and a network fix at 12 m, the network fix wins. A fix that has no
                        // accuracy value never replaces the other here.
                        if (NetworkLocation != null && NetworkLocation.hasAccuracy() && location != null && location.hasAccuracy() && NetworkLocation.getAccuracy() < location.getAccuracy()) {
                            location = NetworkLocation;
                            Log.d("Network enabled", "Using network");

                        }
                        if (NetworkLocation != null) {
                            Log.d("Network enabled", "accuracy " + NetworkLocation.getAccuracy());
                        }

                        // If GPS location unobtainable or used due to timeout
                        if (location == null && NetworkLocation != null) {
                            location = NetworkLocation;
                        }
                        // Whichever fix remains sets the coordinates, so a network replacement
                        // overwrites the values stored in the GPS step.
                        if (location != null) {
                            canGetLocation = true;
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            Log.d("Network enabled", "network latitude" + latitude);
                            Log.d("Network enabled", "network longitude" + longitude);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return location;
    }

    /**
     * Reads the last known GPS fix instead of waiting for a new one, so it returns at once and may
     * return null. It also overwrites the outer location field. This worker thread has no Looper,
     * so its updates are delivered on the main one.
     */
    private class GetGPSLocationWithTimeout implements Callable<Location> {

        @Override
        public Location call() throws Exception {

            // Without permission the task returns null, which getLocation treats the same as
            // having no GPS fix.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PERMISSION_GRANTED){
                return null;
            }
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, GPSTracker.this, Looper.getMainLooper());
            if (locationManager != null) {
                location = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                return location;
            } else {
                locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, GPSTracker.this, Looper.getMainLooper());
                if (locationManager != null) {
                    location = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    return location;
                } else{
                    return null;
                }
            }
        }
    }

    /**
     * Removes the updates registered with the singleton as listener and drops the manager;
     * getLocation and canGetLocation fetch a new manager, so tracking can start again.
     */
    public void stopUsingGPS(){
        if(locationManager != null){
            locationManager.removeUpdates(singletonInstance);
            locationManager = null;
        	Log.d("gps cLASS", "removed gps updates");
        }      
    }

    public void setIntervalForCheck(long interval)
    {
    }

    /**
     * Function to get latitude
     * */
    public double getLatitude(){
        // Reads from the latest fix, which onLocationChanged may have replaced since getLocation
        // ran, and otherwise returns the last stored value, 0.0 before any fix.
        if(location != null){
            latitude = location.getLatitude();
        }
        
        // return latitude
        return latitude;
    }
    
    /**
     * Function to get longitude
     * */
    public double getLongitude(){
        // Same fallback as getLatitude, applied to longitude.
        if(location != null){
            longitude = location.getLongitude();
        }
        
        // return longitude
        return longitude;
    }
    
    /**
     * Function to check GPS/wifi enabled
     * @return boolean
     * */
    public boolean canGetLocation() {
        // Returns the stored flag without checking providers again; canGetLocation(Context) or
        // getLocation refresh it.
        return this.canGetLocation;
    }

    /**
     * Shows a dialog offering to open the location settings.
     */
    public void showSettingsAlert(){
        // The dialog is built on mContext, so it can only be shown when that context is an
        // Activity; Settings opens the system location source screen from that same context.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
      
        // Setting Dialog Title
        alertDialog.setTitle("GPS or Wifi needed");
  
        // Setting Dialog Message
        alertDialog.setMessage("Please enable your GPS and/or Wifi to get good location results?");
  
        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
  
        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
  
        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Takes every callback from either provider without comparing accuracy, so a later,
        // coarser network fix replaces a better GPS one.
        Log.d("GPS Enabled","location chagned");
        this.location = location;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("GPS Enabled","status changed "+status);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
