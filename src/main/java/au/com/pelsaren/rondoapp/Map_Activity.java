/*
 * Shows stored provider locations as markers on a map and opens a provider's details when a
 * marker's info window is tapped. onCreate picks the layout, obtains the map if Google Play
 * Services is available, and reads the single_result and provider_id extras or else centres the
 * camera on the device location when permission allows. It then calls generate_markers, which
 * queries the data source with center_lat and center_lon and fills visibleMarkers. The info-window
 * listener uses visibleMarkers to map a tapped marker back to its provider. The lifecycle
 * callbacks turn the map's my-location layer on and off, and every map call first checks gm for
 * null.
 */
package au.com.pelsaren.rondoapp;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class Map_Activity extends FragmentActivity {

    /**
     * A public static flag that nothing in this class reads or writes, so any meaning it has comes
     * from code elsewhere.
     */
    public static boolean active = false;
    private Handler ProgressHandler;
    ProgressDialog pdialog;
    private ProgressDialog progDailog;
    double tr_lat;
    double tr_lon;
    double bl_lat;
    double bl_lon;
    String device;
    boolean single_result;
    int provider_id = 0;


    Map_Activity _this;

    // Google Map
    private GoogleMap gm;
    /**
     * These stay 0 unless a device location was found in onCreate, and generate_markers passes
     * them to the data source either way.
     */
    double center_lat = 0;
    double center_lon = 0;

    public static String new_line = System.getProperty("line.separator");

    String venue_name = null;
    GPSTracker gps;
    android.location.Location location;
    Functions functions;
    LocationsDataSource datasource;
    Config config;

    // marker id -> provider id
    private HashMap<String,Integer> visibleMarkers = new HashMap<String,Integer>();


    private Tracker mTracker;


    /**
     * The steps run in a fixed order: layout, then the map, then the camera or the single-result
     * settings, then the data source, then markers. generate_markers needs gm, datasource,
     * center_lat, center_lon, single_result and provider_id to be set before it runs.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        _this = this;

        Functions functions	= new Functions(this);
        config		= new Config(this,functions);

        device = config.GetDevice();
        if (config.developer_mode()) {
            Log.v("device", "device " + device + " --- page = MAP");
        }

        if (device != null) {
            if (device == "phone") {
                setContentView(R.layout.map_phone);
            }
            if (device == "tablet") {
                setContentView(R.layout.map);
            }
        }

        // Getting status
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        // Showing status
        if (status == ConnectionResult.SUCCESS) {
            SupportMapFragment supportMapFragment =
                    (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.mapview);

            // When Play Services is missing, gm stays null here, and generate_markers and the
            // lifecycle methods then skip their map work.
            gm = supportMapFragment.getMap();


        }else { // Google Play Services are not available

            // This request code goes to the error dialog and is not read anywhere in this class.
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();

        }


        // In single-result mode the camera is not centred here; generate_markers zooms to the
        // matching provider when it adds that provider's marker.
        if (getIntent().hasExtra("single_result")) {

            single_result = getIntent().getExtras().getBoolean("single_result");
            Log.v("single_result", "single result? " + single_result);

            if (getIntent().hasExtra("provider_id")) {

                provider_id = getIntent().getExtras().getInt("provider_id");
                Log.v("provider_id", " " + provider_id);

            }


        } else {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // no location permission: show the whole of Australia
                LatLng center_latLng = new LatLng(-23.70, 133.870);
                if (gm != null) {
                    gm.animateCamera(CameraUpdateFactory.newLatLngZoom(center_latLng, 3));
                }

            } else {

                gps = GPSTracker.getInstance(getApplicationContext());

                // canGetLocation is read as a field. When it is false, or no location comes back,
                // the camera is left unmoved and the centre stays 0,0.
                if (gps.canGetLocation) {
                    location = gps.getLocation();
                    if (location != null) {

                        center_lat = location.getLatitude();
                        center_lon = location.getLongitude();


                        LatLng center_latLng = new LatLng(center_lat, center_lon);

                        if (gm != null) {
                            // Zoom 18 gives a street-level view around the user, compared with
                            // zoom 3 for the no-permission case above.
                            gm.animateCamera(CameraUpdateFactory.newLatLngZoom(center_latLng, 18));
                        }

                    }


                }




            }

        }



        datasource 	= new LocationsDataSource(this);

        // This must run after datasource is built on the line above, because generate_markers
        // opens it right away.
        generate_markers();

        // Obtain the shared Tracker instance.
        PelsarenApp application = (PelsarenApp) getApplication();
        // onResume sends a screen view through this tracker, so it is set here during creation.
        mTracker = application.getDefaultTracker();

    }



    /**
     * Reads every location with the source opened only for the duration of the query. For each
     * location it parses the coordinates, adds a marker and records marker id to provider id in
     * visibleMarkers.
     */
    public void generate_markers() {

        // without a map there is nothing to mark
        if (gm == null) {
            return;
        }

        datasource.open_to_read();
        ArrayList<Location> all_locations = datasource.getAllLocations("",center_lat,center_lon);
        datasource.close();


        for(Location this_location : all_locations) {

            double res_lat	= 0;
            double res_lon	= 0;

            Marker new_mark	= null;

            // A blank latitude is skipped, and text that does not parse is swallowed, so either
            // way res_lat stays 0. For example "-33.86" gives -33.86 and "abc" gives 0.
            if(!this_location.getProviderLat().equalsIgnoreCase("")){
                Log.i("1234", "row getProviderLat  " + this_location.getProviderLat());
                try {

                    res_lat	= Double.parseDouble(this_location.getProviderLat());
                } catch (NumberFormatException e) {
                    //Not a number
                }

            }

            if(!this_location.getProviderLon().equalsIgnoreCase("")){
                Log.i("1234", "row this_location.getProviderLon  " + this_location.getProviderLon());
                try {

                    res_lon	= Double.parseDouble(this_location.getProviderLon());
                } catch (NumberFormatException e) {
                    //Not a number
                }

            }


            // Both coordinates must be non-zero. A row with latitude "-33.86" and a blank
            // longitude gets no marker and only logs a message.
            if (res_lat != 0 && res_lon != 0) {



                LatLng latLng = new LatLng(res_lat, res_lon);


                if(latLng!=null) {

                    new_mark = gm.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(this_location.getProviderName())
                            .snippet(this_location.getProviderAddress1() + " " + this_location.getProviderState() + "\n" + this_location.getProviderCity()));


                }

                // The key is the marker's id string and the value is the provider id narrowed to
                // int. The click listener below looks this entry up.
                visibleMarkers.put(new_mark.getId(),(int) this_location.getProviderId());

                if (single_result) {

                    // Only the provider whose id equals the provider_id extra gets the zoom and
                    // the open info window. If ids repeat, each match moves the camera again and
                    // the last one stays.
                    if (provider_id == this_location.getProviderId()) {

                        LatLng center_latLng = new LatLng(res_lat, res_lon);
                        gm.animateCamera(CameraUpdateFactory.newLatLngZoom(center_latLng, 18));
                        new_mark.showInfoWindow();

                    }

                }



            } else {
                Log.i("1234", "no latlon provided");
            }


            // The listener is set again on each pass through the loop, and each call replaces the
            // last one. Because it reads the shared visibleMarkers map, whichever listener remains
            // resolves any marker.
            gm.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    String this_id = marker.getId();

                    Integer sel_pro_id = visibleMarkers.get(this_id);

                    Log.i("1234", "row was clicked " );

                    Bundle args = new Bundle();
                    args.putInt("provider_id", sel_pro_id);

                    Intent myIntent = new Intent(_this, WhereToBuyDetails.class);
                    myIntent.putExtras(args);
                    _this.startActivity(myIntent);

                    Log.i("1234", "row was clicked " + sel_pro_id);
                }
            });



        }


        Log.v("1234", "all done,");

    }


    /**
     * The my-location layer is turned on only when fine-location permission is granted and a map
     * exists. onStop and onDestroy turn it off under the same test.
     */
    public void onStart() {
        super.onStart();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && gm != null) { gm.setMyLocationEnabled(true); }

    }

    public void onResume() {
        super.onResume();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && gm != null) { gm.setMyLocationEnabled(true); }

        this.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);

        mTracker.setScreenName("Map Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void onRestart() {
        super.onRestart();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && gm != null) { gm.setMyLocationEnabled(true); }


        Log.e("Test", "Activity Re-Started");
    }

    public void onStop() {
        super.onStop();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && gm != null) { gm.setMyLocationEnabled(false); }

        Log.v("Activity", "Activity is stopped");
    }

    public void onDestroy() {
        super.onDestroy();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && gm != null) { gm.setMyLocationEnabled(false); }

        // Clearing gm makes any later generate_markers call return early.
        gm = null;


        Log.v("Activity", "Activity is destroyed");
    }

    protected void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);

        Log.v("Activity", "Activity onSaveInstanceState");
    }

    /**
     * On tablets, MyMenu handles every menu button. On other devices only the home button does
     * anything, and it opens the phone main screen.
     */
    public void MenuButtonOnClick(View v) {

        if (device == "tablet") {

            new MyMenu(v,_this);
        }

        else {
            if(v.getId()==R.id.B_home){
                Log.e("Test", "home clicked");

                Intent myIntent = new Intent(_this, MainActivity_Phone.class);
                _this.startActivity(myIntent);
            }
        }
    }
    /**
     * These are separate checks on the view id, so a click starts at most the one screen or link
     * whose id it matches.
     */
    public void SocialOnClick(View v) {

        if (v.getId()==R.id.B_contact) {
            Log.e("Test", "B_contact clicked");

            Intent myIntent = new Intent(_this, Contact.class);
            _this.startActivity(myIntent);
        }

        if (v.getId()==R.id.B_about) {
            Log.e("Test", "about clicked");

            Intent myIntent = new Intent(_this, AboutActivity.class);
            _this.startActivity(myIntent);
        }
        if (v.getId()==R.id.B_youtube){
            Log.e("Test", "B_youtube clicked");


            openWebURL("http://www.youtube.com/examplechannel");

        }
        if (v.getId()==R.id.B_facebook){
            Log.e("Test", "B_facebookl clicked");

            openWebURL("http://www.facebook.com/ExamplePage");

        }
    }

    /**
     * ACTION_VIEW lets the system choose an app, such as a browser, to open the parsed URL.
     */
    public void openWebURL( String inURL ) {
        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );

        _this.startActivity( browse );
    }



}
