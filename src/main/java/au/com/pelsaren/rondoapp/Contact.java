/*
 * Runs the contact and quote-request screen, showing either an embedded contact web page or a
 * native enquiry form. onCreate reads the intent extras is_quote, store_email, store_name and
 * quote_data into fields, and shows the form only for a quote or a named store. send_request later
 * reads those same fields together with the form inputs. It checks the inputs, POSTs them
 * URL-encoded, and reports the outcome in a dialog. The is_net flag is computed once in onCreate,
 * so a send uses the connection state from when the screen was created.
 */
package au.com.pelsaren.rondoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

public class Contact extends Activity {
	
	Activity _this;
	Functions functions;
	Config config;
	String device;
	private WebView contactWebView;
	
	private EditText first_name_edit;
	private EditText last_name;
	private EditText bus_name;
	private EditText suburb;
	private EditText postcode;
	private EditText contact_number;
	private EditText user_email;
	private EditText user_message;
	
	/**
	 * Ends each send_request check equal to whether any required field was empty, because every
	 * failing check sets it false and an empty error list sets it back to true.
	 */
	public boolean valid = true;
	
	/**
	 * Set to 1 by the is_quote extra, which also switches the intro alert, the form visibility and
	 * the success text.
	 */
	private int is_quote =0;
	/**
	 * Stays empty unless is_quote is 1 and a quote_data extra is present, so plain enquiries add
	 * nothing to the message.
	 */
	private String quote_data ="";
	String provider_email ="";
	String store_name ="";
	
	public static String new_line= System.getProperty("line.separator");
	private boolean is_net;
	private Tracker mTracker;
	
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	_this = this;
    	
		functions = new Functions(this);
	    config = new Config(this, functions);
	    device = config.GetDevice();
	    
	    if (config.developer_mode()) {
	    	Log.v("device", "device " + device + " --- page = Contact");
	    }
		
	    if(device != null){
			if(device == "phone"){
				setContentView(R.layout.contact_phone);
			}
			if(device == "tablet"){
				setContentView(R.layout.contact);
			}
		}
	    
	    first_name_edit	= (EditText) findViewById( R.id.enq_f_name );
	    last_name		= (EditText) findViewById( R.id.enq_l_name );
	    bus_name		= (EditText) findViewById( R.id.enq_b_name );
	    suburb			= (EditText) findViewById( R.id.enq_suburb );
	    postcode		= (EditText) findViewById( R.id.enq_postcode );
	    contact_number	= (EditText) findViewById( R.id.enq_contact_number );
	    user_email		= (EditText) findViewById( R.id.enq_email );
	    user_message	= (EditText) findViewById( R.id.enq_message );
	    // The form starts hidden and is only made visible further down, once the extras show this
	    // is a quote or a store contact.
	    final LinearLayout form_holder_layout = (LinearLayout) findViewById(R.id.hide_contact_form);
	    form_holder_layout.setVisibility(View.GONE);
	    contactWebView 	= (WebView) findViewById(R.id.contact_webview);
	    // Routes every link the page tries to open through MyWebViewClient, so links leave the app
	    // instead of navigating inside this view.
	    contactWebView.setWebViewClient(new MyWebViewClient());
	    contactWebView.setBackgroundColor(Color.TRANSPARENT);
	    WebSettings mSettings = contactWebView.getSettings();
	    mSettings.setJavaScriptEnabled(true);
	    mSettings.setAllowFileAccess(true);
	    mSettings.setAllowContentAccess(true);
	    String contactUrl = "https://app-backend.example/contact";
    	contactWebView.loadUrl(contactUrl);
	    user_message.setMovementMethod(new ScrollingMovementMethod());
	    
	    Button send_btn 		= (Button) findViewById(R.id.submit_enq);
	    
	    // Extras are read before the visibility decision below, which depends on is_quote and
	    // store_name.
	    if(getIntent().hasExtra("is_quote")){
	    	is_quote = getIntent().getExtras().getInt("is_quote");
	    }
	    if(getIntent().hasExtra("store_email")){
	    	provider_email = getIntent().getExtras().getString("store_email");
	    	Log.e("1234","provider_email  "+provider_email);
	    }
	    
	    if(getIntent().hasExtra("store_name")){
	    	store_name = getIntent().getExtras().getString("store_name");
	    }
	    
