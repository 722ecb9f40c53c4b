/*
 * Drives LoginActivity and the forgot password, edit profile and change MPIN screens under
 * Robolectric against the Backend class. It then checks the stored preferences, the backend's
 * records, the toasts shown and which activity was started. Tests that need an account create
 * their own, so they do not share drivers. Replies arrive asynchronously, so most tests call
 * waitFor with a finishing or toast condition before asserting.
 */
package com.belmetia.alphabetswebtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

/** Log in, forgot password, edit profile and change MPIN against the backend stand-in. */
public class AccountTest extends AppTest {

    /**
     * Opens a fresh login screen, fills both boxes and presses login. The reply is not in yet when
     * this returns, so the caller must wait for the outcome.
     */
    private static LoginActivity login(String mobile, String mpin) {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        type(screen, R.id.login_mobile, mobile);
        type(screen, R.id.login_mpin, mpin);
        click(screen, R.id.btn_login);
        return screen;
    }

    @Test
    public void loginStoresTheDriversRecordAndOpensMainNav() throws Exception {
        Map<String, String> form = driverForm();
        int id = Backend.signUp(form);
        // The vehicle is added before login, so the reply's awt_vehicle_id is the id asserted
        // below in both login_v_id and user_ids.
        int vehicle = Backend.addVehicle(id, "GJ10 AB 1234", "Swift");
        LoginActivity screen = login(form.get("mob_no1"), Backend.driver(id).get("mpin"));
        waitFor(() -> screen.isFinishing());
        assertEquals(Main_Nav.class.getName(), nextStarted(screen));
        assertEquals(String.valueOf(id), shLogin().getString("login_d_id", null));
        assertEquals("Station Road", shLogin().getString("login_d_address", null));
        assertEquals("State", shLogin().getString("login_d_lic_type", null));
        assertEquals(String.valueOf(vehicle), shLogin().getString("login_v_id", null));
        assertEquals(String.valueOf(vehicle), app().getSharedPreferences("user_ids", Context.MODE_PRIVATE).getString("u_v_id", null));
        // For a driver who has uploaded nothing, the test expects an empty puc_photo and a start
        // date of "n/a", stored unchanged.
        assertEquals("", shLogin().getString("login_v_puc_photo", null));
        assertEquals("n/a", shLogin().getString("Start-Date", null));
    }

