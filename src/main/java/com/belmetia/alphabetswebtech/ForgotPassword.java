/*
 * Starts an MPIN reset for a driver identified by mobile number. The button checks the field with
 * the base-class validate(), and then stringrequest posts the number to the reset endpoint. A
 * reply with error 0 sends the user to LoginActivity and closes this screen. Any other error
 * value, unreadable JSON or a network failure only shows a toast and leaves the screen open for
 * another try.
 */
package com.belmetia.alphabetswebtech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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

public class ForgotPassword extends AppActivity {
    private static final String TAG = "ForgotPassword";
    Button btn;
    /**
     * Must be non-empty and exactly ten characters; the text is read untrimmed, so surrounding
     * spaces count toward the ten.
     */
    @Length(min = 10, max = 10, message = "Please Enter valid Mobile Number")
    @NotEmpty
    TextView txt_mobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        btn = findViewById(R.id.btn_forgot_password);
        txt_mobile = findViewById(R.id.forgot_password_mobile);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mob = txt_mobile.getText().toString();
                // Nothing is sent unless validate() accepts the annotated field.
                if (validate()) {
                    stringrequest(mob);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter valid Mobile No", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void stringrequest(final String mob) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://driver-api.example/taxi/awt_taxiResetPwd.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing or non-numeric "error" raises JSONException and takes the catch
                    // path; any non-zero value is reported as an unregistered number.
                    int error = jObj.getInt("error");
                    if (error == 0) {

                        // On success the user goes back to login, and this screen finishes so Back
                        // does not reopen it.
                        Intent intent_reset = new Intent(ForgotPassword.this, LoginActivity.class);
                        startActivity(intent_reset);
                        ForgotPassword.this.finish();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Mobile Not Registered", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "MPIN Not Reset, Please Try Again", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.d("vollyError", String.valueOf(error));
                Toast.makeText(getApplicationContext(), "MPIN Not Reset, Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // Posting parameters to reset password url
                Map<String, String> params = new HashMap<String, String>();
                // type is always "1" from this screen; tag names the endpoint action, and
                // contactno carries the number as typed.
                params.put("tag", "awt_taxiResetPwd");
                params.put("type", "1");
                params.put("contactno", mob);
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }
}
