/*
 * Wraps one Activity for common UI and device tasks: network checks, alert dialogs, fonts,
 * full-screen and title flags, keyboard hiding, and phone-versus-tablet detection that also locks
 * screen orientation. The constructor stores the activity in a static field that every method
 * reads, whether static or not. A Functions must therefore be built before any static helper runs,
 * and each new instance points all helpers at its own activity. isTabletDevice fills the static
 * size fields only for smaller screens, and GetDevice logs them afterwards.
 */
package au.com.pelsaren.rondoapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class Functions {

    /**
     * Shared by all instances and static helpers, and null until the first constructor call.
     */
    static Activity _this_activity;
    static int device_width = 0;
    static int device_height = 0;
    static int orientation;
    static float density;
    String to_act;
    Typeface typeface;

    @SuppressLint("NewApi")
    public Functions(Activity _this) {
        _this_activity = _this;
    }

    // Version Check
    @SuppressLint("NewApi")
    public void version_check() {
        // Above Gingerbread the calling thread's policy is replaced by one that permits
        // everything, so network or disk work on that thread no longer triggers StrictMode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            Log.i("functions","android version > 9 - will apply strict policy allow all.");
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * True only when an active network exists and reports both available and connected; with no
     * active network the later calls are skipped and the result is false.
     */
    public boolean checkInternetConnection()
    {
        ConnectivityManager conMgr = (ConnectivityManager) _this_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected();

    }

    /**
     * The dialog is not cancelable, so back presses do not close it and only the OK button
     * dismisses it.
     */
    public void general_alert(String title,String message)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(_this_activity);
        dialog.setMessage(message)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = dialog.create();
        alert.show();
    }



    public void setTypeFace(Typeface tf)
    {
        this.typeface = tf;
    }

    /**
     * The bold call replaces the first one, so each view ends with tf in bold style; passing no
     * views does nothing.
     */
    public static void setLayoutFont(Typeface tf, TextView... params)
    {
        for (TextView tv : params)
        {
            tv.setTypeface(tf);
            tv.setTypeface(tf, Typeface.BOLD); //bold - comment out to switch off

        }
    }

    /**
     * A null typeface with BOLD gives the platform default font in bold.
     */
    public static void setBold(TextView... params) {
        for (TextView view : params) {
            view.setTypeface(null, Typeface.BOLD); //bold - comment out to switch off
        }
    }

    /**
     * Passing the same value as flag and mask turns fullscreen on without changing other window
     * flags.
     */
    public void hide_notifitcation_bar()
    {
        _this_activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.i("functions","notification bar removed");
    }

    /**
     * requestWindowFeature only takes effect before the activity's content is set, so call this
     * before setContentView.
     */
    public void hide_title_bar()
    {
        _this_activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * A tablet needs a diagonal of at least 5.7 inches and a density exactly equal to one of the
     * listed buckets: 160 (default and medium), 213 (TV), 240 (high) or 320 (extra high). For
     * example, 1280x800 at 160 dpi gives sides of 8 and 5 inches and a diagonal near 9.4, so it
     * counts as a tablet. A large screen at 480 dpi counts as a phone because that density is not
     * listed.
     */
    public static boolean isTabletDevice()
    {
        boolean large_screen = checkScreenSize(5.7);
        Log.i("functions","large_screen " + large_screen);

        if (large_screen)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            _this_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
                    || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH ) {
                Log.i("functions","density " + metrics.densityDpi);
                Log.i("functions","metrics.densityDpi " + metrics.densityDpi + "");
                return true;
            }
            else
            {
                return false;
            }

        }
        else
        {

            // Only this branch records width, height, orientation and density, so after a tablet
            // result these fields keep their earlier values, which are zero if never set.
            device_width = _this_activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
            device_height = _this_activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
            orientation= _this_activity.getWindow().getWindowManager().getDefaultDisplay().getOrientation();
            density= _this_activity.getResources().getDisplayMetrics().density;
            // Smaller screens are always treated as phones
            return false;
        }

    }

    /**
     * Besides returning "tablet" or "phone", this locks the activity to landscape for tablets and
     * portrait for phones.
     */
    public String GetDevice()
    {
        boolean istablet = isTabletDevice();
        Log.i("functions","istablet "+istablet);
        Log.i("functions","density "+density);
        Log.i("functions","width "+device_width);
        Log.i("functions","height "+device_height);
        Log.i("functions","orientation "+orientation);

        String currentDevice;
        if (istablet) {

            _this_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // set orientation to landscapt for tablets
            currentDevice = "tablet";
        } else {
            _this_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // set orientation to portrait for phones
            currentDevice = "phone";
        }

        return currentDevice;
    }


    public int GetDeviceWidth()
    {
        device_width = _this_activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        return device_width;
    }

    public int GetDeviceHeight()
    {
        device_height = _this_activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        return device_height;
    }


    /**
     * The listener returns false, so the touch is not consumed and the layout's other touch
     * handling still runs after the keyboard is hidden.
     */
    public static void layout_touch_hide_keyboard(View layout) {

        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
    }

    /**
     * Hides the keyboard for whichever view has focus; with no focused view nothing happens.
     */
    public static void hideSoftKeyboard() {

        InputMethodManager inputMethodManager = (InputMethodManager) _this_activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = _this_activity.getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }


    /**
     * Converts pixel width and height to inches by dividing by densityDpi, then compares the
     * diagonal with screen_size, inclusive.
     */
    public static boolean checkScreenSize(double screen_size)
    {
        Display display = _this_activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // Each side in inches, for example 1080x1920 px at 480 dpi gives 2.25 and 4, so the
        // diagonal is about 4.59.
        double width = (double) displayMetrics.widthPixels/displayMetrics.densityDpi;
        double height = (double) displayMetrics.heightPixels/displayMetrics.densityDpi;

        double screenDiagonal = Math.sqrt(width * width + height * height );

        return screenDiagonal >= screen_size;
    }


    /**
     * Same test as the no-argument overload, but on the given activity instead of the stored one.
     */
    public boolean checkInternetConnection(Activity _activity)
    {
        ConnectivityManager conMgr = (ConnectivityManager) _activity.getSystemService(_activity.CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected();

    }

}
