/*
 * Collects a driver's sign-up details in a form, posts them to a sign-up endpoint, and on success
 * opens CarDetail with the driver id the server returns. onCreate binds the views, fills the city
 * and licence-type spinners with a placeholder first entry, and wires a date picker to the
 * date-of-birth field. The proceed button copies the field texts into the string fields, checks
 * validate() and both spinner selections, and only then calls stringrequest. The request goes
 * through the AppController queue, and Volley delivers its reply to the listeners on the main
 * thread.
 */
package com.belmetia.alphabetswebtech;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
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

/**
 * validate(), which the proceed button calls, is not declared here, so it comes from AppActivity
 * or a type above it.
 */
public class DriverSignup extends AppActivity {
    private static final String TAG = DriverSignup.class
            .getSimpleName();
    ProgressDialog progressDialog;
    Spinner sp_city, sp_lic_type;

    /**
     * These Saripaar annotations declare rules that a Saripaar validator reads from the fields:
     * exactly 6 characters for the pincode, exactly 10 for the first mobile number, and at most 10
     * for the second, which may stay empty, as may the email.
     */
    @Length(max = 6, min = 6, message = "Please Enter valid Pincode")
    EditText ed_pincode;
    @NotEmpty(message = "Please enter All Fields")
    EditText ed_mn, ed_ln, ed_address, ed_fn, ed_lic_no, ed_dob;
    @Length(max = 10, min = 10, message = "Please Enter valid Mbileno")
    @NotEmpty
    EditText ed_mo1;

