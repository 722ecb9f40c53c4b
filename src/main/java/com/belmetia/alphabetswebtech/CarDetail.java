/*
 * Collects a vehicle number and model for the driver whose id arrives in the "d_id" extra and
 * posts them to the car detail endpoint. On success it opens CarOwnerAttachment with the new
 * vehicle id and closes itself. AppActivity.validate() must pass before anything is posted;
 * otherwise only a toast appears. Replies are handled in Volley's callbacks on the main thread,
 * where an error value other than 0 shows the server's message.
 */
package com.belmetia.alphabetswebtech;

import android.content.Intent;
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
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the new driver's vehicle, then opens the vehicle photos for it.
 */
public class CarDetail extends AppActivity {
    private static final String TAG = "CarDetail";
    /**
     * The annotation applies to both fields declared on the next line, so leaving either box empty
     * fails validation and shows this message on that box.
     */
    @NotEmpty(message = "Please enter All Fields")
    EditText ed_number, ed_model;
    Button btn_proceed;
    int d_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail);
        // A missing extra gives 0, which is still posted as driver_id.
        d_id = getIntent().getIntExtra("d_id", 0);
        ed_number = findViewById(R.id.car_detail_number);
        ed_model = findViewById(R.id.car_detail_model);
        btn_proceed = findViewById(R.id.car_detail_proceed_btn);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    stringrequest(d_id, ed_number.getText().toString(), ed_model.getText().toString());
                } else {
                    Toast.makeText(getApplicationContext(), "Please Fill All Fields", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void stringrequest(final int d_id, final String number, final String model) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.example/taxiawt/awtTaxiCarDetail.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    // Only an error value of 0 counts as success. Any other value, e.g. 1, keeps
                    // the screen open and toasts success_msg. A missing key throws JSONException,
                    // and the reply is only printed.
                    if (json.getInt("error") == 0) {
                        Intent intent = new Intent(CarDetail.this, CarOwnerAttachment.class);
                        // getInt also accepts a numeric string for awt_vehicle_id, e.g. "15"
                        // becomes 15.
                        intent.putExtra("v_id", json.getInt("awt_vehicle_id"));
                        startActivity(intent);
                        // Removes this form from the back stack, so Back cannot submit the vehicle
                        // a second time.
                        finish();
                    } else {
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
                VolleyLog.d("Error", "Error: " + error.getMessage());
                // Network failures are only logged. The user sees no message and can press Proceed
                // again.
                Log.d("vollyError", String.valueOf(error));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "awtTaxiCarDetail");
                params.put("driver_id", String.valueOf(d_id));
                params.put("v_number", number);
                params.put("v_model", model);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }
}
