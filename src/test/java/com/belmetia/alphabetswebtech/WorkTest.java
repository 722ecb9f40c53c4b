/*
 * Exercises the logged-in driver's screens against the backend. Each test stores a login with
 * loggedInDriver and seeds bookings or notifications. It then starts a screen with Robolectric and
 * waits on the main looper for the replies. trip builds the booking fields the screens display,
 * and addTripWithoutPickup blanks the pickup latitude. The tests read a booking's status from
 * is_accepted and expect 1 after accept, 2 after complete and 3 after reject.
 */
package com.belmetia.alphabetswebtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** The logged-in driver's work: home, current trip, complete fare, fares, history, notifications, help. */
public class WorkTest extends AppTest {

    static int addTrip(int driver, String passenger) {
        return Backend.addBooking(driver, trip(passenger));
    }

    /**
     * The two contact numbers differ, so the tests can tell that the first contact field shows
     * awt_user_contactno and the second shows contact_no1. awt_user_name repeats the passenger,
     * because that is the name the screens are expected to show.
     */
    static Map<String, String> trip(String passenger) {
        Map<String, String> trip = new HashMap<>();
        trip.put("passenger", passenger);
        trip.put("email", "asha@example.com");
        trip.put("contact_no1", "9825000001");
        trip.put("message", "Two bags");
        trip.put("awt_user_name", passenger);
        trip.put("awt_user_contactno", "9825000002");
        trip.put("awt_user_photo", "n/a");
        trip.put("pickup_address", "Bedi Gate");
        trip.put("drop_address", "Airport");
        trip.put("pickup_lat", "22.4707");
        trip.put("pickup_lng", "70.0577");
        trip.put("drop_lat", "22.466");
        trip.put("drop_lng", "70.012");
        trip.put("total_farerate", "250");
        trip.put("total_farekms", "8.5");
        return trip;
    }

    /** The same booking without its pickup position, as the passenger side may send it. */
    static int addTripWithoutPickup(int driver, String passenger) {
        Map<String, String> trip = trip(passenger);
        // Only the latitude is blanked. The tests that use this booking never look at map markers,
        // but the booking must still load and be handled.
        trip.put("pickup_lat", "");
        return Backend.addBooking(driver, trip);
    }

