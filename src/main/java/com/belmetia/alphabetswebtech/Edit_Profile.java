/*
 * Lets a signed-in driver edit their profile. onCreate fills the form from the sh_login
 * preferences. The proceed button collects the fields, checks both spinners and the base-class
 * validate(), and then stringrequest posts everything to the profile-edit endpoint. Only when the
 * server answers with error 0 are the same values written back into sh_login, after which the
 * screen opens Main_Nav and closes itself. The birth date is set only through a date picker, which
 * writes into calendar_dob and reformats the text in updateLabel. Any other answer, malformed JSON
 * or a network failure leaves the stored profile unchanged and shows a toast.
 */
package com.belmetia.alphabetswebtech;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;


import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Optional;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Profile extends AppActivity {
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLARY_REQUEST_CODE = 2;
    private static final String TAG = "EditProfile";
    /**
     * These are Saripaar rule annotations; the four name and address fields below must be
     * non-empty.
     */
    @NotEmpty(message = "Please enter All Fields")
    EditText ed_fn;
    @NotEmpty(message = "Please enter All Fields")
    EditText ed_mn;
    @NotEmpty(message = "Please enter All Fields")
    EditText ed_ln;
    @NotEmpty(message = "Please enter All Fields")
    EditText ed_address;

    /**
     * Exactly six characters, since min and max are both 6, so "56001" or "5600012" fail.
     */
    @Length(min = 6, max = 6, message = "Please Enter valid Pincode")
    EditText ed_pincode;
    /**
     * The primary mobile must be non-empty and exactly ten characters long; no digit rule is
     * declared, so any ten characters meet these two rules.
     */
    @Length(min = 10, max = 10, message = "Please Enter valid Mbileno")
    @NotEmpty
    EditText ed_mo1;
    @Length(max = 10)
    @Optional
    EditText ed_mo2;
    /**
     * An empty email passes; a non-empty one must be a well-formed address.
     */
    @Email
    @Optional
    EditText ed_email;
    @NotEmpty(message = "Please enter All Fields")
    EditText ed_lic_no;

    /**
     * This field is filled only by the date picker or by the stored value, so the check fails
     * until one of them supplies a date.
     */
    @NotEmpty(message = "Please enter All Fields")
    EditText ed_dob;
    Button btn_proceed;
    Spinner sp_city, sp_lic_type;
    /**
     * Starts at the current date and time; the picker opens on its day, and each pick overwrites
     * its year, month and day.
     */
    final Calendar calendar_dob = Calendar.getInstance();
    final Calendar calendar_from = Calendar.getInstance();
    final Calendar calendar_to = Calendar.getInstance();
    ProgressDialog pDialog;
    /**
     * sh_login holds the cached driver profile under login_d_* keys and is both the form's initial
     * source and the write target after a successful save.
     */
    SharedPreferences sh_login, sh_driver_id;
    SharedPreferences.Editor sh_login_editor;
    String fid;
    /**
     * Snapshots of the form, taken again on every proceed click.
     */
    String fname, mname, lname, address, city, pincode, mob_no1, mob_no2, email, dob, lic_no, lic_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit__profile);
        setSupportActionBar(findViewById(R.id.edit_profile_toolbar));
        sh_login = getSharedPreferences("sh_login", MODE_PRIVATE);
        sh_login_editor = sh_login.edit();
        sh_driver_id = getSharedPreferences("Driver_id", MODE_PRIVATE);
        ed_fn = findViewById(R.id.edit_profile_fn);
        ed_mn = findViewById(R.id.edit_profile_mn);
        ed_ln = findViewById(R.id.edit_profile_ln);
        ed_address = findViewById(R.id.edit_profile_address);
        ed_pincode = findViewById(R.id.edit_profile_pincode);
        ed_mo1 = findViewById(R.id.edit_profile_first_mo);
        ed_mo2 = findViewById(R.id.edit_profile_second_mo);
        ed_email = findViewById(R.id.edit_profile_email);
        ed_lic_no = findViewById(R.id.edit_profile_lic_no);
        btn_proceed = findViewById(R.id.edit_profile_proceed_btn);
        sp_city = findViewById(R.id.edit_profile_city);
        sp_lic_type = findViewById(R.id.edit_profile_lic_type);
        ed_dob = findViewById(R.id.edit_profile_dob);
        // getSupportActionBar() relies on the toolbar installed above, so that call must stay
        // before these.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Edit Profile");
        // Missing keys yield empty strings, so a profile with nothing cached shows a blank form.
        ed_fn.setText(sh_login.getString("login_d_fname", ""));
        ed_mn.setText(sh_login.getString("login_d_mname", ""));
        ed_ln.setText(sh_login.getString("login_d_lname", ""));
        ed_address.setText(sh_login.getString("login_d_address", ""));
        ed_mo1.setText(sh_login.getString("login_d_mob1", ""));
        ed_mo2.setText(sh_login.getString("login_d_mob2", ""));
        ed_pincode.setText(sh_login.getString("login_d_pincode", ""));
        ed_dob.setText(sh_login.getString("login_d_dob", ""));
        ed_lic_no.setText(sh_login.getString("login_d_lic_no", ""));
        ed_email.setText(sh_login.getString("login_d_email", ""));

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // The cast assumes the layout already gives each spinner an ArrayAdapter; getPosition
        // returns -1 when the stored city or licence type is not among its entries.
        ArrayAdapter adp1 = (ArrayAdapter) sp_city.getAdapter();
        int pos1 = adp1.getPosition(sh_login.getString("login_d_city", ""));
        sp_city.setSelection(pos1);
        ArrayAdapter adp2 = (ArrayAdapter) sp_lic_type.getAdapter();
        int pos2 = adp2.getPosition(sh_login.getString("login_d_lic_type", ""));
        sp_lic_type.setSelection(pos2);

        final DatePickerDialog.OnDateSetListener date_dob = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so they are stored
                // unchanged; for example, picking March gives monthOfYear 2.
                calendar_dob.set(Calendar.YEAR, year);
                calendar_dob.set(Calendar.MONTH, monthOfYear);
                calendar_dob.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };
        // Removing the key listener blocks typing, so the text changes only through updateLabel or
        // the stored value.
        ed_dob.setKeyListener(null);
        ed_dob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens on calendar_dob rather than on the text loaded from
                // preferences, so it shows today's date until the first pick.
                new DatePickerDialog(Edit_Profile.this, date_dob, calendar_dob
                        .get(Calendar.YEAR), calendar_dob.get(Calendar.MONTH),
                        calendar_dob.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The driver id from login; it is sent as driver_id but is never edited on this screen.
        fid = sh_login.getString("login_d_id", "");
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fname = ed_fn.getText().toString();
                mname = ed_mn.getText().toString();
                lname = ed_ln.getText().toString();
                address = ed_address.getText().toString();
                pincode = ed_pincode.getText().toString();
                mob_no1 = ed_mo1.getText().toString();
                mob_no2 = ed_mo2.getText().toString();
                email = ed_email.getText().toString();
                dob = ed_dob.getText().toString();
                lic_no = ed_lic_no.getText().toString();
                Log.d("All", "id:" + fid + "fname:" + fname + "mname" + mname + "lname" + lname);
                // The placeholder entry of either spinner aborts the click with a toast before
                // validate() runs, and city or lic_type keeps its value from an earlier click.
                if (!(sp_city.getSelectedItem().toString().trim().equals("Choose City"))) {
                    city = sp_city.getSelectedItem().toString();
                } else {
                    Toast.makeText(getApplicationContext(), "Choose One City", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!(sp_lic_type.getSelectedItem().toString().trim().equals("Choose Driving Licence Type"))) {
                    lic_type = sp_lic_type.getSelectedItem().toString();
                } else {
                    Toast.makeText(getApplicationContext(), "Choose One Licence Type", Toast.LENGTH_LONG).show();
                    return;
                }
                // validate() comes from the base class, and the request is sent only when it
                // returns true.
                if (validate()) {
                    stringrequest(fid, fname, mname, lname, address, city, pincode, mob_no1, mob_no2, email, dob, lic_type, lic_no);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Fill All Fields", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void stringrequest(final String d_id, final String fname, final String mname, final String lname, final String address,
                               final String city, final String pincode, final String mob_num1, final String mob_num2, final String email,
                               final String dob, final String lic_type, final String lic_no) {
        // Each request gets its own dialog, separate from the pDialog field; the success,
        // server-error, JSON-error and network-error paths each dismiss it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // The listeners below run when the reply or failure arrives, after stringrequest has
        // already returned.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://driver-api.example/taxi/awt_taxiDProfileEdit.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());

                try {

                    JSONObject jObj = new JSONObject(response);
                    // getInt throws JSONException when "error" is missing or not numeric, which
                    // leads to the catch below; a value of 0 means the save succeeded.
                    int error = jObj.getInt("error");
                    if (error == 0) {
                        pDialog.dismiss();
                        // After the server accepts the edit, the cache is rewritten with the same
                        // twelve values that were posted; login_d_id is left as it was.
                        sh_login_editor.putString("login_d_fname", fname);
                        sh_login_editor.putString("login_d_mname", mname);
                        sh_login_editor.putString("login_d_lname", lname);
                        sh_login_editor.putString("login_d_address", address);
                        sh_login_editor.putString("login_d_city", city);
                        sh_login_editor.putString("login_d_mob1", mob_num1);
                        sh_login_editor.putString("login_d_mob2", mob_num2);
                        sh_login_editor.putString("login_d_pincode", pincode);
                        sh_login_editor.putString("login_d_dob", dob);
                        sh_login_editor.putString("login_d_lic_no", lic_no);
                        sh_login_editor.putString("login_d_lic_type", lic_type);
                        sh_login_editor.putString("login_d_email", email);
                        // commit() writes synchronously, so the new values are stored before
                        // Main_Nav is started.
                        sh_login_editor.commit();

                        Intent i = new Intent(Edit_Profile.this, Main_Nav.class);
                        startActivity(i);
                        // Finishing removes this screen, so Back from Main_Nav does not return to
                        // the submitted form.
                        Edit_Profile.this.finish();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Wrong tag", Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Profile Not Updated, Please Try Again", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.d("vollyError", String.valueOf(error));
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Profile Not Updated, Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this when it builds the POST body and form-encodes the map; the keys
            // are the server's names (mob_no1, lic_no), which differ from the login_d_* preference
            // keys.
            @Override
            protected Map<String, String> getParams() {

                // Posting parameters to profile edit url
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "awt_taxiDProfileEdit");
                params.put("driver_id", d_id);
                params.put("fname", fname);
                params.put("mname", mname);
                params.put("lname", lname);
                params.put("address", address);
                params.put("city", city);
                params.put("pincode", pincode);
                params.put("mob_no1", mob_num1);
                params.put("mob_no2", mob_num2);
                params.put("email", email);
                params.put("dob", dob);
                params.put("lic_no", lic_no);
                params.put("lic_type", lic_type);
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    private void updateLabel() {
        // For example, 5 March 2001 is written as "03/05/2001"; Locale.US keeps the output in
        // ASCII digits whatever the device language.
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        ed_dob.setText(sdf.format(calendar_dob.getTime()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
