/*
 * Hosts a bundled HTML wizard page in a WebView, shows a loading animation until the page
 * finishes, and lets the page talk to Java through JSInterface. The device string from Config
 * picks the phone or tablet layout and also decides how menu clicks and onResume behave. When the
 * page calls specialClick, the connection is checked; get_data then runs the page's
 * androidResponse function on the UI thread. The page can hand its data back through
 * sendToAndroid, which starts WhereToBuySearch with it and closes this screen.
 */
package au.com.pelsaren.rondoapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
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

public class Radius extends Activity {
	Activity _this;
    public ImageView loadImgView;
    AnimationDrawable loadingAnim;
    private TextView loadingText;
    WebView loadWeb;
    Config config;
    Functions functions;
    String device;
    private Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_this = this;
        functions = new Functions(this);
        config = new Config(_this, functions);
        // The device string is kept in a field because MenuButtonOnClick and onResume branch on it
        // again later.
        device = config.GetDevice();
        if (config.developer_mode()) {
            Log.v("device", "device " + device + " --- page = ceiling");
        }
        if (device != null) {
            if(device == "phone"){setContentView(R.layout.radius_phone);}
            if(device == "tablet"){setContentView(R.layout.radius);}
        }
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadImgView = (ImageView) findViewById(R.id.loading_image);
        loadImgView.setBackgroundResource(R.drawable.loading);
        // The background is read and started in a posted Runnable so that it runs after the view
        // is attached; starting an AnimationDrawable directly in onCreate may not animate.
        loadImgView.post( new Runnable(){
            @Override
            public void run() {
                loadingAnim = (AnimationDrawable) loadImgView.getBackground();
                loadingAnim.start();
            }
        });
        loadWeb = (WebView)findViewById(R.id.webView_radius);
        loadWeb.setBackgroundColor(Color.TRANSPARENT);
        WebSettings ws = loadWeb.getSettings();
        // Page script reaches the JSInterface methods through the global name jsinterface. Only
        // methods marked @JavascriptInterface are exposed.
        loadWeb.addJavascriptInterface(new JSInterface(), "jsinterface");// JS INTERFACE SET TO jsinterface
        loadWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        loadWeb.loadUrl("file:///android_asset/html/wizards/radius.html");
        ws.setAppCacheEnabled(true);
        ws.setJavaScriptEnabled(true);
        loadWeb.setWebChromeClient(new WebChromeClient());
        ws.setDomStorageEnabled(true);
        ws.setAllowUniversalAccessFromFileURLs(false);
        loadWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    view.getContext().startActivity(intent);
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    view.getContext().startActivity(i);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The loading image and text are only hidden, never removed, once the page has
                // loaded.
                loadImgView.setVisibility(View.INVISIBLE);
                loadingText.setVisibility(View.INVISIBLE);
            }
        });
        // This assumes the application class is PelsarenApp; the tracker it returns is used in
        // onResume.
        PelsarenApp application = (PelsarenApp) getApplication();
        mTracker = application.getDefaultTracker();
	}

    /**
     * JavascriptInterface methods run on a WebView background thread, so loading the javascript:
     * URL has to be moved onto the UI thread.
     */
    public void get_data(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("CZ", "about to get the data from the android js function" );
                loadWeb.loadUrl("javascript:androidResponse()");
            }
        });
    }

	/**
	 * On the tablet layout every menu button is handed to MyMenu. On the phone layout only B_home
	 * acts: it opens MainActivity_Phone and finishes this activity.
	 */
	public void MenuButtonOnClick(View v){
        if(device == "tablet"){
            new MyMenu(v, _this);
        }
        else if (v.getId() == R.id.B_home) {
            Log.e("Test","home clicked");
            Intent myIntent = new Intent(_this, MainActivity_Phone.class);
            _this.startActivity(myIntent);
            finish();
        }
	}

	/**
	 * Each id is checked in its own if, so one click matches at most one branch. Contact and About
	 * open over this screen without finishing it.
	 */
	public void SocialOnClick(View v){
		if(v.getId() == R.id.B_contact){
			Log.e("Test","B_contact clicked");
			Intent myIntent = new Intent(_this, Contact.class);
			_this.startActivity(myIntent);
		} // end if

        if(v.getId() == R.id.B_about){
            Log.e("Test","about clicked");
            Intent myIntent = new Intent(_this, AboutActivity.class);
            _this.startActivity(myIntent);
        } // end if

		if(v.getId() == R.id.B_youtube){
			Log.e("Test","B_youtube clicked");
			openWebURL("http://www.youtube.com/examplechannel");
		} // end if
		if(v.getId() == R.id.B_facebook){
			Log.e("Test","B_facebookl clicked");
			openWebURL("http://www.facebook.com/ExamplePage");
		} // end if
	}
	
	/**
	 * If no installed app can handle ACTION_VIEW for the URL, startActivity throws
	 * ActivityNotFoundException.
	 */
	public void openWebURL( String inURL ) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(inURL));
        _this.startActivity(i);
	} // end openWebURL

    @Override
    public void onResume() {
        super.onResume();
        if (config.developer_mode()) {
            Log.v("Activity", "Activity resumed");
        }
        // On every layout except the phone one, this marks the radius menu button as the current
        // screen.
        if(device != "phone") {
            findViewById(R.id.B_radius).setSelected(true);
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // A screen view is reported on each resume, not only on first creation.
        mTracker.setScreenName("Radius");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Its methods are called from page script, not from Android UI code, so any UI work must go
     * through runOnUiThread.
     */
    public class JSInterface {
        @JavascriptInterface
        public void specialClick(){// CALLED FROM SUBMIT QUOTE BUTTON
            Log.d("CZ", "SUBMIT QUOTE CLICKED...");
            // Without a connection the page is never asked for its data; only an alert is shown.
            if(functions.checkInternetConnection(_this)){
                Log.d("CZ", "special click clicked " );
                get_data();
            }
            else {
                // the dialog needs the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        functions.general_alert("No Connection", "Must be connected to the internet to request a quote.");
                    }
                });
            }
        }

        @JavascriptInterface
        public void sendToAndroid(String data) throws JSONException {// CALLBACK FROM JS WITH THE QUOTE DATA
            Log.d("CZ", "DATA IS " + data);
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
