/*
 * Hosts a bundled HTML estimation wizard in a WebView and bridges it to native screens through a
 * JavaScript interface. onCreate starts a frame animation that stays visible until the page
 * finishes loading. When the page calls specialClick, the app checks connectivity and then runs
 * the page's androidResponse function. sendToAndroid takes a string from the page and starts
 * WhereToBuySearch with it as quote_data and is_quote 1, which are the same extra keys Contact
 * reads. Outbound mailto and web links are sent to other apps.
 */
package au.com.pelsaren.rondoapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.URISyntaxException;

import org.json.JSONException;

public class Estimator extends Activity {
	
	Activity	_this;
	Functions 	functions;
	Config config;
	String device;
	private Tracker mTracker;
	WebView loadWeb;
	AnimationDrawable loadingAnim;
	private ProgressDialog progDailog;
	private TextView loadingText;	
	public ImageView loadImgView;
	
    @SuppressLint("JavascriptInterface")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	_this = this;
    	functions = new Functions(this);
	    config = new Config(this, functions);
	    device = config.GetDevice();
	    
	    if (config.developer_mode()) {
	    	Log.v("device", "device " + device + " --- page = estimator");
	    }
		
		if(device != null){
			if(device == "phone"){
				setContentView(R.layout.estimator_phone);
			}
			if(device == "tablet"){
				setContentView(R.layout.estimator);
			}
		}
	    
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		  // Removes all StrictMode thread checks for the calling main thread.
		  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		  StrictMode.setThreadPolicy(policy);
		}
		
		loadingText	= (TextView) findViewById(R.id.loading_text);
	    loadImgView = (ImageView) findViewById(R.id.loading_image);
	    loadImgView.setBackgroundResource(R.drawable.loading);
	    // Posting delays the start until the view is attached and laid out, so the animation is
	    // started after its background drawable is in place.
	    loadImgView.post(new Runnable()
	    {
	        public void run(){
		        loadingAnim = (AnimationDrawable) loadImgView.getBackground();
		        loadingAnim.start();
	    	}
	    });	
	    
	    loadWeb = (WebView) findViewById(R.id.webView_estimator);
        loadWeb.setBackgroundColor(Color.TRANSPARENT);
        
        WebSettings ws = loadWeb.getSettings();

        // Exposes JSInterface to page scripts under the name jsinterface, so the page can call
        // specialClick and sendToAndroid.
        loadWeb.addJavascriptInterface(new JSInterface(),"jsinterface");
        loadWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
        loadWeb.loadUrl("file:///android_asset/html/wizards/estimation.html");
        
        ws.setAppCacheEnabled(true);
        ws.setJavaScriptEnabled(true);
        loadWeb.setWebChromeClient(new WebChromeClient());
        ws.setDomStorageEnabled(true);
        ws.setAllowUniversalAccessFromFileURLs(false);
         
        loadWeb.setWebViewClient(new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView  view, String url) {
	            // mailto links become an intent with a browsable category and no explicit
	            // component or selector, so the system picks the mail app.
	            if (url.startsWith("mailto:"))
	            {
	            	Intent intent = null;
		            try {
		            	intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		            	intent.addCategory(Intent.CATEGORY_BROWSABLE);
		            	intent.setComponent(null);
		            	intent.setSelector(null);
		         	}
		            catch (URISyntaxException e) {
		              e.printStackTrace();
		            }
		            view.getContext().startActivity(intent);
	            }
	            
	            else if(url.startsWith("http://") || url.startsWith("https://")) {
		         	Intent i = new Intent(Intent.ACTION_VIEW);
		            i.setData(Uri.parse(url));
		            view.getContext().startActivity(i);
		        }
            
            // Returns true for every URL, so the WebView never follows a link itself; schemes
            // other than mailto, http and https are ignored.
            return true;
       }
        
       @Override
       public void onPageFinished(WebView view, String url){
    	   // Hides the loading animation and text once the page has finished loading.
    	   loadImgView.setVisibility(View.INVISIBLE);
    	   loadingText.setVisibility(View.INVISIBLE);
       }
    });
        //google analytics
	    PelsarenApp application = (PelsarenApp) getApplication();
	    mTracker = application.getDefaultTracker();
	}
    
	public void get_data() {
		// The javascript: URL has to be loaded on the UI thread, because callers such as
		// specialClick run on the WebView's bridge thread.
		runOnUiThread(new Runnable(){
            public void run() {
                    Log.d("CZ","about to get the data from the android js function");
                    loadWeb.loadUrl("javascript:androidResponse();void(0)");
            }});
	}
	 
	    
	
	public void openWebURL( String inURL ) {
		Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
	
		_this.startActivity( browse );
	}
	public void MenuButtonOnClick(View v){
		// Unlike Contact, the home check is a separate if, so on a tablet a home button both opens
		// MyMenu and starts the main screen.
		if(device == "tablet"){
			new MyMenu(v, _this);
		}
		if(v.getId() == R.id.B_home){
			Log.e("Test", "home clicked");
			Intent myIntent = new Intent(_this, MainActivity_Phone.class);
		    _this.startActivity(myIntent);
		}
		
	}
	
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
	
	@Override
	public void onResume(){
		super.onResume();
		if(config.developer_mode()){
			Log.v("Activity", "Activity resumed");
		}
		// Every non-phone layout marks the Estimator tab as the current one.
		if(device != "phone"){
			View B_estimator = findViewById(R.id.B_estimator);
			B_estimator.setSelected(true);
		}
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		//google analytics
		mTracker.setScreenName("Estimator");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	/**
	 * Page scripts call these methods on a WebView background thread, not the UI thread, so any UI
	 * work is posted with runOnUiThread.
	 */
	public class JSInterface {
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void specialClick() {
        	Log.d("CZ", "SUBMIT QUOTE CLICKED...");
        	//here we will check if there are any internet issues......
    		if(functions.checkInternetConnection(_this)) {
    			Log.d("CZ","special click clicked ");
    			get_data();
    		}else{
    			// the dialog needs the UI thread
    			runOnUiThread(new Runnable(){
    				public void run() {
    					functions.general_alert("No Connection", "Must be connected to the internet to request a quote.");
    				}});
    		}
        }
        @SuppressLint("JavascriptInterface")
		@JavascriptInterface
        public void sendToAndroid(String data) throws JSONException {
            // deal with data coming from javascript
            Log.d("CZ", "DATA IS " + data);
            // Passes the page's data through unchanged, and finishing here takes the wizard off
            // the back stack.
            Bundle args = new Bundle();
    		args.putString("quote_data", data);
    		args.putInt("is_quote", 1);
    		Intent myIntent = new Intent(_this, WhereToBuySearch.class);
			myIntent.putExtras(args);
			_this.startActivity(myIntent);
			finish();
        }

        }
	}
