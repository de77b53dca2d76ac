/*
 * Phone home screen. onCreate builds Config from Functions, sets the phone layout when GetDevice
 * reports a phone, and takes the app's analytics Tracker. It then obtains GPSTracker straight away
 * if fine location is already granted, or requests the permission and obtains GPSTracker in
 * onRequestPermissionsResult. MenuButtonOnClick and SocialOnClick compare the clicked view's id
 * and open an activity or a web page. onResume relies on config and mTracker from onCreate.
 */
package au.com.pelsaren.rondoapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity_Phone extends Activity {
	Activity _this;
	Config config;
    /**
     * This request code comes back to onRequestPermissionsResult and is what the switch there
     * matches on.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 200;
    private Tracker mTracker;
	private String device;

	@Override protected void onCreate(Bundle savedInstanceState) {
	
		  super.onCreate(savedInstanceState);
		  _this = this;
		  Functions f = new Functions(this);
		  config = new Config(this,f);

		  device = config.GetDevice();
		  if (config.developer_mode()) Log.v("device","device "+ device +" --- page = main");
		  if (device != null && device == "phone"){
			  setContentView(R.layout.main_phone);
		  }


	      // Obtain the shared Tracker instance.
	      PelsarenApp application = (PelsarenApp) getApplication();
	      // onCreate always runs before onResume, so mTracker is set before onResume sends a hit
	      // with it.
	      mTracker = application.getDefaultTracker();		
	      
	       if (ContextCompat.checkSelfPermission(this,
	                        Manifest.permission.ACCESS_FINE_LOCATION)
	                != PackageManager.PERMISSION_GRANTED) {
	        	
	        	
	           // The request is asynchronous; the answer arrives in onRequestPermissionsResult
	           // with the same code.
	           ActivityCompat.requestPermissions(this,
	                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
	                        MY_PERMISSIONS_REQUEST_LOCATION);
	           
	      }else{
	    	   // The application context is passed instead of this activity.
	    	   GPSTracker.getInstance(getApplicationContext());
	      }
	
	    
	}
  

	
    @Override
    public void onRequestPermissionsResult(int requestCode,
           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the location request code is handled; any other code does nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) { 
                	 GPSTracker.getInstance(getApplicationContext());
                } else {
                    // permission denied
                	Toast.makeText(getApplicationContext(), "Location services are disabled", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
    
   

  /**
   * Separate if checks are used, but a view has a single id, so at most one branch runs. B_home
   * starts a new instance of this same activity.
   */
  public void MenuButtonOnClick (View view) {
	  if (view.getId() == R.id.B_ceiling){
		  
		  Log.e("Test","B_ceiling  clicked");
		  Intent myIntent = new Intent(_this, Ceiling.class);
		  _this.startActivity(myIntent);
	  }
	  if (view.getId() == R.id.B_estimator){
		  Log.e("Test","B_estimator  clicked");
		  Intent myIntent = new Intent(_this, Estimator.class);
		  _this.startActivity(myIntent);
	  }		
	  if (view.getId() == R.id.B_wall){
		  Log.e("Test","B_wall  clicked");
		  Intent myIntent = new Intent(_this, Wall.class);
		  _this.startActivity(myIntent);
	  }
	  if (view.getId() == R.id.B_radius) {
		  Log.e("Test","B_radius  clicked");
		  Intent myIntent = new Intent(_this, Radius.class);
		  _this.startActivity(myIntent);
	  }
	  if (view.getId() == R.id.B_wheretobuy) {
		  Log.e("Test","B_wheretobuy  clicked");
		  Intent myIntent = new Intent(_this, WhereToBuySearch.class);
		  _this.startActivity(myIntent);
	  }	
	  if (view.getId() == R.id.B_productsearch) {
		  Log.e("Test","B_wheretobuy  clicked");
		  Intent myIntent = new Intent(_this, ProductSearch.class);
		  _this.startActivity(myIntent);
	  }	
	
	  if (view.getId() == R.id.B_home) {
			Log.e("Test","home clicked");
			Intent myIntent = new Intent(_this, MainActivity_Phone.class);
			_this.startActivity(myIntent);
	  }	
  
  
  }

  public void SocialOnClick (View view) { 
	  if (view.getId() == R.id.B_contact){
		  Log.e("Test","B_contact clicked");
		  Intent myIntent = new Intent(_this, Contact.class);
		  _this.startActivity(myIntent);
	  }
	  if (view.getId() == R.id.B_about){			
		  Log.e("Test","about clicked");
		  Intent myIntent = new Intent(_this, AboutActivity.class);
		  _this.startActivity(myIntent);
	  }		
	  
      // Web buttons go through openWebURL rather than to an activity in the app.
      if (view.getId() == R.id.B_youtube) {
			Log.e("Test","B_youtube clicked");
			openWebURL("http://www.youtube.com/samplechannel");
       }
       if (view.getId() == R.id.B_facebook) {
			Log.e("Test","B_facebookl clicked");
			openWebURL("http://www.facebook.com/SamplePage");
       }
        
	}

	  public void openWebURL( String inURL ) {

	    // ACTION_VIEW lets the system choose an app for the URL; if none is installed,
	    // startActivity throws ActivityNotFoundException.
	    Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );

	    _this.startActivity( browse );
	  }

		@Override
		public void onResume() {
			super.onResume();
			
			if (config.developer_mode()) Log.v("Activity","Activity resumed");    	
	    	// Called on each resume, this sets a fade for the transition into this screen.
	    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	    	
			// findViewById finds B_home only in the phone layout, so this lookup is kept under the
			// same device test that set that layout in onCreate.
			if (device == "phone") {			
				 ImageView homeicon = (ImageView) findViewById(R.id.B_home);
				 homeicon.setSelected(true);
			}  	
	    	
			// App Analytics Screen Names
		    mTracker.setScreenName("Main Activity Phone");
		    // A screen view is sent on every resume, so returning from a child screen counts
		    // again.
		    mTracker.send(new HitBuilders.ScreenViewBuilder().build());	    	
		}    
	  
}
