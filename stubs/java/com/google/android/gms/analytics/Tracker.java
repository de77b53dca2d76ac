// Stand-in for Google Play services analytics (not served here): logs each hit under the tag "Tracker".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", screenName + " " + hit);
    }
}
