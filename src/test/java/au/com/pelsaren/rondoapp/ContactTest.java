/*
 * Robolectric tests for the contact form, the about screen and the product search page. Each test
 * builds a screen through its full lifecycle, drives it by clicking views and checks what it
 * shows: dialog titles and messages, view visibility, the last URL a WebView loaded, and the text
 * of an enquiries file. The form tests either compare that file before and after a submit, or look
 * for one enquiry's exact text by a unique email address, so enquiries from other tests do not
 * confuse them. The offline case is reached by clearing the active network through the
 * connectivity shadow.
 */
package au.com.pelsaren.rondoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Contact form against the stand-in backend, product search and about. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /**
     * Submitted enquiries are expected to appear as text in this file, which sent() reads.
     */
    private static final File ENQUIRIES = new File("target/enquiries.txt");

    private static Contact contact(Intent intent) {
        return Robolectric.buildActivity(Contact.class, intent).setup().get();
    }

    private static Intent store() {
        return new Intent().putExtra("store_email", "sydney@shop.example").putExtra("store_name", "Sydney Steel");
    }

    /**
     * A missing file counts as nothing sent, so a comparison before the first submit uses an empty
     * string.
     */
    private static String sent() throws Exception {
        return ENQUIRIES.exists() ? new String(Files.readAllBytes(ENQUIRIES.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * Reads whichever alert dialog was shown last, so each check must follow the action that shows
     * it.
     */
    private static ShadowAlertDialog alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Fills the required fields, with a unique email address to find the enquiry by, and sends. */
    private static String send(Activity contact, String message) {
        // nanoTime gives each call a different address, so contains() in the tests finds this
        // enquiry and not an earlier one.
        String email = "jane" + System.nanoTime() + "@mail.example";
        // fields and values are parallel arrays: index 6 of each puts the generated email into
        // enq_email.
        int[] fields = {R.id.enq_f_name, R.id.enq_l_name, R.id.enq_b_name, R.id.enq_suburb, R.id.enq_postcode, R.id.enq_contact_number, R.id.enq_email, R.id.enq_message};
        String[] values = {"Jane", "Citizen", "Citizen Builds", "Parramatta", "2150", "0400 000 000", email, message};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) contact.findViewById(fields[i])).setText(values[i]);
        }
        contact.findViewById(R.id.submit_enq).performClick();
        return email;
    }

    @Test
    public void withNoExtrasTheWebContactPageShows() {
        Contact contact = contact(new Intent());
        // With no store extras the form stays hidden and the web contact page loads instead.
        assertEquals(View.GONE, contact.findViewById(R.id.hide_contact_form).getVisibility());
        WebView page = contact.findViewById(R.id.contact_webview);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("https://app-backend.example/contact", shadowOf(page).getLastLoadedUrl());
        assertTrue(contact.findViewById(R.id.B_contact).isSelected());
    }

    @Test
    public void emptyRequiredFieldsAreListedAndNothingIsSent() throws Exception {
        String before = sent();
        Contact contact = contact(store());
        // A store intent first shows a store contact dialog and reveals the form.
        assertEquals("Store Contact", alert().getTitle());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.hide_contact_form).getVisibility());
        contact.findViewById(R.id.submit_enq).performClick();
        assertEquals("Please check the following fields", alert().getTitle());
        // The expected list names only the fields that must be filled, in this order, each
        // followed by a space and a newline; last name and business name are not in it.
        assertEquals("First Name \nPostcode \nSuburb \nContact Number \nEmail Address \nMessage \n", alert().getMessage());
        assertEquals(before, sent());
    }

    @Test
    public void completeEnquiryReachesTheServer() throws Exception {
        String email = send(contact(store()), "Need 20 studs & tracks");
        assertEquals("Request Sent Successfully", alert().getMessage());
        // The enquiry is expected as one line per field, in this order, with the store email from
        // the intent and the message under data.
        assertTrue(sent().contains("fname: Jane\nlname: Citizen\nbname: Citizen Builds\nsuburb: Parramatta\npcode: 2150\n"
                + "cnumber: 0400 000 000\nuseremail: " + email + "\nstoreemail: sydney@shop.example\ndata: Need 20 studs & tracks\n"));
    }

    @Test
    public void quoteReachesTheServerWithLineBreaks() throws Exception {
        // The -line-break- marker in quote_data separates the lines of the quote.
        Contact contact = contact(store().putExtra("is_quote", 1).putExtra("quote_data", "Design: Wall design-line-break-Wall length (m): 5"));
        assertEquals("Quote Request", alert().getTitle());
        assertTrue(alert().getMessage().toString().endsWith("quote request to Sydney Steel"));
        String email = send(contact, "");
        assertTrue(alert().getMessage().toString().startsWith("Your quote request has been sent"));
        // The empty message is followed by a quote header, and each -line-break- becomes CRLF, so
        // the two-part quote_data reaches the server as two lines.
        assertTrue(sent().contains("useremail: " + email + "\nstoreemail: sydney@shop.example\n"
                + "data:   \r\n   \r\n Quote Request:  \r\n ---------------\r\n \r\n Design: Wall design\r\nWall length (m): 5\n"));
    }

    @Test
    public void aboutShowsItsText() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.text)).getText().toString().contains("steel wall and ceiling systems"));
        assertTrue(((TextView) about.findViewById(R.id.dev_by)).getText().toString().startsWith("App developed by"));
        assertTrue(about.findViewById(R.id.B_about).isSelected());
    }

    @Test
    public void productSearchLoadsOnlineAndGrantsGeolocationToItsOwnOrigin() {
        ProductSearch search = Robolectric.buildActivity(ProductSearch.class).setup().get();
        WebView page = search.findViewById(R.id.webView_productsearch);
        assertEquals("https://productsearch.example/p_search/index.html", shadowOf(page).getLastLoadedUrl());

        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        boolean[] allowed = new boolean[2];
        // Each prompt reports its decision through the callback; slot 0 records the page's own
        // origin and slot 1 a different origin.
        chrome.onGeolocationPermissionsShowPrompt("https://productsearch.example", (origin, allow, retain) -> allowed[0] = allow);
        chrome.onGeolocationPermissionsShowPrompt("https://other.example", (origin, allow, retain) -> allowed[1] = allow);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);
    }

    @Test
    public void productSearchLoadsNothingOffline() {
        // With no active network ProductSearch loads nothing, so the WebView has no last URL.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ProductSearch search = Robolectric.buildActivity(ProductSearch.class).setup().get();
        assertNull(shadowOf((WebView) search.findViewById(R.id.webView_productsearch)).getLastLoadedUrl());
    }
}
