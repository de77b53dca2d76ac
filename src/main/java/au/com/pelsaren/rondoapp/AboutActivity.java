/*
 * Shows a static about screen with a phone or tablet layout, picked from the device type Config
 * reports. It fills two text views with HTML whose links open when tapped, and sends a screen view
 * to the analytics tracker on every resume. Taps from the layout reach MenuButtonOnClick and
 * SocialOnClick, which either start another activity or hand a web address to the system through
 * openWebURL. The device value read in onCreate decides the layout, the menu behaviour and whether
 * the about button shows as selected, so the click handlers and onResume rely on onCreate having
 * run first.
 */
package au.com.pelsaren.rondoapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AboutActivity extends Activity{

    private Tracker mTracker;
    Config config;
    /**
     * The activity itself, kept as the Context for intents started from the click handlers.
     */
    Activity _this;
    /**
     * Replaced in onCreate by whatever Config reports, which is null when Config does not lock the
     * device type.
     */
    private String device = "phone";    // default device is set to phone

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         _this = this;

        Functions functions = new Functions(this);
        // Building Config runs the start-up steps its flags turn on, such as the version check and
        // the typeface. It also works out the device type read on the next line.
        config = new Config(this, functions);
        device = config.GetDevice();
        if (config.developer_mode()) Log.v("device","device "+device+" --- page = ABOUT");

        // load in the appropriate xml layout file depending on what device we are using
        if(device != null){
            if(device == "phone") setContentView(R.layout.about_phone);
            if(device == "tablet") setContentView(R.layout.about);
        }

        TextView  text    = (TextView)  findViewById(R.id.text);
        TextView  dev_by    = (TextView)  findViewById(R.id.dev_by);

        // open the email/links automatically in the browser
        String about    = "<p>Brightwall is a market leader in the design and manufacture of steel wall and ceiling systems, as well as complementary accessories. Being at the " +
                "forefront of innovation, service and quality for over 50 years, Brightwall products have been used in many major building projects, predominately " +
                "throughout Australia, New Zealand, Asia, India and the Middle East.</p>";
        String first    = "<p>By using this app you can quickly and easily design a Brightwall steel wall or ceiling system to meet your requirements without having to do the " +
                "calculations yourself. Once you've worked out what you need, the Brightwall App will put you in touch with a list of Authorised Brightwall Distributor's nearest " +
                "to you for a quote or you can simply email yourself a copy</p>";
        String second   = "<p>Whilst every care has been taken in the preparation of Brightwall Wizards, products and systems do change over time, and interpretations may vary, " +
                "which means Brightwall Systems Co cannot accept liability for the accuracy of information supplied (or lack there off) in this app, or any " +
                "consequences which happen as a result. Installation of Brightwall products must also be in accordance with Brightwall's Technical Literature, " +
                "which is available to view at <a href='http://www.brightwall.example/'>www.brightwall.example</a></p>";
        String dev_by_ci    = "<div style='margin-top:20px;text-align:center;'>App developed by Northgate Studio <br /><a href='http://northgatestudio.example/'>www.northgatestudio.example</a></div>";
        // LinkMovementMethod makes the anchor tags from Html.fromHtml respond to taps; without it
        // the links would show but do nothing.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        dev_by.setMovementMethod(LinkMovementMethod.getInstance());
        // The three paragraphs are joined into one HTML string so they render as one block in a
        // single view.
        text.setText(Html.fromHtml(about+first+second));
        dev_by.setText(Html.fromHtml(dev_by_ci));

        // Get tracker so the page visits can be tracked.
        PelsarenApp application = (PelsarenApp) getApplication();
        // Kept for onResume, which sends the screen view; onCreate always runs before onResume, so
        // the tracker is set by then.
        mTracker = application.getDefaultTracker();

    }


    /**
     * On tablets the tapped view goes to MyMenu. On phones only the home button is handled: it
     * opens the phone main screen and finishes this activity, so back does not return here.
     */
    public void MenuButtonOnClick(View v) {

        if(device == "tablet")
        {   // call the menu function
            new MyMenu(v,_this);
        }
        else {
            // phone menu system
            if (v.getId() == R.id.B_home) {
                Log.e("Test", "home clicked");
                // call the main activity
                Intent myIntent = new Intent(_this, MainActivity_Phone.class);
                _this.startActivity(myIntent);
                finish();
            }
        }
    }
    // shared by all less the home button
    public void SocialOnClick(View v) {
        // Each check is a separate if, but a view has one id, so at most one branch runs per tap.
        if(v.getId() == R.id.B_contact )
        {
            Log.e("Test","B_contact clicked");
            // call the contact activity
            Intent myIntent = new Intent(_this, Contact.class);
            _this.startActivity(myIntent);
        }
        // Tapping about here starts a new About activity on top of this one rather than reusing
        // it.
        if(v.getId() == R.id.B_about )
        {
            Log.e("Test","about clicked");
            // call the about activity
            Intent myIntent = new Intent(_this, AboutActivity.class);
            _this.startActivity(myIntent);
        }
        if(v.getId() == R.id.B_youtube ) {
            Log.e("Test","B_youtube clicked");
            openWebURL("http://www.youtube.com/brightwallchannel");
        }
        if(v.getId() == R.id.B_facebook ) {
            Log.e("Test","B_facebookl clicked");
            openWebURL("http://www.facebook.com/BrightwallPage");
        }
    }

    public void openWebURL( String inURL ) {
        // ACTION_VIEW lets the system choose a browser or matching app; if none is installed,
        // startActivity throws ActivityNotFoundException.
        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
        _this.startActivity( browse );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the transition, the selected state and the
        // analytics hit repeat each time.
        if(config.developer_mode())  Log.v("Activity","Activity resumed");
        // remove the black screen flash on load
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // set selected
        if(device == "phone") {
            ImageView B_about =(ImageView) findViewById(R.id.B_about);
            B_about.setSelected(true);
        }

        // Analytics
        mTracker.setScreenName("About Activity");
        // One screen-view hit per resume, so leaving and coming back counts as another view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
