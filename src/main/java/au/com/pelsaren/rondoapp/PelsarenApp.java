package au.com.pelsaren.rondoapp;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the device kind the splash screen found and the one analytics tracker
 * every screen shares.
 */
public class PelsarenApp extends Application {

    private static String device;
    private Tracker mTracker;

    public static void setDevice(String _device) {
        device = _device;
    }

    public static String getDevice() {
        return device;
    }

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