	    if(is_quote ==1){
	    	if(getIntent().hasExtra("quote_data")){
	    		quote_data = getIntent().getExtras().getString("quote_data");
	    		// Turns the "-line-break-" markers back into CRLF, so "2 sheets-line-break-1 roll"
	    		// becomes two lines, and then puts a "Quote Request:" header above them.
	    		quote_data = quote_data.replace("-line-break-", "\r\n");
	    		quote_data = "  \r\n   \r\n Quote Request:  \r\n ---------------\r\n \r\n "+ quote_data;
	    	}
	    	functions.general_alert("Quote Request", "Please fill out the form and we will send it along with your quote request to "+store_name);
	    }else{
	    	if(provider_email !=""){
	    		functions.general_alert("Store Contact", "Please fill out the form and we will send it to "+store_name);
	    	}
	    }
	    // Any quote, or a contact aimed at a store, gets the native form with the web page hidden;
	    // otherwise only the web page is shown.
	    if(is_quote == 1 || store_name !=""){
	    	form_holder_layout.setVisibility(View.VISIBLE);
	    	contactWebView.setVisibility(View.GONE);
	    }else{
	    	contactWebView.setVisibility(View.VISIBLE);
	    }
	    
	    Typeface.createFromAsset(getAssets(),"arial.ttf"); 
	    
