/*
 * Changes the driver's MPIN: the PIN typed into the Pinview is posted with the stored driver id
 * and the user flag "d". A reply with error 0 closes the screen, and any other value shows a
 * toast. The toolbar's up arrow acts like the back button.
 */
package com.belmetia.alphabetswebtech;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.goodiebag.pinview.Pinview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Change_MPIN extends AppActivity
{

    Pinview pinview;
    Button btn_change;

    private static final String TAG = "ChangeMPIN";
    SharedPreferences sh_login;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changempin);

        Toolbar toolbar = findViewById(R.id.changempin_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setSubtitleTextColor(getResources().getColor(android.R.color.white));

        // login_d_id must already hold a numeric driver id, because the click handler parses it.
        sh_login = getSharedPreferences("sh_login", MODE_PRIVATE);

        pinview = findViewById(R.id.changempin_pinview);
        btn_change = findViewById(R.id.btn_change_mpin);

        pinview.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
            }
        });

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A missing login_d_id yields the default, which parseInt rejects with
                // NumberFormatException. The PIN is sent exactly as getValue returns it.
                int d_id = Integer.parseInt(sh_login.getString("login_d_id",""));
                stringrequest(d_id,"d", pinview.getValue());
            }
        });

    }

    /**
     * Returning true marks up navigation as handled after it is passed on to the back behaviour.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    /**
     * Posts the id, user-type flag and new PIN as form fields. A reply with error 0 leaves the
     * screen through onBackPressed, and any other error value shows a toast. A reply that is not
     * JSON, or lacks error, is only logged and leaves the user on the screen.
     */
    private void stringrequest(final int d_id, final String arg, final String value)
    {
        StringRequest str = new StringRequest(Request.Method.POST, "https://api.example/taxiawt/awt_taxiChangeMpin.php", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                Log.d(TAG, response.toString());
                try
                {
                    JSONObject obj = new JSONObject(response);
                    int error = obj.getInt("error");
                    if (error == 0)
                    {
                        onBackPressed();
                    } else
                        {
                        Toast.makeText(getApplicationContext(), "Username or Password Wrong", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.d("vollyError", String.valueOf(error));
                // Network and HTTP failures show a retry message, and the entered PIN stays in the
                // view for another attempt.
                Toast.makeText(getApplicationContext(), "MPIN Not Changed, Please Try Again", Toast.LENGTH_LONG).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                // tag names the server action; awt_users_flag carries arg, which the only caller
                // sets to "d".
                params.put("tag", "awt_taxiChangeMpin");
                params.put("awt_users_id", String.valueOf(d_id));
                params.put("awt_users_flag", arg);
                params.put("awt_users_password", value);
                return params;
            }
        };
        // The request is queued on the shared queue under the tag string_req, and its callbacks
        // run later, so this method returns at once.
        AppController.getInstance().addToRequestQueue(str, "string_req");
    }
}