    @Length(max = 10)
    @Optional
    EditText ed_mo2;
    @Optional
    EditText ed_email;
    /**
     * These hold the texts copied at the last click. If a spinner is on its placeholder, city or
     * lic_type keeps its earlier value, but the request is only sent when both spinners hold real
     * entries, so both values are current then.
     */
    String address, pincode, fname, mname, lic_v_till, mob_no2,
            lname, dob, email, mob_no1, city, lic_type, lic_v_frm, lic_no;
    Button btn_proceed;
    TextView txt_demo;
    /**
     * calendar_dob starts at the current date, so the first date of birth picker opens on today.
     */
    final Calendar calendar_dob = Calendar.getInstance();
    final Calendar calendar_from = Calendar.getInstance();
    final Calendar calendar_to = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_signup);
        Toolbar toolbar = findViewById(R.id.driver_signup_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // This lifts all StrictMode thread checks for the main thread on releases above
        // Gingerbread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        ed_fn = findViewById(R.id.d_signup_fn);
        ed_mn = findViewById(R.id.d_signup_mn);
        ed_ln = findViewById(R.id.d_signup_ln);
        ed_address = findViewById(R.id.d_signup_address);
        ed_pincode = findViewById(R.id.d_signup_pincode);
        ed_mo1 = findViewById(R.id.d_signup_first_mo);
        ed_mo2 = findViewById(R.id.d_signup_second_mo);
        ed_email = findViewById(R.id.d_signup_email);
        ed_lic_no = findViewById(R.id.d_signup_lic_no);
        btn_proceed = findViewById(R.id.d_signup_proceed_btn);
        sp_city = findViewById(R.id.d_signup_city);
        sp_lic_type = findViewById(R.id.d_signup_lic_type);
        ed_dob = findViewById(R.id.d_signup_dob);
        //set adapter city spinner
        String[] cities = new String[]{
                "Choose City", "Jamnagar"
        };
        // Entry 0 is a placeholder. The click handler finds it by comparing against the text
        // "Choose City", so renaming it here means changing those comparisons too.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_city.setAdapter(dataAdapter);
        //lic type
        String[] licTypes = new String[]{
                "Choose Driving Licence Type", "State", "International"
        };
        // As with cities, the "Choose Driving Licence Type" text is matched by string in the click
        // handler.
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, licTypes);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_lic_type.setAdapter(dataAdapter2);

        // This writes the chosen date back into calendar_dob, so the picker reopens on the last
        // chosen date. Calendar months run from 0 to 11, as the picker reports them.
        final DatePickerDialog.OnDateSetListener date_dob = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar_dob.set(Calendar.YEAR, year);
                calendar_dob.set(Calendar.MONTH, monthOfYear);
                calendar_dob.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        // With no key listener the keyboard cannot edit the field, so its text only comes from
        // updateLabel.
        ed_dob.setKeyListener(null);

        ed_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on whatever calendar_dob holds, which is today or the last date
                // set.
                int year = calendar_dob.get(Calendar.YEAR);
                int month = calendar_dob.get(Calendar.MONTH);
                int day = calendar_dob.get(Calendar.DAY_OF_MONTH);

                new DatePickerDialog(DriverSignup.this, date_dob, year, month, day).show();
            }
        });

        //dob calendar initialzation end


        btn_proceed.setOnClickListener(new View.OnClickListener() {
            // Example: the city is Jamnagar, the licence type is still on its placeholder and
            // validate() is true. The first check sets city, the second shows "Choose One Licence
            // Type", and then, because && binds tighter than || and only one spinner is on its
            // placeholder, the first branch is skipped and the second shows "Please choose One
            // Option". No request is sent.
            @Override
            public void onClick(View v) {
                // A placeholder here only shows a toast. The handler carries on, so a second toast
                // from the checks below can follow.
                if (!sp_city.getSelectedItem().toString().trim().equals("Choose City"))
                    city = sp_city.getSelectedItem().toString();
                else
                    Toast.makeText(getApplicationContext(), "Choose One City", Toast.LENGTH_LONG).show();
                if (!sp_lic_type.getSelectedItem().toString().trim().equals("Choose Driving Licence Type"))
                    lic_type = sp_lic_type.getSelectedItem().toString();
                else
                    Toast.makeText(getApplicationContext(), "Choose One Licence Type", Toast.LENGTH_LONG).show();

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

                // The request is sent only when every field is valid and both spinners are past
                // their placeholder entries.
                if (!validate() || sp_city.getSelectedItem().toString().trim().equals("Choose City") && sp_lic_type.getSelectedItem().toString().trim().equals("Choose Driving Licence Type"))
                    Toast.makeText(getApplicationContext(), "Please Fill All Fields", Toast.LENGTH_LONG).show();
                else if (sp_city.getSelectedItem().toString().trim().equals("Choose City") || sp_lic_type.getSelectedItem().toString().trim().equals("Choose Driving Licence Type"))
                    Toast.makeText(getApplicationContext(), "Please choose One Option", Toast.LENGTH_LONG).show();
                else
                    stringrequest(fname, mname, lname, mob_no1, mob_no2, address, city, pincode, email, dob, lic_type, lic_no);
            }
        });
    }

    /**
     * The toolbar's up arrow acts like the back button. Returning true marks the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Example: calendar_dob holds MONTH 2 (March), day 5, year 2001, which formats as
     * "03/05/2001". Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private void updateLabel() {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_dob.setText(sdf.format(calendar_dob.getTime()));
    }


    /**
     * The parameters are final so the anonymous getParams can read them when Volley builds the
     * POST body.
     */
    private void stringrequest(final String fname, final String mname,
                               final String lname, final String mob_no1, final String mob_no2, final
                               String address, final String city, final String pincode, final String email, final String dob, final String lic_type, final String lic_no) {
        String url = "https://api.example/taxiawt/awtTaxiDriverSignUp.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The raw body is logged before parsing, so replies that are not JSON still show
                // up in the log.
                Log.d(TAG, response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws JSONException if "error" is missing or not a number. The catch
                    // below only prints it, so the user sees nothing in that case.
                    int error = json.getInt("error");
                    if (error == 0) {
                        // CarDetail gets the server's "awt_driver_id" as the int extra "d_id".
                        Intent intent = new Intent(DriverSignup.this, CarDetail.class);
                        intent.putExtra("d_id", json.getInt("awt_driver_id"));
                        startActivity(intent);
                        // finish removes this form from the back stack, so going back from
                        // CarDetail does not reopen it.
                        finish();
                    } else {
                        // On a nonzero error the message shown comes from the "success_msg" key.
                        Toast.makeText(getApplicationContext(), json.getString("success_msg"), Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and non-2xx replies reach this listener, and the form
                // stays open so the user can try again.
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Error" + error.getMessage(),
                        Toast.LENGTH_LONG).show();
                Log.d("vollyError", String.valueOf(error));
            }
        }) {

            // Volley form-encodes this map as the POST body. The "tag" entry is fixed, and mob_no2
            // and email can be empty strings.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to sign-up url
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "awtTaxiDriverSignUp");
                params.put("fname", fname);
                params.put("mname", mname);
                params.put("lname", lname);
                params.put("address", address);
                params.put("city", city);
                params.put("pincode", pincode);
                params.put("mob_no1", mob_no1);
                params.put("mob_no2", mob_no2);
                params.put("email", email);
                params.put("dob", dob);
                params.put("lic_no", lic_no);
                params.put("lic_type", lic_type);

                return params;
            }

        };

        // The request is queued under the tag "string_req".
        AppController.getInstance().addToRequestQueue(strReq,
                "string_req");

        // The policy is set after the request is queued: an initial timeout of 0 ms, with Volley's
        // default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
