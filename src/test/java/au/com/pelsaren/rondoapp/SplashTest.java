/*
 * Robolectric tests for the launch screen's device check, storage permission and data update.
 * launch grants storage permission before building the screen. firstRun accepts the setup offer
 * and waits for the progress dialog to close, leaving imported locations, copied html and a saved
 * version file in external storage. Later tests build on that result, changing the saved version
 * or the network state before a second launch to reach the update offer, the same-version path and
 * the offline dialog.
 */
package au.com.pelsaren.rondoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Launch and data update, against the stand-in update server. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Root folder under external storage for the update's output; xmls holds the version files and
     * the location JSON.
     */
    private final File pelsaren = new File(Environment.getExternalStorageDirectory(), "pelsaren");
    private final File xmls = new File(pelsaren, "xmls");

    private Splash_Activity launch() {
        // Granted before the screen is built, unlike the first test, which launches without it and
        // sees a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(Splash_Activity.class).setup().get();
    }

    private static ShadowAlertDialog latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs whatever the click posted to the main thread before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Dialog progress) throws InterruptedException {
        // Polls up to 400 times at 50 ms, about 20 seconds, idling the main looper each round so
        // main-thread callbacks can run.
        for (int i = 0; i < 400 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the dialog is still showing when the polling limit is reached.
        assertFalse("the update finished", progress.isShowing());
    }

    /** The first run imports the server's data and copies the html; Continue opens home. */
    private Splash_Activity firstRun() throws Exception {
        Splash_Activity splash = launch();
        assertEquals("New Locations Data Available", latestAlert().getTitle());
        assertEquals("Data needs to be setup", latestAlert().getMessage());
        // Positive starts the setup; the dialog found next is the progress dialog that waitFor
        // watches.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(ShadowDialog.getLatestDialog());
        return splash;
    }

    @Test
    public void phoneLaunchShowsVersionAndAsksForStorage() {
        // Built without granting storage, so the permission request can be checked.
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        assertEquals("phone", PelsarenApp.getDevice());
        assertEquals("V1.5.1", ((TextView) splash.findViewById(R.id.textView1)).getText().toString());
        assertEquals("Checking for updates...please wait", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        // denied: Continue asks again instead of going on
        splash.onRequestPermissionsResult(100, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The request object is kept to show that Continue makes a new one.
        Object first = shadowOf(splash).getLastRequestedPermission();
        splash.findViewById(R.id.B_enter).performClick();
        // After a denied grant, Continue requests again instead of leaving the splash screen.
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());
        assertFalse(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void tabletFirstRunImportsServerDataAndContinuesToTabletHome() throws Exception {
        Splash_Activity splash = firstRun();
        assertEquals("tablet", PelsarenApp.getDevice());

        LocationsDataSource data = new LocationsDataSource(splash);
        data.open_to_read();
        // Without a fix the imported distributors are listed by name.
        assertEquals("[Alice Springs Trade Centre, Brisbane Wall Systems, Harbour Building Supplies, Parramatta Plaster & Steel]",
                data.getAllLocations("", 0.0, 0.0).toString());
        data.close();
        assertTrue(new File(pelsaren, "html/wizards/wizard.js").exists());
        // After a first run the version file holds the server's version; later tests overwrite it
        // or read it.
        assertEquals("2026-12-01", new String(Files.readAllBytes(new File(xmls, "current_testFile.txt").toPath())).trim());

        splash.findViewById(R.id.B_enter).performClick();
        assertEquals(MainActivity_Tablet.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sameVersionOpensHomeAfterThreeSeconds() throws Exception {
        firstRun();
        // The second launch finds the saved version equal to the server's, so nothing starts at
        // once.
        Splash_Activity second = launch();
        assertEquals(null, shadowOf(second).getNextStartedActivity());
        // Polls up to 200 times at 50 ms, about 10 seconds, for the delayed start of the home
        // screen.
        for (int i = 0; i < 200 && !second.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(second.isFinishing());
        assertEquals(MainActivity_Phone.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newVersionOffersUpdateAndNotNowAsksAgainNextTime() throws Exception {
        firstRun();
        // Saving an older version than the server's makes the next launch offer an update.
        Files.write(new File(xmls, "current_testFile.txt").toPath(), "2025-01-01".getBytes());

        launch();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to update for better results?", latestAlert().getMessage());
        // Declining deletes both version files, so the next launch treats the data as out of date
        // and offers again.
        press(offer, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(new File(xmls, "testFile.txt").exists());
        assertFalse(new File(xmls, "current_testFile.txt").exists());

        launch();
        // A new dialog instance shows that the second offer is a fresh prompt, not the one already
        // declined.
        assertNotSame(offer, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Do you want to update for better results?", latestAlert().getMessage());
    }

    @Test
    public void offlineShowsNoInternetConnection() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the launch report no connection and download nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertEquals("No Internet Connection", latestAlert().getTitle());
        assertFalse(new File(xmls, "testFile.txt").exists());
    }

    @Test
    public void offlineWithDataKeepsItsVersionAndOffersNoUpdate() throws Exception {
        firstRun();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch();
        assertEquals("No Internet Connection", latestAlert().getTitle());
        // Offline, the saved version is left unchanged.
        assertEquals("2026-12-01", new String(Files.readAllBytes(new File(xmls, "current_testFile.txt").toPath())).trim());
    }
}
