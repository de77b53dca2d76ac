/*
 * Robolectric tests for distributor search, details, the map and the GPS tracker. Before each test
 * the GPSTracker singleton is cleared and three distributors are imported with ids 1, 2 and 3, the
 * third without coordinates. Helpers build screens from intents, read list rows as name|distance
 * strings, click items or buttons and return the intent started next, and read private fields of
 * the map and its markers by reflection. Tests that need a position call Distributors.fix before
 * building the screen, since WhereToBuySearch reads the position only in onCreate.
 */
package au.com.pelsaren.rondoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Where to buy, distributor details, map and the location fix. */
@RunWith(RobolectricTestRunner.class)
public class WhereToBuyTest {

    @Before
    public void seed() throws Exception {
        // Starts each test with no GPSTracker instance, so only a fix set inside the test can be
        // read.
        Distributors.noTracker();
        Distributors.seed();
    }

    private static WhereToBuySearch search(Intent intent) {
        return Robolectric.buildActivity(WhereToBuySearch.class, intent).setup().get();
    }

    private static List<String> rows(Activity search) {
        ListView list = search.findViewById(R.id.distributor_list_listview);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is made through the adapter's getView, so the distance text is the one
            // WhereToBuySearch fills in; a row with no distance reads as its name followed by a
            // bare "|".
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.provider_name)).getText() + "|" + ((TextView) row.findViewById(R.id.provider_distance)).getText());
        }
        return rows;
    }

    private static Intent pick(Activity search, int position) {
        ListView list = search.findViewById(R.id.distributor_list_listview);
        // performItemClick runs the list's item listener, which starts either the details screen
        // or Contact.
        list.performItemClick(null, position, 0);
        return shadowOf(search).getNextStartedActivity();
    }

    private static WhereToBuyDetails details(int providerId) {
        return Robolectric.buildActivity(WhereToBuyDetails.class, new Intent().putExtra("provider_id", providerId)).setup().get();
    }

    private static Intent click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Map_Activity map(Intent intent) {
        return Robolectric.buildActivity(Map_Activity.class, intent).setup().get();
    }

    private static <T> T field(Object owner, String name) {
        // Reads a field by name through reflection, typed as whatever the caller assigns it to.
        return ReflectionHelpers.getField(owner, name);
    }

    @Test
    public void withoutFixListIsByNameAndSearchNarrowsIt() {
        WhereToBuySearch search = search(new Intent());
        // Without a fix the rows come in name order and every distance column is blank.
        assertEquals("[Alpha Outback|, Brisbane Boards|, Sydney Steel|]", rows(search).toString());
        ((EditText) search.findViewById(R.id.search_input)).setText("bane");
        // Setting the text fires the watcher, which refills the list, leaving only the name that
        // contains the typed letters.
        assertEquals("[Brisbane Boards|]", rows(search).toString());
        assertEquals(Map_Activity.class.getName(), click(search, R.id.B_map).getComponent().getClassName());
    }

    @Test
    public void withFixListIsNearestFirstWithDistances() {
        Distributors.fix(-33.8150, 151.0011);
        List<String> rows = rows(search(new Intent()));
        // The fix is about 20 km from the first distributor; the metres are divided by 1000 and
        // shown with one decimal, so the row matches 20.x km, while the second distributor is
        // several hundred km away.
        assertTrue(rows.get(0), rows.get(0).matches("Sydney Steel\\|20\\.\\d km"));
        assertTrue(rows.get(1), rows.get(1).matches("Brisbane Boards\\|7\\d\\d\\.\\d km"));
        // The third distributor has no coordinates, so its distance stays 0 and its column is
        // empty.
        assertEquals("Alpha Outback|", rows.get(2));
    }

    @Test
    public void plainPickOpensDetails() {
        // Position 1 in name order is the second JSON row, so provider_id 2 is expected.
        Intent details = pick(search(new Intent()), 1);
        assertEquals(WhereToBuyDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("provider_id", 0));
    }

    @Test
    @Config(qualifiers = HomeTest.TABLET)
    public void quotePickOpensContactWithQuoteAndStore() {
        // With is_quote set to 1, a pick goes to Contact carrying the quote and the store details.
        WhereToBuySearch search = search(new Intent().putExtra("quote_data", "Design: Wall design-line-break-Wall length (m): 5").putExtra("is_quote", 1));
        // On the tablet layout, onResume highlights the where-to-buy button.
        assertTrue(search.findViewById(R.id.B_wheretobuy).isSelected());
        // Position 2 in name order is the first JSON row, whose email and name are expected below.
        Intent contact = pick(search, 2);
        assertEquals(Contact.class.getName(), contact.getComponent().getClassName());
        assertEquals(1, contact.getIntExtra("is_quote", 0));
        assertEquals("Design: Wall design-line-break-Wall length (m): 5", contact.getStringExtra("quote_data"));
        assertEquals("sydney@shop.example", contact.getStringExtra("store_email"));
        assertEquals("Sydney Steel", contact.getStringExtra("store_name"));
    }

    @Test
    public void detailsShowDistributorAndDialMapAndEmailIt() {
        WhereToBuyDetails details = details(1);
        assertEquals("Sydney Steel", ((TextView) details.findViewById(R.id.distributor_name)).getText().toString());
        // The address joins street, city, state and postcode on one line and puts the country on
        // the next.
        assertEquals("1 Main St, Sydney, NSW 2000\nAustralia", ((TextView) details.findViewById(R.id.address)).getText().toString());
        assertEquals("02 5550 0001", ((TextView) details.findViewById(R.id.fax)).getText().toString());
        assertEquals("www.shop.example", ((TextView) details.findViewById(R.id.website)).getText().toString());

        Intent dial = click(details, R.id.phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is "tel:" followed by a space and the stored phone text.
        assertEquals("tel: 02 5550 0000", dial.getDataString());

        Intent map = click(details, R.id.B_map);
        assertEquals(Map_Activity.class.getName(), map.getComponent().getClassName());
        // A map opened from details carries single_result and the distributor's id.
        assertTrue(map.getBooleanExtra("single_result", false));
        assertEquals(1, map.getIntExtra("provider_id", 0));

        Intent email = click(details, R.id.B_emailstore);
        assertEquals(Contact.class.getName(), email.getComponent().getClassName());
        assertEquals("sydney@shop.example", email.getStringExtra("store_email"));
        assertEquals("Sydney Steel", email.getStringExtra("store_name"));
    }

    @Test
    @Config(qualifiers = HomeTest.TABLET)
    public void detailsDirectionsRunFromTheFixAndMapNeedsInternet() {
        Distributors.fix(-33.8150, 151.0011);
        WhereToBuyDetails details = details(2);
        assertTrue(details.findViewById(R.id.B_wheretobuy).isSelected());
        // On the tablet layout the phone view shows the number itself.
        assertEquals("02 5550 0000", ((TextView) details.findViewById(R.id.phone)).getText().toString());
        // Directions run from the fix to distributor 2's stored coordinates; the double prints as
        // -33.815, without the trailing zero.
        assertEquals("http://maps.google.com/maps?saddr=-33.815,151.0011&daddr=-27.4698,153.0251",
                click(details, R.id.B_directions).getDataString());

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Offline, tapping the map starts nothing and shows a no-connection alert instead.
        assertNull(click(details, R.id.B_map));
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void mapMarksDistributorsWithCoordinatesAndInfoWindowOpensDetails() {
        Map_Activity all = map(new Intent());
        GoogleMap gm = field(all, "gm");
        List<Marker> markers = field(gm, "markers");
        // Two markers, because the third distributor has no coordinates.
        assertEquals(2, markers.size());
        LatLng australia = field(field(gm, "camera"), "target");
        assertEquals(-23.70, australia.latitude, 0);

        GoogleMap.OnInfoWindowClickListener listener = field(gm, "infoWindowClickListener");
        // The info window of marker 1 is expected to open the details for provider 1.
        listener.onInfoWindowClick(markers.get(1));
        Intent details = shadowOf(all).getNextStartedActivity();
        assertEquals(WhereToBuyDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("provider_id", 0));
    }

    @Test
    public void singleResultMapCentresOnTheChosenDistributor() {
        Map_Activity one = map(new Intent().putExtra("single_result", true).putExtra("provider_id", 2));
        GoogleMap gm = field(one, "gm");
        Object camera = field(gm, "camera");
        LatLng centre = field(camera, "target");
        assertEquals(-27.4698, centre.latitude, 1e-9);
        assertEquals(153.0251, centre.longitude, 1e-9);
        // A single-result map zooms to 18 on the chosen distributor.
        assertEquals(18f, (float) field(camera, "zoom"), 0);
        List<Marker> markers = field(gm, "markers");
        // Marker 0 belongs to provider 2 here, since its info window is the only one shown.
        assertTrue((boolean) field(markers.get(0), "infoWindowShown"));
        assertFalse((boolean) field(markers.get(1), "infoWindowShown"));
    }

    @Test
    public void mapCentresOnTheFix() {
        Distributors.fix(-33.8150, 151.0011);
        GoogleMap gm = field(map(new Intent()), "gm");
        LatLng centre = field(field(gm, "camera"), "target");
        assertEquals(-33.8150, centre.latitude, 1e-9);
        // With a fix, the camera centres on it and the my-location layer is on.
        assertTrue((boolean) field(gm, "myLocationEnabled"));
    }

    @Test
    public void mapWithoutPlayServicesOpensAndClosesWithoutAMap() {
        // Status 1 is not ConnectionResult.SUCCESS, so the map screen gets no map; finally
        // restores success for later tests.
        ReflectionHelpers.setStaticField(GooglePlayServicesUtil.class, "status", 1);
        try {
            assertNull(field(map(new Intent()), "gm"));
            Distributors.fix(-33.8150, 151.0011);
            // A full lifecycle with a fix and no map must run without throwing.
            Robolectric.buildActivity(Map_Activity.class).setup().pause().stop().destroy();
        } finally {
            ReflectionHelpers.setStaticField(GooglePlayServicesUtil.class, "status", ConnectionResult.SUCCESS);
        }
    }

    @Test
    public void tableEmptinessIsCountedOnTheOpenHandleAndLeavesItUsable() {
        LocationsDataSource data = new LocationsDataSource(RuntimeEnvironment.getApplication());
        data.open();
        // Both argument values report the seeded table as not empty, and the same open handle
        // still returns all three rows.
        assertFalse(data.isTableEmpty(false));
        assertFalse(data.isTableEmpty(true));
        assertEquals(3, data.getAllLocations("", 0.0, 0.0).size());
        data.close();
    }

    @Test
    public void gpsTrackerReturnsTheFix() {
        // Before any fix the tracker has no location.
        assertNull(GPSTracker.getInstance(RuntimeEnvironment.getApplication()).getLocation());
        Distributors.fix(-33.8150, 151.0011);
        // fix cleared the singleton, so this getInstance creates a tracker that reads the
        // simulated GPS fix.
        GPSTracker gps = GPSTracker.getInstance(RuntimeEnvironment.getApplication());
        android.location.Location fix = gps.getLocation();
        assertEquals(LocationManager.GPS_PROVIDER, fix.getProvider());
        assertEquals(151.0011, fix.getLongitude(), 1e-9);
        assertTrue(gps.canGetLocation());
    }
}
