/*
 * Logs a driver in by mobile number and MPIN. Once validation passes, the pair is posted as
 * contactno and password. A reply with error 0 copies the driver and vehicle record under "data"
 * into the "sh_login" preferences, then opens Main_Nav and closes this screen. MainActivity checks
 * the "login_d_id" key written here to skip this screen on later launches. Two links open
 * ForgotPassword and DriverSignup without closing this screen, so Back returns here.
 */
package com.belmetia.alphabetswebtech;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AppActivity so that validate() checks the Saripaar annotations on its fields.
 */
public class LoginActivity extends AppActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Exactly ten characters are required. A nine-digit number such as 980000000 fails this rule,
     * and the box shows the message.
     */
    @Length(min = 10, max = 10, message = "Please Enter valid Mobile Number")
    @NotEmpty
    EditText ed_mobile;
    /**
     * Only emptiness is checked, so an MPIN of any length is sent.
     */
    @NotEmpty(message = "Please Enter MPIN")
    EditText ed_mpin;
    Button btn_login;
    SharedPreferences sh_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Private preferences file, opened by the same name in MainActivity and TkAcceptBooking to
        // read the logged-in driver.
        sh_login = getSharedPreferences("sh_login", MODE_PRIVATE);
        ed_mobile = findViewById(R.id.login_mobile);
        ed_mpin = findViewById(R.id.login_mpin);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a rule fails, its message appears on the box and this toast is shown as
                // well.
                if (validate()) {
                    stringrequest(ed_mobile.getText().toString(), ed_mpin.getText().toString());
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter valid Mobile No", Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.login_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPassword.class));
            }
        });
        findViewById(R.id.login_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, DriverSignup.class));
            }
        });
    }

    private void stringrequest(final String mob, final String mpin) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.example/taxiawt/awt_taxiLogin.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());

                try {
                    // A reply that is not JSON, or that lacks error, data or any key read below,
                    // throws JSONException. The exception is only printed, and the editor's
                    // pending values are dropped because commit() is never reached.
                    JSONObject jObj = new JSONObject(response);
                    int error = jObj.getInt("error");
                    if (error == 0) {
                        JSONObject d = jObj.getJSONObject("data");
                        SharedPreferences.Editor sh_login_editor = sh_login.edit();
                        // Every value, numeric ids included, is stored as a string, so readers
                        // must use getString; TkAcceptBooking, for example, posts login_d_id
                        // exactly as stored.
                        sh_login_editor.putString("login_d_id", d.getString("awt_driver_id"));
                        sh_login_editor.putString("login_d_fname", d.getString("fname"));
                        sh_login_editor.putString("login_d_mname", d.getString("mname"));
                        sh_login_editor.putString("login_d_lname", d.getString("lname"));
                        sh_login_editor.putString("login_d_address", d.getString("address"));
                        sh_login_editor.putString("login_d_city", d.getString("city"));
                        sh_login_editor.putString("login_d_pincode", d.getString("pincode"));
                        sh_login_editor.putString("login_d_mob1", d.getString("mob_no1"));
                        sh_login_editor.putString("login_d_mob2", d.getString("mob_no2"));
                        sh_login_editor.putString("login_d_email", d.getString("email"));
                        sh_login_editor.putString("login_d_dob", d.getString("dob"));
                        sh_login_editor.putString("login_d_lic_no", d.getString("lic_no"));
                        sh_login_editor.putString("login_d_lic_type", d.getString("lic_type"));
                        sh_login_editor.putString("login_v_id", d.getString("awt_vehicle_id"));
                        sh_login_editor.putString("login_v_photo1", d.getString("photo1"));
                        sh_login_editor.putString("login_v_photo2", d.getString("photo2"));
                        sh_login_editor.putString("login_v_photo3", d.getString("photo3"));
                        sh_login_editor.putString("login_v_photo4", d.getString("photo4"));
                        sh_login_editor.putString("login_v_rcbook_photo", d.getString("rcbook_photo"));
                        sh_login_editor.putString("login_v_puc_photo", d.getString("puc_photo"));
                        // These two keys have no login_ prefix and differ in case ("Start-Date",
                        // "End-date"), so any reader must use these exact spellings.
                        sh_login_editor.putString("Start-Date", d.getString("start_date"));
                        sh_login_editor.putString("End-date", d.getString("end_date"));
                        // commit() writes synchronously before Main_Nav starts, so the next screen
                        // reads the complete record.
                        sh_login_editor.commit();
                        // CarOwnerAttachment shows the stored photos of this vehicle
                        getSharedPreferences("user_ids", MODE_PRIVATE).edit().putString("u_v_id", d.getString("awt_vehicle_id")).commit();

                        // Main_Nav is started before finish(), which removes the login form so
                        // that Back from Main_Nav does not return to it.
                        startActivity(new Intent(LoginActivity.this, Main_Nav.class));
                        finish();
                    } else {
                        // The server's reason is not shown; every non-zero error gives this same
                        // message.
                        Toast.makeText(getApplicationContext(),
                                "Mobile No or MPIN Wrong", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                // Failed requests are only logged, and the form stays as it was for another try.
                Log.d("vollyError", String.valueOf(error));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "awt_taxiLogin");
                params.put("contactno", mob);
                params.put("password", mpin);
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }
}
