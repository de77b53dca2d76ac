// Stand-in for Google Play services analytics (not served here): hands out trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    // The real library reads the tracker's settings from this XML resource; the stand-in needs none.
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
