/*
 * Tablet home screen. It always sets the main layout, requests fine location or obtains GPSTracker
 * once permission is granted, and sends a screen view on each resume. On a tablet, each menu click
 * is passed to a new MyMenu together with this activity. Otherwise only B_home is handled, and it
 * opens MainActivity_Phone. SocialOnClick maps contact and about buttons to activities and the web
 * buttons to openWebURL.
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
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity_Tablet extends Activity {
	Activity _this;
	Config config;
	String device;
    /**
     * This request code comes back to onRequestPermissionsResult and is what the switch there
     * matches on.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 200;	
    private Tracker mTracker;

	@Override protected void onCreate(Bundle savedInstanceState) {
	
		  super.onCreate(savedInstanceState);
		  _this = this;
		  Functions f = new Functions(this);
		  config = new Config(this,f);

		  device = config.GetDevice();
		  if (config.developer_mode()) Log.v("device","device "+ device +" --- Page = main");
		  // The layout is set whatever GetDevice returns.
		  setContentView(R.layout.main);

	      // Obtain the shared Tracker instance.
	      PelsarenApp application = (PelsarenApp) getApplication();
	      mTracker = application.getDefaultTracker();		
	      
	       if (ContextCompat.checkSelfPermission(this,
	                        Manifest.permission.ACCESS_FINE_LOCATION)
	                != PackageManager.PERMISSION_GRANTED) {
	        	
	        	
	           // The answer arrives asynchronously in onRequestPermissionsResult with the same
	           // code.
	           ActivityCompat.requestPermissions(this,
	                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
	                        MY_PERMISSIONS_REQUEST_LOCATION);
	      }else{
	    	   GPSTracker.getInstance(getApplicationContext());
	      }
	}
  

	
    @Override
    public void onRequestPermissionsResult(int requestCode,
           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the location code is handled. An empty result array counts as a denial, so the
            // toast is shown.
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
    
   

  public void MenuButtonOnClick (View view) {
	  
	  // Creating MyMenu with the view and activity is the whole action here; the instance is not
	  // kept.
	  if (device == "tablet")
	  {
		 new MyMenu(view, _this);
	  }else{	  
		  if (view.getId() == R.id.B_home) {
			Log.e("Test","home clicked");
			// Home opens the phone home screen even from this activity.
			Intent myIntent = new Intent(_this, MainActivity_Phone.class);
			_this.startActivity(myIntent);
		  }	
			  
	  }
  }


	  public void openWebURL( String inURL ) {

	    // ACTION_VIEW hands the URL to whichever installed app can show it.
	    Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );

	    _this.startActivity( browse );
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
	  
      if (view.getId() == R.id.B_youtube) {
			Log.e("Test","B_youtube clicked");
			openWebURL("http://www.youtube.com/samplechannel");
       }
       if (view.getId() == R.id.B_facebook) {
			Log.e("Test","B_facebookl clicked");
			openWebURL("http://www.facebook.com/SamplePage");
       }
	}
   
  
		@Override
		public void onResume() {
			super.onResume();
			
			if (config.developer_mode()) Log.v("Activity","Activity resumed");    	
	    	// Called on each resume, this sets a fade for the transition into this screen.
	    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	    	
			// App Analytics Screen Names
		    mTracker.setScreenName("Main Activity Tablet");
		    // A screen view is sent on every resume, so returning from a child screen counts
		    // again.
		    mTracker.send(new HitBuilders.ScreenViewBuilder().build());	    	
		}    
	  
}