    @Test
    public void homeShowsTheSubscriptionAndOpensEveryScreen() {
        loggedInDriver();
        // Start-Date and End-date are the keys the home text is built from; the next assertion
        // expects their values after fixed labels, split by a newline.
        shLogin().edit().putString("Start-Date", "2026-12-01").putString("End-date", "2027-11-30").commit();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Main_Nav nav = Robolectric.setupActivity(Main_Nav.class);
        assertEquals("SubScription Start Date:2026-12-01\nEnd Date:2027-11-30", text(nav, R.id.home_txt));
        // getNextStartedService takes the first service start the activity made, which is expected
        // to be the location service.
        assertEquals(MyLatLngService.class.getName(), shadowOf(nav).getNextStartedService().getComponent().getClassName());

        click(nav, R.id.cardview_myfare);
        assertEquals(MapsActivity.class.getName(), nextStarted(nav));
        click(nav, R.id.cardview_farehistory);
        assertEquals(MyfareHistory_Recyclerview.class.getName(), nextStarted(nav));
        click(nav, R.id.cardview_notification);
        assertEquals(Notification_Recyclerview.class.getName(), nextStarted(nav));
        // Menu items and the screens they open are paired by index. Each clickMenuItem must start
        // one activity, and nextStarted takes that activity off the queue.
        int[] items = {R.id.nav_my_fares, R.id.nav_edit_profile, R.id.nav_change_mpin, R.id.nav_help, R.id.nav_vehicle};
        Class<?>[] screens = {Myfare_Recyclerview.class, Edit_Profile.class, Change_MPIN.class, Help_webview.class,
                CarOwnerAttachment.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(nav).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), nextStarted(nav));
        }
        // Every start has been taken, so nothing beyond the expected screens was started.
        assertNull(nextStarted(nav));

        // A Start-Date of n/a is expected to show the buy prompt; a new Main_Nav is needed because
        // the text is read when the activity is created.
        shLogin().edit().putString("Start-Date", "n/a").commit();
        assertEquals("Please Buy SubScription", text(Robolectric.setupActivity(Main_Nav.class), R.id.home_txt));
    }

    @Test
    public void currentTripIsShownAndMappedAndAcceptedThenCompleteFareOpens() throws Exception {
        int booking = addTrip(loggedInDriver(), "Asha Mehta");
        MapsActivity trip = Robolectric.setupActivity(MapsActivity.class);
        // The booking arrives asynchronously, and a passenger name that matches means the reply
        // has been bound to the views.
        waitFor(() -> text(trip, R.id.map_txt_passenger).equals("Asha Mehta"));
        assertEquals("9825000002", text(trip, R.id.map_txt_contactno));
        assertEquals("9825000001", text(trip, R.id.map_txt_second_contactno));
        assertEquals("Bedi Gate", text(trip, R.id.map_txt_pickup_address));
        assertEquals("8.5 Kms", text(trip, R.id.map_txt_total_kms));
        assertEquals("250 Rs.", text(trip, R.id.map_txt_total_rate));
        // Collects every text under the map fragment's view. Markers are expected there as title
        // and position, and the drop marker also shows its hue, 120.0.
        String map = texts(trip.getSupportFragmentManager().findFragmentById(R.id.map).getView());
        assertTrue(map, map.contains("Marker Bedi Gate (22.4707, 70.0577)"));
        assertTrue(map, map.contains("Marker Airport (22.466, 70.012) hue 120.0"));

        click(trip, R.id.map_btn_accept);
        // The complete-fare button is expected to appear only after the accept reply, so the wait
        // is on its visibility rather than on the click.
        waitFor(() -> trip.findViewById(R.id.map_btn_completefare).getVisibility() == View.VISIBLE);
        assertEquals("1", Backend.booking(booking).get("is_accepted"));
        click(trip, R.id.map_btn_completefare);
        Intent next = shadowOf(trip).getNextStartedActivity();
        assertEquals(TkAcceptBooking.class.getName(), next.getComponent().getClassName());
        // booking_id falls back to 0 when missing, so a missing extra fails this comparison.
        assertEquals(booking, next.getIntExtra("booking_id", 0));
    }

    @Test
    public void rejectingTheTripReturnsToMainNavAndNoTripSaysSo() throws Exception {
        int booking = addTripWithoutPickup(loggedInDriver(), "Kiran Joshi");
        MapsActivity trip = Robolectric.setupActivity(MapsActivity.class);
        waitFor(() -> text(trip, R.id.map_txt_passenger).equals("Kiran Joshi"));
        click(trip, R.id.map_btn_reject);
        waitFor(() -> trip.isFinishing());
        assertEquals("3", Backend.booking(booking).get("is_accepted"));
        assertEquals(Main_Nav.class.getName(), nextStarted(trip));

        // A second login replaces the first in sh_login. The new driver has no booking, so the map
        // screen is expected to show the no-fare dialog.
        loggedInDriver();
        MapsActivity none = Robolectric.setupActivity(MapsActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Recently No Fare", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog is expected to finish the screen and return to the main
        // navigation.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> none.isFinishing());
        assertEquals(Main_Nav.class.getName(), nextStarted(none));
    }

    @Test
    public void completeFareCompletesTheBookingWhichThenStandsInTheHistory() throws Exception {
        int driver = loggedInDriver();
        // With no completed booking yet, the history screen is expected to toast instead of
        // listing rows.
        MyfareHistory_Recyclerview empty = Robolectric.setupActivity(MyfareHistory_Recyclerview.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Fare History", ShadowToast.getTextOfLatestToast());

        int booking = addTripWithoutPickup(driver, "Nisha Rao");
        TkAcceptBooking complete = Robolectric.buildActivity(TkAcceptBooking.class,
                new Intent(app(), TkAcceptBooking.class).putExtra("booking_id", booking)).setup().get();
        click(complete, R.id.tk_btn_complete);
        waitFor(() -> complete.isFinishing());
        assertEquals("2", Backend.booking(booking).get("is_accepted"));
        assertEquals(Main_Nav.class.getName(), nextStarted(complete));

        MyfareHistory_Recyclerview history = Robolectric.setupActivity(MyfareHistory_Recyclerview.class);
        String rows = rows(history.findViewById(R.id.myfare_recycler_view));
        // texts() joins each TextView with a newline, so name, contact and pickup must appear on
        // consecutive lines; the contact shown is awt_user_contactno.
        assertTrue(rows, rows.contains("Name:Nisha Rao\nContactNo:9825000002\nPickupLoc:Bedi Gate\n"));

        // a recycled row whose fare has no photo shows the default image, not the previous passenger's
        MyfareHistory_Adapter adapter = (MyfareHistory_Adapter) history.recyclerView.getAdapter();
        // A holder made outside the list with a red drawable acts like a recycled row that still
        // shows another passenger's photo.
        MyfareHistory_Adapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app()), 0);
        Drawable previous = new ColorDrawable(Color.RED);
        row.photo.setImageDrawable(previous);
        // Position 0 is the booking whose photo is n/a, and binding it must replace the old
        // drawable.
        adapter.onBindViewHolder(row, 0);
        assertNotSame(previous, row.photo.getDrawable());
    }

    @Test
    public void myFaresListsTheLoggedInDriversOpenBookingsAndATapOpensTheTrip() throws Exception {
        // A booking of a different driver, so the list must be filtered by the stored login.
        addTrip(Backend.signUp(driverForm()), "Other Driver's Passenger");
        int driver = loggedInDriver();
        addTrip(driver, "Meera Iyer");
        addTripWithoutPickup(driver, "Raj Kumar");
        Myfare_Recyclerview fares = Robolectric.setupActivity(Myfare_Recyclerview.class);
        RecyclerView list = fares.findViewById(R.id.myfare_recycler_view);
        // Waits for exactly two items, the logged-in driver's own bookings.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        String rows = rows(list);
        assertTrue(rows, rows.contains("Meera Iyer") && rows.contains("Raj Kumar"));
        assertFalse(rows.contains("Other"));
        // Both own bookings have the photo n/a, so tapping either row must pass n/a in the photo
        // extra.
        list.getChildAt(0).performClick();
        Intent tapped = shadowOf(fares).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("n/a", tapped.getStringExtra("photo"));
    }

    @Test
    public void notificationsAreListedWithTheirDates() throws Exception {
        int driver = loggedInDriver();
        Backend.addNotification(driver, "Subscription renewed", "2026-12-01 10:00");
        Backend.addNotification(driver, "New fare near Bedi Gate", "2026-12-02 18:30");
        Notification_Recyclerview screen = Robolectric.setupActivity(Notification_Recyclerview.class);
        RecyclerView list = screen.findViewById(R.id.notify_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        String rows = rows(list);
        // The notifications are expected in the order they were added, each message followed by
        // its date on the next line.
        assertTrue(rows, rows.contains("Subscription renewed\n2026-12-01 10:00\nNew fare near Bedi Gate\n2026-12-02 18:30"));
    }

    @Test
    public void helpLoadsTheGuidelinesAndHidesTheLoadingDots() {
        Help_webview help = Robolectric.setupActivity(Help_webview.class);
        // getLastLoadedUrl gives the URL the WebView was asked to load; the guidelines PDF is
        // expected as the url parameter at its end.
        String url = shadowOf((WebView) help.findViewById(R.id.help_webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("url=http://driver-api.example/taxi/slt-driver-guidelines.pdf"));
        assertEquals(View.VISIBLE, help.findViewById(R.id.help_li_loading).getVisibility());
        // Moves the main looper's clock seven seconds ahead and runs the delayed tasks due by
        // then, after which both loading views are expected gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, help.findViewById(R.id.help_li_loading).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.help_loading_dots).getVisibility());
    }
}
