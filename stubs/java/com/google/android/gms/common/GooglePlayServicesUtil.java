// Stand-in for Google Play services (not served here): the availability check answers available
// unless a test sets status.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    static int status = ConnectionResult.SUCCESS;

    public static int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
    }
}
