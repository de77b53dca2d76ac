/*
 * Shows the product search web page inside a WebView with a loading animation over it. onCreate
 * picks the layout, starts the animation, configures the WebView, and loads the page only when a
 * network connection is active, saving first_load as false when it does. The WebViewClient keeps
 * all navigation inside the view and hides the loading indicators when a page finishes. The
 * WebChromeClient grants geolocation only to origins that isProductSearchOrigin accepts.
 */
package au.com.pelsaren.rondoapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ProductSearch extends Activity {

    Activity _this;
    Context mContext;
    public ImageView loadImgView;
    AnimationDrawable loadingAnim;
    SharedPreferences.Editor DataEditor;
    boolean first_load = true;
    WebView loadWeb;
    private TextView loadingText;
    Config config;
    String device;
    Functions functions;
    private Tracker mTracker;
    private ProgressDialog progDailog;

    private static final String PRODUCT_SEARCH_URL = "https://productsearch.example/p_search/index.html";

    private static boolean isProductSearchOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        Uri home = Uri.parse(PRODUCT_SEARCH_URL);
        Uri requested = Uri.parse(origin);
        return home.getScheme().equalsIgnoreCase(requested.getScheme())
                && home.getHost().equalsIgnoreCase(requested.getHost())
                && home.getPort() == requested.getPort();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);



        _this = this;

        mContext = this;

        Functions functions = new Functions(this);
        config = new Config(this, functions);

        device = config.GetDevice();
        if (config.developer_mode()) {
            Log.v("device", "device " + device + " --- page = Product Search");
        }


        if(device != null) {
            if (device == "phone") {
                setContentView(R.layout.productsearch_phone);
            }
            if(device == "tablet")
            {
                setContentView(R.layout.productsearch);
            }
        }

        loadingText =   (TextView) findViewById(R.id.loading_text);

        loadImgView = (ImageView) findViewById(R.id.loading_image);
        loadImgView.setBackgroundResource(R.drawable.loading);
        // Posting delays starting the animation until the view has been laid out, after the
        // background has been set above.
        loadImgView.post(new Runnable() {
            @Override
            public void run() {
                loadingAnim = (AnimationDrawable) loadImgView.getBackground();
                loadingAnim.start();
            }
        });

        SharedPreferences firstload = getApplicationContext().getSharedPreferences("firstload", Context.MODE_PRIVATE);
        DataEditor  = firstload.edit();
        // The flag defaults to true when the key has never been saved.
        first_load = firstload.getBoolean("first_load", true);



        loadWeb = (WebView) findViewById(R.id.webView_productsearch);


        //setup webView
        loadWeb.setBackgroundColor(Color.TRANSPARENT);


        WebSettings ws = loadWeb.getSettings();
        loadWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAppCacheEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(true);
        ws.setGeolocationEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationDatabasePath(getFilesDir().getPath());
        ws.setAppCacheEnabled(true);
        ws.setDatabaseEnabled(true);
        // The cache and history are cleared every time the activity is created, so each visit
        // starts without earlier pages.
        loadWeb.clearCache(true);
        loadWeb.clearHistory();
        //for checking network
        ConnectivityManager cm =
                (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();


        // When offline, no page is loaded, so onPageFinished never fires and the loading image and
        // text stay visible.
        if(networkInfo != null && networkInfo.isConnected()) {
            Log.d("network","true");
            loadWeb.loadUrl(PRODUCT_SEARCH_URL);

            DataEditor.putBoolean("first_load", false);
            // commit writes first_load=false at once, before the page has finished loading.
            DataEditor.commit();

        }
        else
        {
            Log.d("network","false");
        }

        loadWeb.setWebViewClient(new WebViewClient() {

            // Returning false lets the WebView load every URL itself. add_to_quote links are only
            // logged and are not handled in any special way.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url != null && url.contains("add_to_quote.html")) {

                    Log.e("Test", "quote clicked " + url);

                }
                // all links loaded within this webview

                return false;
            }
            // This runs for every page that finishes, including later navigations, and it only
            // hides the indicators, never shows them again.
            public void onPageFinished(WebView view, String url) {
                loadImgView.setVisibility(View.INVISIBLE);
                loadingText.setVisibility(View.INVISIBLE);
            }
        });

        final WebChromeClient mWebChromeCient = new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The last argument, false, means the decision is not remembered, so each later
                // request asks again.
                callback.invoke(origin, isProductSearchOrigin(origin), false);
            }
        };

        loadWeb.setWebChromeClient(mWebChromeCient);

        // Obtain the shared Tracker instance.
        PelsarenApp application = (PelsarenApp) getApplication();
        mTracker = application.getDefaultTracker();
    }

    /**
     * On tablets, MyMenu handles all menu buttons. Elsewhere only home responds.
     */
    public void MenuButtonOnClick(View v) {

        if (device=="tablet") {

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
     * Each check tests a different view id, so one click starts at most one screen or link.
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

    public void openWebURL( String inURL ) {
        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );

        _this.startActivity( browse );
    }

    @Override
    public void onResume() {

        super.onResume();

        if (config.developer_mode()) {
            Log.v("Activity", "Activity resumed");
        }

        this.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);


        // mTracker is set in onCreate, which always runs before onResume.
        mTracker.setScreenName("Product Search");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


}
