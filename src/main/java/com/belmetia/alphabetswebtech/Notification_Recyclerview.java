/*
 * Loads the logged-in driver's notifications with a Volley POST and lists each one as text plus a
 * timestamp in a RecyclerView. onCreate sets up the toolbar and list, reads the driver id from the
 * sh_login preferences and passes it to stringrequest. The response listener parses each row into
 * a Nofication and appends it to the notifications list. Notification_Adapter keeps a reference to
 * that same list, and a new adapter is attached after each row. A server error code, a parse
 * failure and a network failure each end with a toast.
 */
package com.belmetia.alphabetswebtech;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification_Recyclerview extends AppCompatActivity  {

    Notification_Adapter notification_adapter;

    List<Nofication> notifications;

    RecyclerView recyclerView;

    /**
     * Scratch values for the row being parsed; they are overwritten on each loop pass and hold the
     * last row afterwards.
     */
    String not;
    String  date;

    SharedPreferences sh_login;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification__recyclerview);

        Toolbar toolbar = findViewById (R.id.notify_toolbar);
        setSupportActionBar (toolbar);
        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
        getSupportActionBar ().setDisplayShowHomeEnabled (true);

        sh_login = getSharedPreferences("sh_login",Context.MODE_PRIVATE);

        recyclerView=findViewById (R.id.notify_recycler_view);
        notifications=new ArrayList<> ();
        recyclerView.setLayoutManager (new LinearLayoutManager (this));
        recyclerView.setHasFixedSize (true);

        // Read once here; an absent id becomes an empty string and is still sent.
        String did = sh_login.getString("login_d_id","");
        stringrequest (did);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed ();
        return true;
    }


    /**
     * did is final so the anonymous getParams can capture it; Volley builds the form body from it
     * when the request is sent.
     */
    private void stringrequest(final String did) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/taxiawt/awt_taxiDNotification.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Notification", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException when error is missing, which lands in
                            // the catch below.
                            int error_code = jsonObject.getInt("error");

                            if (error_code == 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Log.e("size", String.valueOf (jsonArray.length ()));
                                // An empty data array leaves no adapter attached, so the list
                                // stays blank with no message.
                                for (int i = 0; i<jsonArray.length(); i++) {
                                    JSONObject jobj = jsonArray.getJSONObject(i);
                                    // A missing notif_dtime or notif_desc throws and stops the
                                    // loop; rows from earlier passes remain shown because their
                                    // adapter was already attached.
                                    date = jobj.getString("notif_dtime");
                                    not =jobj.getString("notif_desc");

                                    Nofication notification=new Nofication ();
                                    notification.setDate (date);
                                    notification.setNot (not);
                                    notifications.add (notification);
                                    // Each pass replaces the adapter with one over the same
                                    // growing list, so after the last pass it covers every parsed
                                    // row.
                                    notification_adapter = new Notification_Adapter (notifications, getApplicationContext ());
                                    recyclerView.setAdapter (notification_adapter);
                                }
                            }

                            else {
                                // Any non-zero error code is reported with this toast.
                                Toast.makeText (getApplicationContext (), "No Fare History", Toast.LENGTH_LONG).show ();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace ();
                            Toast.makeText (getApplicationContext (), "Notifications Not Loaded, Please Try Again", Toast.LENGTH_LONG).show ();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d ("Error", "Error: " + error.getMessage ());
                Log.d ("vollyError", String.valueOf (error));
                Toast.makeText (getApplicationContext (), "Notifications Not Loaded, Please Try Again", Toast.LENGTH_LONG).show ();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<> ();
                map.put ("tag", "awt_taxiDNotification");
                map.put ("driver_id", did);

                return map;

            }
        };
        // Queued asynchronously on the shared app queue under the tag string_req; the screen stays
        // empty until a response arrives.
        AppController.getInstance ().addToRequestQueue (stringRequest, "string_req");

    }

}
