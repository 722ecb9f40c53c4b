/*
 * Checks where the launcher activity sends the driver. With no stored login it starts login. With
 * the login that loggedInDriver stores it starts the main navigation. With no active network it
 * starts the no-connection screen, and a refresh on that screen leads back to the launcher.
 */
package com.belmetia.alphabetswebtech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensLoginThenMainNavOnceLoggedInAndNoConnectionOffline() {
        assertEquals(LoginActivity.class.getName(), nextStarted(Robolectric.setupActivity(MainActivity.class)));

        loggedInDriver();
        assertEquals(Main_Nav.class.getName(), nextStarted(Robolectric.setupActivity(MainActivity.class)));

        // The login stored above is still in sh_login, so only the missing network changes the
        // screen that gets started.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(NoConnection.class.getName(), nextStarted(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void pullToRefreshReturnsToLauncherWhenConnected() {
        NoConnection screen = Robolectric.setupActivity(NoConnection.class);
        screen.onRefresh();
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
    }
}
