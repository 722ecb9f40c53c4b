/*
 * Walks the sign-up flow with Robolectric. It fills and submits the driver form, then the vehicle
 * form, then picks photos through the chooser dialog and a faked activity result. After each step
 * it checks both the screen started next and what the backend stored. fillSignup and pick are the
 * shared helpers. newMobile gives each test an unused mobile, and tests that reuse one mobile
 * check duplicate sign-ups and refused forms.
 */
package com.belmetia.alphabetswebtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Map;

import backend.Backend;

/** Sign-up: DriverSignup, CarDetail, CarOwnerAttachment and ThankUActivity. */
public class SignupTest extends AppTest {

    /**
     * Fills every field the form checks. The second test shows that a blank first name is refused
     * and that city index 0 counts as no choice.
     */
    private static DriverSignup fillSignup(String mobile) {
        DriverSignup screen = Robolectric.setupActivity(DriverSignup.class);
        type(screen, R.id.d_signup_fn, "Mehul");
        type(screen, R.id.d_signup_mn, "R");
        type(screen, R.id.d_signup_ln, "Shah");
        type(screen, R.id.d_signup_address, "Park Colony");
        type(screen, R.id.d_signup_pincode, "361008");
        type(screen, R.id.d_signup_first_mo, mobile);
        type(screen, R.id.d_signup_lic_no, "GJ10 2015");
        // City index 1 is expected to be stored as Jamnagar and licence index 2 as International,
        // as the first test asserts.
        type(screen, R.id.d_signup_dob, "01/02/1985");
        ((Spinner) screen.findViewById(R.id.d_signup_city)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.d_signup_lic_type)).setSelection(2);
        return screen;
    }

    @Test
    public void signUpCreatesTheDriverAndOpensCarDetailWithItsId() throws Exception {
        String mobile = newMobile();
        DriverSignup screen = fillSignup(mobile);
        click(screen, R.id.d_signup_proceed_btn);
        // waitFor idles the looper so the backend's reply is delivered; the screen is expected to
        // finish as it starts CarDetail.
        waitFor(() -> screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CarDetail.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0 when d_id is missing, so the backend record is looked up by
        // the id the screen actually passed on.
        Map<String, String> driver = Backend.driver(next.getIntExtra("d_id", 0));
        assertEquals(mobile, driver.get("mob_no1"));
        assertEquals("Jamnagar", driver.get("city"));
        assertEquals("International", driver.get("lic_type"));

        // The same mobile a second time: the backend refuses the duplicate, and the screen is
        // expected to toast instead of moving on.
        DriverSignup again = fillSignup(mobile);
        click(again, R.id.d_signup_proceed_btn);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile No Already Registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpWithoutCityOrWithAnEmptyFieldToastsAndPostsNothing() throws Exception {
        String mobile = newMobile();
        DriverSignup noCity = fillSignup(mobile);
        ((Spinner) noCity.findViewById(R.id.d_signup_city)).setSelection(0);
        click(noCity, R.id.d_signup_proceed_btn);
        // Read without waiting, so the check is expected to happen before any request is sent.
        assertEquals("Please choose One Option", ShadowToast.getTextOfLatestToast());

        DriverSignup noName = fillSignup(mobile);
        type(noName, R.id.d_signup_fn, "");
        click(noName, R.id.d_signup_proceed_btn);
        assertEquals("Please Fill All Fields", ShadowToast.getTextOfLatestToast());

        // nothing was registered: the same mobile still signs up
        DriverSignup valid = fillSignup(mobile);
        click(valid, R.id.d_signup_proceed_btn);
        waitFor(() -> valid.isFinishing());
        // The same mobile still signed up after the two refused forms, and neither refused screen
        // finished, so neither of them registered anything.
        assertFalse(noCity.isFinishing() || noName.isFinishing());
    }

    @Test
    public void carDetailRegistersTheVehicleAndOpensItsPhotos() throws Exception {
        int driver = Backend.signUp(driverForm());
        // The driver id reaches CarDetail in the d_id extra, the same way DriverSignup passes it
        // on.
        CarDetail screen = Robolectric.buildActivity(CarDetail.class,
                new Intent(app(), CarDetail.class).putExtra("d_id", driver)).setup().get();
        type(screen, R.id.car_detail_number, "GJ10 CD 4321");
        type(screen, R.id.car_detail_model, "Dzire");
        click(screen, R.id.car_detail_proceed_btn);
        waitFor(() -> screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CarOwnerAttachment.class.getName(), next.getComponent().getClassName());
        // v_id carries the new vehicle's id, and the backend record links it back to the driver by
        // driver_id.
        Map<String, String> vehicle = Backend.vehicle(next.getIntExtra("v_id", 0));
        assertEquals(String.valueOf(driver), vehicle.get("driver_id"));
        assertEquals("GJ10 CD 4321", vehicle.get("v_number"));
    }

    /** Picks a photo for the image view as the driver does: camera result, or a gallery Uri. */
    static void pick(Activity screen, int image, boolean camera) {
        click(screen, image);
        // Item 0 of the chooser dialog is the camera and item 1 is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
        // The request the screen started for a result is answered directly, so no camera or
        // gallery activity ever runs.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        if (camera) {
            // An image-capture result carries its thumbnail Bitmap in the data extra, as Android's
            // capture intent does.
            result.putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
        } else {
            // The image view's id keeps each Uri distinct, and the content resolver's shadow
            // serves 64 bytes when that Uri is opened.
            Uri uri = Uri.parse("content://media/external/images/media/" + image);
            shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[64]));
            result.setData(uri);
        }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void photosAreUploadedToTheVehicleThenSubmitThanks() throws Exception {
        int vehicle = Backend.addVehicle(Backend.signUp(driverForm()), "GJ10 EF 1", "Alto");
        // The camera permission is granted up front, so the camera choice can start its request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        CarOwnerAttachment screen = Robolectric.buildActivity(CarOwnerAttachment.class,
                new Intent(app(), CarOwnerAttachment.class).putExtra("v_id", vehicle)).setup().get();
        // With no photo picked yet, submit is refused at once with a toast.
        click(screen, R.id.car_attachment_btn_submit);
        assertEquals("Please Upload all img", ShadowToast.getTextOfLatestToast());

        // Three of the four image views get a photo (camera, gallery, camera); photo2 is left
        // unpicked.
        pick(screen, R.id.car_owner_img_c1, true);
        pick(screen, R.id.car_owner_img_rcbook, false);
        pick(screen, R.id.car_owner_img_puc, true);
        // The uploads finish asynchronously, so this waits until the PUC and RC book photos are on
        // the vehicle and photo1's value is saved in sh_login.
        waitFor(() -> !Backend.vehicle(vehicle).get("puc_photo").isEmpty()
                && !Backend.vehicle(vehicle).get("rcbook_photo").isEmpty()
                && !shLogin().getString("login_v_photo1", "").isEmpty());
        assertEquals(Backend.vehicle(vehicle).get("photo1"), shLogin().getString("login_v_photo1", null));
        // The unpicked second car photo stays empty on the backend.
        assertEquals("", Backend.vehicle(vehicle).get("photo2"));

        // Submit now succeeds even though photo2 is empty, so the three picked photos are enough.
        click(screen, R.id.car_attachment_btn_submit);
        assertEquals(ThankUActivity.class.getName(), nextStarted(screen));
    }

    @Test
    public void loggedInDriverChangesAVehiclePhotoThenReturnsToMainNav() throws Exception {
        int vehicle = Backend.addVehicle(loggedInDriver(), "GJ10 GH 2", "Eeco");
        // The intent carries only Change_veh and no v_id, so the vehicle id is put in sh_login
        // under login_v_id before the activity starts.
        shLogin().edit().putString("login_v_id", String.valueOf(vehicle)).commit();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        CarOwnerAttachment screen = Robolectric.buildActivity(CarOwnerAttachment.class,
                new Intent(app(), CarOwnerAttachment.class).putExtra("Change_veh", true)).setup().get();
        pick(screen, R.id.car_owner_img_c2, true);
        waitFor(() -> !shLogin().getString("login_v_photo2", "").isEmpty());
        // The value saved in sh_login must match what the backend stored for photo2.
        assertEquals(Backend.vehicle(vehicle).get("photo2"), shLogin().getString("login_v_photo2", null));
        click(screen, R.id.car_attachment_btn_submit);
        // In change mode, submit returns to the main navigation, and one changed photo is enough.
        assertEquals(Main_Nav.class.getName(), nextStarted(screen));
    }

    @Test
    public void thankYouSaysTheRegistrationIsReceivedAndLeadsToLogin() {
        ThankUActivity screen = Robolectric.setupActivity(ThankUActivity.class);
        // Every text under the decor view is searched, so the message is found wherever the layout
        // places it.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Your registration is received"));
        click(screen, R.id.thanku_btn_login);
        assertEquals(LoginActivity.class.getName(), nextStarted(screen));
    }
}
