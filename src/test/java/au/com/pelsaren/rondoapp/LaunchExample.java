package au.com.pelsaren.rondoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): does the host's part under Robolectric. It asks the package manager for the
 * manifest's launcher activity, starts it as Android's launcher would, and prints what the first
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(first, launcher).setup().get();

        System.out.println("Launched: " + first.getSimpleName() + " (" + PelsarenApp.getDevice() + ")");
        System.out.println("Version label: " + ((TextView) screen.findViewById(R.id.textView1)).getText());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            ShadowAlertDialog shown = org.robolectric.Shadows.shadowOf(dialog);
            System.out.println("Dialog: " + shown.getTitle() + " - " + shown.getMessage());
        }
    }
}