    @Test
    public void wrongMpinToastsAndStoresNothing() throws Exception {
        Map<String, String> form = driverForm();
        int id = Backend.signUp(form);
        // Picks "1111" when the real MPIN is "0000" and "0000" otherwise, so the MPIN sent always
        // differs from the stored one.
        String wrong = Backend.driver(id).get("mpin").equals("0000") ? "1111" : "0000";
        LoginActivity screen = login(form.get("mob_no1"), wrong);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile No or MPIN Wrong", ShadowToast.getTextOfLatestToast());
        // With no login_d_id stored, MainActivity would send the next launch back to the login
        // screen.
        assertFalse(shLogin().contains("login_d_id"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loginLinksOpenForgotPasswordAndSignUp() {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        click(screen, R.id.login_forgot_password);
        assertEquals(ForgotPassword.class.getName(), nextStarted(screen));
        click(screen, R.id.login_signup);
        assertEquals(DriverSignup.class.getName(), nextStarted(screen));
    }

    private static ForgotPassword forgot(String mobile) {
        ForgotPassword screen = Robolectric.setupActivity(ForgotPassword.class);
        type(screen, R.id.forgot_password_mobile, mobile);
        click(screen, R.id.btn_forgot_password);
        return screen;
    }

    @Test
    public void forgotPasswordSendsANewMpinToARegisteredMobile() throws Exception {
        Map<String, String> form = driverForm();
        int id = Backend.signUp(form);
        String old = Backend.driver(id).get("mpin");
        ForgotPassword screen = null;
        // Sends up to three requests and stops as soon as the MPIN changes. screen keeps the last
        // one so that the activity it started next can be checked.
        for (int i = 0; i < 3 && Backend.driver(id).get("mpin").equals(old); i++) { // a new MPIN may equal the old
            ForgotPassword sent = forgot(form.get("mob_no1"));
            waitFor(() -> sent.isFinishing());
            screen = sent;
        }
        assertNotEquals(old, Backend.driver(id).get("mpin"));
        assertEquals(LoginActivity.class.getName(), nextStarted(screen));
    }

    @Test
    public void forgotPasswordRefusesUnknownAndShortMobiles() throws Exception {
        ForgotPassword unknown = forgot(newMobile());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile Not Registered", ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.isFinishing());

        ShadowToast.reset();
        // Nine digits, one short of ten, so the screen should refuse the number before posting
        // anything.
        ForgotPassword shortNumber = forgot("980000000");
        assertEquals("Please Enter valid Mobile No", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200); // time for a reply, had anything been posted
        waitFor(() -> true);
        assertFalse(shortNumber.isFinishing());
        // A total of one toast shows that no server-reply toast followed the validation toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void editProfileOpensFilledAndSavesOnTheBackendAndInShLogin() throws Exception {
        int id = loggedInDriver();
        Edit_Profile screen = Robolectric.setupActivity(Edit_Profile.class);
        assertEquals("Ravi", text(screen, R.id.edit_profile_fn));
        assertEquals("Jamnagar", ((Spinner) screen.findViewById(R.id.edit_profile_city)).getSelectedItem());
        Spinner licType = screen.findViewById(R.id.edit_profile_lic_type);
        assertEquals("State", licType.getSelectedItem());

        // Position 2 in the licence type list is expected to be "International".
        licType.setSelection(2);
        type(screen, R.id.edit_profile_address, "Lal Bungalow");
        click(screen, R.id.edit_profile_proceed_btn);
        waitFor(() -> screen.isFinishing());
        assertEquals(Main_Nav.class.getName(), nextStarted(screen));
        assertEquals("Lal Bungalow", Backend.driver(id).get("address"));
        assertEquals("International", Backend.driver(id).get("lic_type"));
        assertEquals("Lal Bungalow", shLogin().getString("login_d_address", null));
        assertEquals("International", shLogin().getString("login_d_lic_type", null));
        // Reopening the screen checks that it loads the saved licence type rather than the earlier
        // one.
        Spinner reopened = Robolectric.setupActivity(Edit_Profile.class).findViewById(R.id.edit_profile_lic_type);
        assertEquals("International", reopened.getSelectedItem());

        // With the backend down the save fails, so the screen must toast, dismiss its progress
        // dialog and stay open.
        Backend.setDown(true);
        Edit_Profile failed = Robolectric.setupActivity(Edit_Profile.class);
        click(failed, R.id.edit_profile_proceed_btn);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Profile Not Updated, Please Try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
        assertFalse(failed.isFinishing());
    }

    @Test
    public void changeMpinStoresTheNewPinWhichThenLogsIn() throws Exception {
        int id = loggedInDriver();
        // Chooses a PIN that differs from the current one, as in the wrong-MPIN test, so that the
        // stored change can be seen.
        String pin = Backend.driver(id).get("mpin").equals("4321") ? "1234" : "4321";
        Change_MPIN screen = Robolectric.setupActivity(Change_MPIN.class);
        type(screen, R.id.changempin_pinview, pin);
        click(screen, R.id.btn_change_mpin);
        waitFor(() -> screen.isFinishing());
        assertEquals(pin, Backend.driver(id).get("mpin"));

        // Clearing sh_login logs the driver out locally, so the second login can succeed only with
        // the new PIN.
        shLogin().edit().clear().commit();
        LoginActivity again = login(Backend.driver(id).get("mob_no1"), pin);
        waitFor(() -> again.isFinishing());
        assertEquals(String.valueOf(id), shLogin().getString("login_d_id", null));
    }
}
