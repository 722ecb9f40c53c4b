package com.belmetia.alphabetswebtech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Base of the job tests: starts the backend stand-in, signs drivers up on it, and waits for the
 * app's Volley replies by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int lastMobile;

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        Backend.setDown(false);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences shLogin() {
        return app().getSharedPreferences("sh_login", Context.MODE_PRIVATE);
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** A new, unused ten-digit mobile number. */
    static String newMobile() {
        return String.valueOf(9800000000L + ++lastMobile);
    }

    /** The sign-up form of a new driver. */
    static Map<String, String> driverForm() {
        Map<String, String> form = new HashMap<>();
        form.put("fname", "Ravi");
        form.put("mname", "K");
        form.put("lname", "Patel");
        form.put("address", "Station Road");
        form.put("city", "Jamnagar");
        form.put("pincode", "361001");
        form.put("mob_no1", newMobile());
        form.put("mob_no2", "");
        form.put("email", "ravi@example.com");
        form.put("dob", "03/05/1990");
        form.put("lic_no", "GJ10 2011");
        form.put("lic_type", "State");
        return form;
    }

    /** Signs a new driver up on the backend and stores the login as LoginActivity does; returns the driver's id. */
    static int loggedInDriver() {
        Map<String, String> form = driverForm();
        int id = Backend.signUp(form);
        SharedPreferences.Editor editor = shLogin().edit().putString("login_d_id", String.valueOf(id))
                .putString("login_d_fname", form.get("fname")).putString("login_d_mname", form.get("mname"))
                .putString("login_d_lname", form.get("lname")).putString("login_d_address", form.get("address"))
                .putString("login_d_city", form.get("city")).putString("login_d_pincode", form.get("pincode"))
                .putString("login_d_mob1", form.get("mob_no1")).putString("login_d_mob2", "")
                .putString("login_d_email", form.get("email")).putString("login_d_dob", form.get("dob"))
                .putString("login_d_lic_no", form.get("lic_no")).putString("login_d_lic_type", form.get("lic_type"))
                .putString("Start-Date", "n/a").putString("End-date", "n/a");
        editor.commit();
        return id;
    }

    /** The class of the next activity that the activity started, or null. */
    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The texts of the list's rows once it has them. */
    static String rows(RecyclerView list) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return texts(list);
    }

    /** Every text shown under the view, one a line. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
