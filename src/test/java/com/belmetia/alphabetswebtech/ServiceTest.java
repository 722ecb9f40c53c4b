/*
 * Drives the two services directly through Robolectric. The push test hands the messaging service
 * RemoteMessage bundles and reads what the shadow NotificationManager posted. The location test
 * feeds fixes through the shadow LocationManager and waits until the backend records the driver's
 * position. It then checks that destroying the service ends the timer thread it started.
 */
package com.belmetia.alphabetswebtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Set;

import backend.Backend;

/** The push message and location services. */
public class ServiceTest extends AppTest {

    @Test
    public void pushMessageBecomesANotificationThatOpensTheTrip() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("booking_id", "7");
        service.onMessageReceived(new RemoteMessage(bundle)); // data only: nothing to show
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // Setting gcm.n.e to 1 makes the RemoteMessage report a notification part, which takes its
        // title and body from the gcm.n keys; the booking_id data key from before stays in the
        // same bundle.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "New Fare");
        bundle.putString("gcm.n.body", "Pickup at Bedi Gate");
        service.onMessageReceived(new RemoteMessage(bundle));
        // The list was empty after the data-only message, so index 0 is the notification from this
        // second message.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("channel_id", shown.getChannelId());
        assertEquals("New Fare", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pickup at Bedi Gate", shown.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is a PendingIntent, and its shadow gives back the Intent it wraps;
        // that Intent is expected to target the map screen.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MapsActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void theDriversPositionIsPosted() throws Exception {
        int driver = loggedInDriver();
        // The permission and a first fix are set before create(), so the first post can already
        // carry 22.47 and 70.06.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.47);
        fix.setLongitude(70.06);
        ShadowLocationManager gps = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        gps.simulateLocation(fix);
        // A snapshot of the threads that already exist, so the timer thread the service starts can
        // be told apart from them later.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<MyLatLngService> controller = Robolectric.buildService(MyLatLngService.class).create();
        MyLatLngService service = controller.get();
        // waitFor idles the main looper each round and polls until the backend holds the latitude
        // as the string 22.47, for ten seconds at most.
        waitFor(() -> "22.47".equals(Backend.driver(driver).get("lat")));
        assertEquals("70.06", Backend.driver(driver).get("lng"));

        // later fixes reach the position that the next post carries
        fix.setLatitude(22.5);
        gps.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The new fix arrives through the main looper, and the service's lngModel must hold it
        // exactly, with zero tolerance, so the next post sends it.
        assertEquals(22.5, service.lngModel.getLat(), 0);

        // once the service is destroyed its timer stops posting
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
        // The timer is taken as the first new thread named Timer-, which is how java.util.Timer
        // names its threads; findFirst().get() throws if the service started none.
        controller.destroy();
        // A java.util.Timer thread ends only once its timer is cancelled. Waiting up to five
        // seconds and then finding it dead shows that destroy cancelled the timer.
        timer.join(5000);
        assertFalse(timer.isAlive());
    }
}
