/*
 * Robolectric tests for the phone and tablet home screens. Each test builds a home screen, clicks
 * each menu, home and social button, and checks the started intent with assertOpens. assertOpens
 * pops the next started activity, so checks must follow clicks in order. The tablet test runs
 * under tablet screen qualifiers, and both routing tests expect the first message under the
 * Tracker log tag to begin with the screen's analytics name. The GPSTracker singleton is cleared
 * before each test, so a test can check whether the home screen created it.
 */
package au.com.pelsaren.rondoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Phone home, tablet home and the screen-view hits. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Resource qualifiers for a large landscape screen; tests reuse them to get the tablet layouts
     * and the tablet device kind.
     */
    static final String TABLET = "w1280dp-h800dp-land-mdpi";

    /**
     * MENU and SCREENS are parallel arrays: the button at index i must open the screen at index i.
     */
    private static final int[] MENU = {R.id.B_ceiling, R.id.B_wall, R.id.B_estimator, R.id.B_radius, R.id.B_wheretobuy, R.id.B_productsearch};
    private static final Class<?>[] SCREENS = {Ceiling.class, Wall.class, Estimator.class, Radius.class, WhereToBuySearch.class, ProductSearch.class};

    @Before
    public void noTracker() {
        Distributors.noTracker();
    }

    static void assertOpens(Activity from, int button, Class<?> screen) {
        from.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    static void assertSocialButtons(Activity home) {
        assertOpens(home, R.id.B_contact, Contact.class);
        assertOpens(home, R.id.B_about, AboutActivity.class);
        home.findViewById(R.id.B_youtube).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // Only the start of the URL is checked, not the full page address.
        assertTrue(video.getDataString().startsWith("http://www.youtube.com/"));
        home.findViewById(R.id.B_facebook).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("http://www.facebook.com/"));
    }

    @Test
    public void phoneHomeRoutesEveryButtonAndSendsScreenView() {
        MainActivity_Phone home = Robolectric.buildActivity(MainActivity_Phone.class).setup().get();
        for (int i = 0; i < MENU.length; i++) {
            assertOpens(home, MENU[i], SCREENS[i]);
        }
        assertOpens(home, R.id.B_home, MainActivity_Phone.class);
        assertSocialButtons(home);
        assertTrue(home.findViewById(R.id.B_home).isSelected());
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.startsWith("Main Activity Phone"));
    }

    @Test
    public void phoneHomeStartsLocationOnlyWhenGranted() {
        MainActivity_Phone home = Robolectric.buildActivity(MainActivity_Phone.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // An empty grant array counts as not granted: the toast shows and no tracker is created.
        home.onRequestPermissionsResult(200, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[0]);
        assertEquals("Location services are disabled", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ReflectionHelpers.getStaticField(GPSTracker.class, "singletonInstance"));

        home.onRequestPermissionsResult(200, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(ReflectionHelpers.getStaticField(GPSTracker.class, "singletonInstance"));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletHomeRoutesEveryMenuButtonThroughMyMenu() {
        // Granting before setup lets the tablet home create the GPSTracker while it is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity_Tablet home = Robolectric.buildActivity(MainActivity_Tablet.class).setup().get();
        assertNotNull(ReflectionHelpers.getStaticField(GPSTracker.class, "singletonInstance"));
        for (int i = 0; i < MENU.length; i++) {
            assertOpens(home, MENU[i], SCREENS[i]);
        }
        assertSocialButtons(home);
        assertOpens(home, R.id.B_home, MainActivity_Tablet.class);
        // The tablet B_home is expected to start the tablet home again and finish the current one.
        assertTrue(home.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.startsWith("Main Activity Tablet"));
    }
}
