/*
 * Shows the address, phone, fax and website of one distributor, looked up by the provider_id
 * passed in the launching intent. onCreate sets a phone or tablet layout, records the device's
 * position from the shared GPSTracker, reads provider_id and then calls show_details, which reads
 * the distributor from LocationsDataSource. show_details fills the text views, keeps the
 * distributor's coordinates in lat and lon, and keeps its email and name in store_email and
 * store_name. Click handlers use this state to open the dialler, a map of this distributor,
 * driving directions from the device to the distributor, or the contact form addressed to the
 * store.
 */
package au.com.pelsaren.rondoapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class WhereToBuyDetails extends Activity 
{
	Bundle args;
	/**
	 * Device position from GPS; set to 0 when GPS is on but no location is available, and
	 * refreshed when directions are requested.
	 */
	private double location_lat;
	private double location_lon;
	private LocationsDataSource datasource; 
	private Config config;
	 
	/**
	 * Distributor key read from the intent extras; used for the database lookup and forwarded to
	 * the map screen.
	 */
	int provider_id;
	public String device_size="tablet";
	private Functions functions=new Functions(this);
 
	/**
	 * Distributor coordinates parsed in show_details; they stay 0 if parsing fails.
	 */
	double lat=0,lon=0;  
	GPSTracker gps;
	Activity _this; 
	String store_name;	
	private String device;
	/**
	 * Filled from the distributor record and forwarded to the contact form by the email-store
	 * button.
	 */
	String store_email="";
	private Tracker mTracker; 
	public static String newline = System.getProperty("line.separator"); 
	
	
    @SuppressLint("NewApi") 
    @Override
    public void onCreate(Bundle savedInstanceState) 
    { 
        super.onCreate(savedInstanceState);
        _this=this;
   		
   		config=new Config(this, functions);
   		
   		device=config.GetDevice(); 
   		if(config.developer_mode()){Log.v("device", "device "+ device +" page is Details");}
   		 
   		
   		if(device!=null)
   		{
	   		if(device=="phone")
	   		{
		   		setContentView(R.layout.wheretobuy_phone);
	   		}else if(device=="tablet"){setContentView(R.layout.wheretobuy);} 
   		} 
   		   		  
   		gps=GPSTracker.getInstance(getApplicationContext()); 
        // If GPS is disabled, neither branch runs and the device coordinates keep their default of
        // 0.
        if( gps.isGPSEnabled == true )
        {
    		
        	if( gps.canGetLocation() )
        	{ 
        		 
        		location_lat =  gps.getLatitude();
        		location_lon =  gps.getLongitude();
        		Log.e("1234", "clicked lat " + location_lat); 
        		Log.e("1234", "clicked lon " + location_lon); 
        	} 
        	else
        	{
        		location_lat = 0;
        		location_lon = 0;
        		Toast toast = Toast.makeText(_this, "Location not found, is GPS on?", Toast.LENGTH_SHORT);
        	    toast.show();       
        	}
        }
 	       
 		Intent intent = getIntent();
 	    Bundle extras = intent.getExtras();
 	    // getInt returns 0 if the intent carries no provider_id.
 	    provider_id=extras.getInt("provider_id");
 	    Log.e("1234", "provider_id " + provider_id);
 	    
 	
 	    datasource = new LocationsDataSource(this);
 	   
   	    // show_details needs the layout set and the data source created first, since it finds
   	    // views by id and queries the data source.
   	    show_details();    
   	    
   // Obtain the shared Tracker instance.
	    	PelsarenApp application = (PelsarenApp) getApplication();
	    	mTracker = application.getDefaultTracker(); 
    } 
     
    private void show_details()
	{    	
 		    // The database is opened, queried once and closed before any view work.
 		    datasource.open_to_read();  
	    	final Location distributor = datasource.getDistributor(provider_id);
	    	datasource.close(); 
	    	
	    	System.out.println("distributor:----"+distributor);
	    	
	    	TextView distributor_name = (TextView)findViewById(R.id.distributor_name);
	    	final TextView address = (TextView)findViewById(R.id.address);
	    	final TextView phone = (TextView)findViewById(R.id.phone);
	    	final TextView fax = (TextView)findViewById(R.id.fax);
	    	final TextView website = (TextView)findViewById(R.id.website);
	    	Log.e("Test","debug 100");
	    	
	    	
	    	String country_str="";
	    	// The country goes on its own line only when it is non-empty; for example "1 Main St",
	    	// "Perth", "WA", "6000" with no country gives "1 Main St, Perth, WA 6000" followed by
	    	// a newline.
	    	if( ! distributor.getProviderCountry().equalsIgnoreCase( "" ) )
	    	{
	    		country_str = distributor.getProviderCountry();
	    	}
    		  
	    	distributor_name.setText(distributor.getProviderName());
	    	address.setText(distributor.getProviderAddress1()+ ", " + distributor.getProviderCity()+ ", " + distributor.getProviderState() +  " " +   distributor.getProviderPostcode() +"\n" + country_str);
	    	
			// If either coordinate is not a number, the exception is printed and lat and lon keep
			// their earlier values, 0 by default.
			try
			{
				lat=Double.parseDouble(distributor.getProviderLat());
				lon=Double.parseDouble(distributor.getProviderLon());
			}
			catch(NumberFormatException e)
			{
			  e.printStackTrace();
			}
			
			store_email=distributor.getProviderEmail();
  	    	store_name=distributor.getProviderName();
  	      
  	    	Log.e("Test","deb 200");
  	    	
  	    	// Only the phone layout adds a "Ph: " label; the tablet layout shows the bare number.
  	    	if(device=="phone")
  	    	{
  	    		phone.setText("Ph: " + distributor.getProviderPhone());
  	    	}else{
  	    		phone.setText(distributor.getProviderPhone());} 
  	    	
  	    	fax.setText(distributor.getProviderFax()); 
  	    	website.setText(  distributor.getProviderWebsite()  );
  	    
  	    	phone.setOnClickListener(new View.OnClickListener() { 
  				@Override
  			    public void onClick(View v)
  				{  
  			        	Log.e("Test", "phone number clicked");
  			        	// ACTION_DIAL opens the dialler with the number filled in but does not
  			        	// place the call.
  			        	Intent intent = new Intent(Intent.ACTION_DIAL);
  	  			        intent.setData(Uri.parse("tel: "+distributor.getProviderPhone()));
  	  			        startActivity(intent); 
  			        
  			     }         	    	 
  	    		});
	 }
    
     /**
      * Opens the map with only this distributor (single_result true) when online; otherwise shows
      * an alert.
      */
     public void MapOnClick(View v)
     {  
   		Log.e("Test", "map clicked");
   		if(v.getId()==R.id.B_map)
       	{
    		Log.e("Test", "map clicked");
    		if(functions.checkInternetConnection(_this))
    		{
           		Bundle args = new Bundle(); 
           		args.putInt("provider_id", provider_id);
           		args.putBoolean("single_result", true);
           		Intent myIntent=new Intent(_this,Map_Activity.class);
        		myIntent.putExtras(args);
        		_this.startActivity(myIntent);
    		}else{ 
    			functions.general_alert("No Internet Connection", "No internet connection detected, please check and try again");
    		} 
       	} 
     }
     /**
      * The menu/home check, the directions check and the email-store check all run on every click,
      * so a single view id can match more than one of them. Unlike the Wall screen, the phone home
      * button does not finish this activity.
      */
     public void MenuButtonOnClick(View v)
     {  
   		if(device=="tablet"){new MyMenu(v,_this);} 
   		else
   		{ 
   			if(v.getId()==R.id.B_home)
   			{
   				Log.e("Test", "home clicked");                		             		
   				Intent myIntent=new Intent(_this,MainActivity_Phone.class); 
   				_this.startActivity(myIntent); 
   			}
   		}
   		
   		if(v.getId()==R.id.B_directions)
       	{
   			if(functions.checkInternetConnection())
   			{
		       	Log.e("Test", "directions clicked");
		       	 
		      	 // A fresh fix from getLocation replaces the coordinates read in onCreate. The
		      	 // maps URL then has saddr set to the device position and daddr set to the
		      	 // distributor position, for example saddr=-31.95,115.86&daddr=-32.05,115.75.
		      	 if (gps.canGetLocation) 
		      	 {
		      		
		      		location_lat =  gps.getLocation().getLatitude();
	        		location_lon =  gps.getLocation().getLongitude();
	        		Log.e("1234", "clicked lat " + location_lat); 
	        		Log.e("1234", "clicked lon " + location_lon); 
	        		
		      		 // Create Intent To Plot Directions
		              Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
		              Uri.parse("http://maps.google.com/maps?"
		                            +"saddr="
		                            +location_lat+","+location_lon
		                            +"&daddr="
		                            +lat+","+lon));
		              startActivity(intent);
		      	 }
   			}
       		 
       	}
   		// Unlike the contact button in SocialOnClick, this passes the store's email and name to
   		// the contact screen.
   		if(v.getId()==R.id.B_emailstore)
       	{
   			Bundle args = new Bundle(); 
       		args.putString("store_email",store_email);
       		args.putString("store_name",store_name); 
       		Intent myIntent=new Intent(_this,Contact.class);
    		myIntent.putExtras(args);  
    		_this.startActivity(myIntent); 
       	}
     }
     /**
      * Same social and contact buttons as on the wall screen; each id is checked separately.
      */
     public void SocialOnClick(View v)
	 { 
     	if(v.getId()==R.id.B_contact)
     	{
     		Log.e("Test", "B_contact clicked");                		             		
     		Intent myIntent=new Intent(_this,Contact.class);
     		_this.startActivity(myIntent);
     	} 
     	if(v.getId()==R.id.B_about)
     	{
     		Log.e("Test", "about clicked");                		             		
     		Intent myIntent=new Intent(_this,AboutActivity.class);
     		_this.startActivity(myIntent);
     	} 
     	if(v.getId()==R.id.B_youtube)
     	{
     		Log.e("Test", "B_youtube clicked");                		             		
     		openWebURL("http://www.youtube.com/examplechannel");
     	} 
     	if(v.getId()==R.id.B_facebook)
     	{
     		Log.e("Test", "B_facebookl clicked");                		             		
     		openWebURL("http://www.facebook.com/ExamplePage");
     	}
	 }
     public void openWebURL( String inURL ) {
     	Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
     	_this.startActivity( browse );
     }
	 
	 @Override
	 public void onResume()
	 { 
	   super.onResume(); 
	   
	   Log.e("Test", "resumed");
	   // In any layout but the phone one, the where-to-buy tab is shown as selected.
	   if(device!="phone")
	   {
		   View btn1=findViewById(R.id.B_wheretobuy);
		   btn1.setSelected(true); 
	   }
	    
	   // Fades in this screen on every resume, including a return from another screen.
	   overridePendingTransition (android.R.anim.fade_in, android.R.anim.fade_out);
		
		// Set the screen name for analytics
	 		mTracker.setScreenName( "Where to buy details" );

	 		// Send a screen view.  
	 		mTracker.send( new HitBuilders.ScreenViewBuilder().build() );
 
	 }
	 /**
	  * Only the base-class view state is saved, so the distributor fields are rebuilt from the
	  * intent in onCreate after recreation.
	  */
	 @Override
	 public void onSaveInstanceState(Bundle savedInstanceState) {
	                // Always call the superclass so it can save the view hierarchy state
	                super.onSaveInstanceState(savedInstanceState);  
	                
	 }
}
