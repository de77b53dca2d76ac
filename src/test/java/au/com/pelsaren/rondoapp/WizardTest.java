/*
 * Runs each of the four wizard activities under Robolectric and checks three things: that it loads
 * its bundled HTML page with the bridge object registered, that its menu button is selected on a
 * tablet, and how a submit from the page reaches the app. The helpers open and web find a wizard's
 * activity and page by its index, and call drives the page's bridge the way a WebView would.
 * Online, specialClick has the page run androidResponse, and sendToAndroid starts WhereToBuySearch
 * with the quote. Offline, specialClick shows a No Connection dialog instead.
 */
package au.com.pelsaren.rondoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/** The four design wizards and the quote hand-off. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    /**
     * Entry i of each of these four arrays describes the same wizard, so a new wizard needs an
     * entry at the same position in all four.
     */
    private static final Class<?>[] WIZARDS = {Ceiling.class, Wall.class, Estimator.class, Radius.class};
    private static final int[] WEB_VIEWS = {R.id.webView_ceiling, R.id.webView_wall, R.id.webView_estimator, R.id.webView_radius};
    private static final int[] BUTTONS = {R.id.B_ceiling, R.id.B_wall, R.id.B_estimator, R.id.B_radius};
    private static final String[] PAGES = {"ceiling_design", "wall_design", "estimation", "radius"};

    private static Activity open(int wizard) {
        // setup() takes the activity through create, start and resume, so its web view has already
        // been given a URL when this returns.
        return Robolectric.buildActivity(WIZARDS[wizard].asSubclass(Activity.class)).setup().get();
    }

    private static ShadowWebView web(Activity screen, int wizard) {
        return shadowOf((WebView) screen.findViewById(WEB_VIEWS[wizard]));
    }

    /** Calls the page's bridge as the web view does, off the UI thread. */
    private static void call(ShadowWebView web, String method, Object... args) throws Exception {
        Object bridge = web.getJavascriptInterface("jsinterface");
        Class<?>[] types = new Class<?>[args.length];
        // Every argument is matched as a String, so one argument finds sendToAndroid(String) and
        // none finds specialClick().
        java.util.Arrays.fill(types, String.class);
        Method bridgeMethod = bridge.getClass().getMethod(method, types);
        // The array carries an exception out of the lambda, which can only capture effectively
        // final locals.
        Throwable[] failure = new Throwable[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                bridgeMethod.invoke(bridge, args);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        bridgeThread.start();
        // Joining before reading failure[0] ensures the other thread's write is seen.
        bridgeThread.join();
        if (failure[0] != null) {
            // Method.invoke wraps what the bridge threw in an InvocationTargetException, so that
            // wrapper is the cause here.
            throw new AssertionError(failure[0]);
        }
        // Runs anything the bridge posted to the main thread, so the following assertions see its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertLoadsItsPage(Activity screen, int wizard) throws Exception {
        ShadowWebView web = web(screen, wizard);
        assertEquals("file:///android_asset/html/wizards/" + PAGES[wizard] + ".html", web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("jsinterface"));
        assertFalse(((WebView) screen.findViewById(WEB_VIEWS[wizard])).getSettings().getAllowUniversalAccessFromFileURLs());
        try (InputStream page = screen.getAssets().open("html/wizards/" + PAGES[wizard] + ".html")) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            // Both markers must appear in the same page, which shows it uses the shared script and
            // submits through submitQuote.
            assertTrue(html.contains("<script src=\"wizard.js\">") && html.contains("onsubmit=\"return submitQuote()\""));
        }
    }

    @Test
    public void eachWizardLoadsItsPageOnPhone() throws Exception {
        for (int i = 0; i < WIZARDS.length; i++) {
            assertLoadsItsPage(open(i), i);
        }
    }

    @Test
    @Config(qualifiers = HomeTest.TABLET)
    public void eachWizardLoadsItsPageOnTabletWithItsMenuButtonSelected() throws Exception {
        for (int i = 0; i < WIZARDS.length; i++) {
            Activity screen = open(i);
            assertLoadsItsPage(screen, i);
            assertTrue(screen.findViewById(BUTTONS[i]).isSelected());
        }
    }

    @Test
    public void onlineSubmitAsksThePageAndItsAnswerGoesToWhereToBuy() throws Exception {
        for (int i = 0; i < WIZARDS.length; i++) {
            Activity screen = open(i);
            ShadowWebView web = web(screen, i);
            call(web, "specialClick");
            // The answer is not a return value: the bridge loads a javascript: URL that calls
            // androidResponse() in the page.
            assertTrue(web.getLastLoadedUrl().startsWith("javascript:androidResponse()"));

            call(web, "sendToAndroid", "Radius wall-line-break-Radius (m): 3");
            Intent quote = shadowOf(screen).getNextStartedActivity();
            assertEquals(WhereToBuySearch.class.getName(), quote.getComponent().getClassName());
            assertEquals("Radius wall-line-break-Radius (m): 3", quote.getStringExtra("quote_data"));
            // The default of 0 means that reading 1 shows the extra was actually set.
            assertEquals(1, quote.getIntExtra("is_quote", 0));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void offlineSubmitShowsNoConnection() throws Exception {
        // A null active network is how the wizards detect being offline; this is set before any
        // wizard opens, so it applies to all four.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int i = 0; i < WIZARDS.length; i++) {
            Activity screen = open(i);
            call(web(screen, i), "specialClick");
            assertEquals("No Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            // Ceiling and Wall show the bundled quote page, never one from shared storage
            String page = web(screen, i).getLastLoadedUrl();
            assertTrue(page, page.startsWith("file:///android_asset/html/"));
            // AssetManager.open throws IOException for a missing asset, so this shows the loaded
            // URL names a file that really ships with the app.
            screen.getAssets().open(page.substring("file:///android_asset/".length())).close();
        }
    }
}