	    // Checked once here and never rechecked in send_request, so a connection lost or gained
	    // later is not noticed until the activity is recreated.
	    if(functions.checkInternetConnection(this)){
			is_net = true;
		}
	    send_btn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	send_request();
	            // Perform action on click   
	        }
	    });
	    
	    if(device =="phone"){
	    
	    }
		//google analytics
	    PelsarenApp application = (PelsarenApp) getApplication();
	    mTracker = application.getDefaultTracker();
	}
	
	/**
	 * Keeps the web page from navigating itself: shouldOverrideUrlLoading returns true for every
	 * URL. tel: links go to the dialer, and anything else is handed to whichever app handles
	 * ACTION_VIEW.
	 */
	private class MyWebViewClient extends WebViewClient {
    	
		
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.d("Contact", "shouldOverrideUrlLoading url = " + url); 

            if (url.startsWith(TEL_PREFIX)) {
            	try{
	               Intent intent = new Intent(Intent.ACTION_DIAL);
	               intent.setData(Uri.parse(url));
	               startActivity(intent);
            	}catch (ActivityNotFoundException ex){ 
            	    Toast.makeText(getApplicationContext(),"This device can not dial a phone number", Toast.LENGTH_LONG).show();
            	}

            } else {
	           Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	           startActivity(intent);
            }

           return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

	       CookieManager cookieManager = CookieManager.getInstance();
	       String CookieValue = cookieManager.getCookie(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

           Log.d("Contact", "onPageStarted url = " + url); 

           CookieManager cookieManager = CookieManager.getInstance();
           String CookieValue = cookieManager.getCookie(url);
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Leaves certificate errors to WebViewClient's default handling.
            super.onReceivedSslError(view, handler, error);
        }
    }
    
	/**
	 * Static, so the inner client above can use it even though it is declared after that class.
	 */
	private static final String TEL_PREFIX = "tel:";
	
	/**
	 * Opens the dialer with the given string parsed as a URI and prints any exception rather than
	 * throwing it.
	 */
	private void makeCall(String phone)
	{
	    try
	    {
	         Intent callIntent = new Intent(Intent.ACTION_DIAL);
	         callIntent.setData(Uri.parse(phone));
	         startActivity(callIntent);
	     } 
	     catch (Exception e) {
	         e.printStackTrace();
	     }               
	}
	
	private void sendEmail(String email)
	{
	    try
	    {
	    	// Parses an intent: or similar URI, then adds the browsable category and clears the
	    	// explicit component and selector. The system therefore resolves it by action and data
	    	// alone.
	    	Intent mail_intent = Intent.parseUri(email,Intent.URI_INTENT_SCHEME);
	    	mail_intent.addCategory(Intent.CATEGORY_BROWSABLE);
	    	mail_intent.setComponent(null);
	    	mail_intent.setSelector(null);
	        startActivity(mail_intent);
	     } 
	     catch (URISyntaxException e) {
	         e.printStackTrace();
	     }               
	}
	
	// URL-encodes a form field value for the POST body
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	public  void send_request() {
		// Hides the soft keyboard so the result dialog is not covered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		if(is_net){
			String first_name_str	= first_name_edit.getText().toString();
			Log.e("1234","first "+first_name_str);
			String last_name_str	= last_name.getText().toString();
			String bus_name_str	= bus_name.getText().toString();
			String suburb_str		= suburb.getText().toString();
			String pcode_str		= postcode.getText().toString();
			String cnumber_str		= contact_number.getText().toString();
			String useremail_str	= user_email.getText().toString();
			String store_email_str 	= provider_email;
			// The message is the typed text plus any quote data, so a quote request passes the
			// Message check even if the user typed nothing.
			String html_str		= user_message.getText().toString()+quote_data;
			Log.e("1234","quote_data "+quote_data);
			String error_str = "";
				
			// Last name and business name are optional; only first name, postcode, suburb, contact
			// number, email and message add to the error list.
			if(first_name_str.isEmpty()){
				valid = false;
				error_str+= "First Name \n";
			}

			if(last_name_str.isEmpty()){ 
			}
			
			if(bus_name_str.isEmpty()){ 
			}
			
			if(pcode_str.isEmpty()){ 
				error_str+= "Postcode \n";
				valid = false;
			}
			
			if(suburb_str.isEmpty()){ 
				error_str+= "Suburb \n";
				valid = false;
			}
			
			if(cnumber_str.isEmpty()){ 
				error_str+= "Contact Number \n";
				valid = false;
			}
			
			if(useremail_str.isEmpty()){ 
				error_str+= "Email Address \n";
				valid = false;
			}
			
			if(html_str.isEmpty()){ 
				error_str+= "Message \n";
				valid = false;
			}
			
			// Example: if only Suburb and Email are empty, error_str is "Suburb \nEmail Address
			// \n", valid stays false, and the else branch shows that text as the dialog body.
			if(error_str.isEmpty()){
				valid = true;
			}
			
	    	if(valid){
				// Builds an application/x-www-form-urlencoded body in a fixed key order.
				// storeemail comes from the store_email extra and data carries the message plus
				// the quote.
				String params = "fname="+encode(first_name_str)+"&lname="+encode(last_name_str)+"&bname="+encode(bus_name_str)+"&suburb="+encode(suburb_str)+"&pcode="+encode(pcode_str)+"&cnumber="+encode(cnumber_str)+"&useremail="+encode(useremail_str)+"&storeemail="+encode(store_email_str)+"&data="+encode(html_str);
				Log.e("1234","first "+first_name_str);
				Log.e("1234","last "+last_name_str);
				Log.e("1234","bus "+bus_name_str);
				Log.e("1234","post "+pcode_str);
				Log.e("1234","html_str "+html_str);
				InputStream is = null;
				String serverURL = "https://app-backend.example/form_details.php";
				
				
				try {
					  URL url = new URL(serverURL);
				      HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					  // Enabling output makes getOutputStream send the params as the request body
					  // of the POST.
					  conn.setDoOutput(true);
					  conn.setRequestMethod("POST");
					  OutputStream os = conn.getOutputStream();
					  os.write(params.getBytes());
					  os.close();
					  // Reads the normal body on success, and the error body when the server
					  // answers with an error status, so the response text can be logged either
					  // way.
					  try { 
					        //get input stream
					        is = conn.getInputStream(); 
					    } catch (IOException ioe) {
					        //get back the error stream
					        is = conn.getErrorStream();
					    }
					  
					  // If neither stream is available, is is null, this line throws, and the
					  // outer catch shows a failure dialog instead.
					  BufferedReader in = new BufferedReader(new InputStreamReader(is));
				        String output = "",line;
				        while ((line = in.readLine()) != null) {
				        	// Lines are joined with no separator, so a two-line reply "ok" and "1"
				        	// is logged as "ok1".
				        	output+=line;
				        }
						in.close();
						conn.disconnect();
						Log.e("1234","response "+output);
				        AlertDialog.Builder dialog = new AlertDialog.Builder(_this);
				        if(is_quote ==1){
				        	dialog.setMessage("Your quote request has been sent to our customer service team. \n" +
				                    "We will be in contact as soon as possible to confirm your quote.\n"+
				        			"For further enquiries, please call 02 5550 1234");
				        }else{
				        	dialog.setMessage("Request Sent Successfully");
				        }
				        // The dialog cannot be dismissed except by Done, which starts a new
				        // Contact activity with no extras.
				        dialog.setCancelable(false).setTitle("Thankyou").setPositiveButton("Done", new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog, int id) {
				        		Intent myIntent = new Intent(_this, Contact.class);
				        		_this.startActivity(myIntent);
				        		
				        	}
				        });
				        final AlertDialog alert = dialog.create();
				        alert.show();
					
					
				} catch (Exception e) {
					e.printStackTrace();
					functions.general_alert("Request Failed", "Unable to send your request at this time, please try again");
				}
	    	}else{
	    		// Lists the missing fields in one non-cancelable dialog; Ok only dismisses it and
	    		// keeps the typed input.
	    		AlertDialog.Builder dialog = new AlertDialog.Builder(_this);
	    		dialog.setMessage(error_str)
		               .setCancelable(false).setTitle("Please check the following fields").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
					        	dialog.dismiss();
					        	
					        }
					    });
		              final AlertDialog alert = dialog.create();
					  alert.show();
		   	 
	    	}
		}else{
			functions.general_alert("No Internet Connection", "No internet connection detected, please check and try again");
		}
	}
	
	/**
	 * Tablets open MyMenu for any menu button; otherwise only the home button does something,
	 * starting the phone main screen and finishing this activity.
	 */
	public void MenuButtonOnClick(View v){
		if(device == "tablet"){
			new MyMenu(v, _this);
		}else if(v.getId() == R.id.B_home){
			Log.e("Test", "home clicked");
			Intent myIntent = new Intent(_this, MainActivity_Phone.class);
		    _this.startActivity(myIntent);
		    finish();
		}
		
	}
	
	/**
	 * Each id is tested in turn with separate ifs; at most one matches because the view has a
	 * single id.
	 */
	public void SocialOnClick(View v){
		
		if(v.getId() == R.id.B_contact){
			Log.e("Test", "B_contact clicked");
			Intent myIntent = new Intent(_this, Contact.class);
			    _this.startActivity(myIntent);
		}if(v.getId() == R.id.B_about){
			Log.e("Test", "about clicked");
			Intent myIntent = new Intent(_this, AboutActivity.class);
			    _this.startActivity(myIntent);
		}if(v.getId() == R.id.B_youtube){
			Log.e("Test", "B_youtube clicked");
			openWebURL("http://www.youtube.com/example-channel");
		}if(v.getId() == R.id.B_facebook){
			Log.e("Test", "B_facebookl clicked");
			openWebURL("http://www.facebook.com/example-page");
		}
	}
	
	public void openWebURL( String inURL ) {
		  Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
	
		  _this.startActivity( browse );
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(config.developer_mode()){
		   Log.v("Activity", "Activity resumed");
		}
		// Fades between screens whenever this activity comes to the front.
		overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
		
		if(device == "phone"){
			// On the phone layout, marks the Contact tab as the current one.
			ImageView B_contact = (ImageView) findViewById(R.id.B_contact);
			B_contact.setSelected(true);
		}
		// mTracker is set at the end of onCreate, which always runs before onResume.
		mTracker.setScreenName("Contact");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
	}
	
	
    /**
     * Data, Translations and TranslatedText are plain holders nested one inside the next: Data
     * holds a Translations, Translations holds an array of TranslatedText, and each TranslatedText
     * holds one string.
     */
    public class
	Data
	{
		private Translations translations;
		
		public Translations getTranslation() {
			return translations;
		}
		
		public void setTranslation(Translations translationlist) {
			this.translations = translationlist;
		}
	}
    public class
	Translations
	{
		
		private TranslatedText[] translatedText;
		
		public TranslatedText[] getArrayTranslatedText() {
			return translatedText;
		}
		
		public void setTranslatedText(TranslatedText[] result) {
			this.translatedText = result;
		}
	}
        public class
	TranslatedText
	{
		
		private String translatedText;
		
		public String getTranslatedText() {
			return translatedText;
		}
		
		public void setTranslatedText(String result) {
			this.translatedText = result;
		}
	}
}
