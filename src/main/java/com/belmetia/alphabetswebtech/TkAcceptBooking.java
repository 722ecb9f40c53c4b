/*
 * Shows the booking number from the "booking_id" extra. When the complete button is pressed, it
 * posts that number with the logged-in driver id and status 2 to the accept-booking endpoint. An
 * error value of 0 starts Main_Nav and closes the activities behind it; any other value toasts
 * "Not Completed" and the screen stays open. Network failures are only logged.
 */
package com.belmetia.alphabetswebtech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completes the booking that MapsActivity hands on (status 2), then returns to Main_Nav.
 */
public class TkAcceptBooking extends AppCompatActivity {
    int booking_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tk_accept_booking);
        // A missing extra gives 0, which is both shown and posted as booking 0.
        booking_id = getIntent().getIntExtra("booking_id", 0);
        ((TextView) findViewById(R.id.tk_booking_txt)).setText("Booking No: " + booking_id);
        findViewById(R.id.tk_btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The driver id is read from sh_login at click time. Without a stored login it is
                // the empty string, and that empty string is still posted.
                stringrequest(getSharedPreferences("sh_login", MODE_PRIVATE).getString("login_d_id", ""), booking_id);
            }
        });
    }

    private void stringrequest(final String driver_id, final int booking_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/taxiawt/awt_taxiAcceptBooking.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TkAcceptBooking", response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("error") == 0) {
                        startActivity(new Intent(TkAcceptBooking.this, Main_Nav.class));
                        // finishAffinity() finishes this activity and those below it in the task,
                        // so Main_Nav becomes the only screen left; plain finish() would keep the
                        // earlier booking screens behind it.
                        finishAffinity();
                    } else {
                        Toast.makeText(getApplicationContext(), "Not Completed", Toast.LENGTH_LONG).show();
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
                Log.d("vollyError", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "awt_taxiAcceptBooking");
                params.put("driver_id", driver_id);
                params.put("booking_id", String.valueOf(booking_id));
                // This screen always sends status "2". The booking id is sent as its decimal
                // string, e.g. 57 becomes "57".
                params.put("booking_status", "2");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "string_req");
    }
}
