/*
 * Loads the logged-in driver's booking history from the server and lists it. onCreate sets up the
 * toolbar and a vertical RecyclerView, then stringrequest posts the driver id read from the
 * "sh_login" preferences. On a zero error code, each row of the response's data array becomes a
 * MyFareHistory with display prefixes. The row is appended to myFareList and shown through a
 * MyfareHistory_Adapter that reports taps back to this activity. Other outcomes end in a toast or
 * a log line.
 */
package com.belmetia.alphabetswebtech;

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

public class MyfareHistory_Recyclerview extends AppCompatActivity implements MyfareHistory_Adapter.OnItemClickListener {
    RecyclerView recyclerView;
    MyfareHistory_Adapter myfare_adapter;
    /**
     * Scratch values for the row being parsed; every loop pass overwrites them, so afterwards they
     * hold only the last row.
     */
    public String passanger;
    public String email;
    public String contactno;
    public String msg;

    public String user_name;
    public String user_contactno;
    public String user_photo;
    public String p_addresss;
    public String d_address;
    public Double p_lat;
    public Double p_lng;
    public Double d_lat;
    public Double d_lng;
    ArrayList<String> arrayList;
    SharedPreferences sh_login;

    /**
     * Shared by reference with each adapter created in the response handler.
     */
    List<MyFareHistory> myFareList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfare__recyclerview);
        myFareList = new ArrayList<>();
        sh_login = getSharedPreferences("sh_login", MODE_PRIVATE);


        Toolbar toolbar = findViewById(R.id.myfare_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        recyclerView = findViewById(R.id.myfare_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        arrayList = new ArrayList<>();
        // Runs once per onCreate, so a recreated activity fetches the history again into a fresh
        // list.
        stringrequest();

    }
    @Override
    public boolean onSupportNavigateUp(){
        // The toolbar's up arrow acts like the back button and closes this screen.
        onBackPressed();
        return true;
    }


    private void stringrequest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://taxi-server.example/taxiawt/awt_taxiBookingHistory.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("Home", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A non-zero code is treated as an empty history and shows "No Fare
                            // History".
                            if (jsonObject.getInt("error") == 0) {

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Log.e("size", String.valueOf(jsonArray.length()));
                                // An empty data array leaves the list empty and attaches no
                                // adapter, and no message is shown.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject datajsonobject = jsonArray.getJSONObject(i);
                                    // getString throws JSONException when a key is missing. That
                                    // stops the loop and shows the "not loaded" toast, while rows
                                    // added before it stay in myFareList.
                                    passanger = datajsonobject.getString("passenger");
                                    email = datajsonobject.getString("email");
                                    contactno = datajsonobject.getString("contact_no1");
                                    msg = datajsonobject.getString("message");
                                    user_name = datajsonobject.getString("awt_user_name");
                                    user_contactno = datajsonobject.getString("awt_user_contactno");
                                    user_photo = datajsonobject.getString("awt_user_photo");
                                    p_addresss = datajsonobject.getString("pickup_address");
                                    d_address = datajsonobject.getString("drop_address");
                                    // optDouble yields NaN instead of throwing when a coordinate
                                    // is missing or not numeric, so coordinates never stop the
                                    // parsing.
                                    p_lat = datajsonobject.optDouble("pickup_lat");
                                    p_lng = datajsonobject.optDouble("pickup_lng");
                                    d_lat = datajsonobject.optDouble("drop_lat");
                                    d_lng = datajsonobject.optDouble("drop_lng");



                                    MyFareHistory myFare = new MyFareHistory();
                                    myFare.setPassanger(passanger);
                                    myFare.setEmail(email);
                                    myFare.setContact_no1(contactno);
                                    myFare.setMessage(msg);
                                    // The prefixes are for display, so a row shows "Name:"
                                    // followed by the server value, and "DropLoc   :" keeps its
                                    // padding spaces.
                                    myFare.setAwt_user_name("Name:"+user_name);
                                    myFare.setAwt_user_contactno("ContactNo:"+user_contactno);
                                    myFare.setAwt_user_photo(user_photo);
                                    myFare.setPickup_address("PickupLoc:"+p_addresss);
                                    myFare.setDrop_address("DropLoc   :"+d_address);
                                    myFare.setPickup_lat(p_lat);
                                    myFare.setPickup_lng(p_lng);
                                    myFare.setDrop_lat(d_lat);
                                    myFare.setDrop_lng(d_lng);


                                    myFareList.add(myFare);

                                    // A new adapter over the same list is built and attached on
                                    // each pass, so after the loop the attached adapter shows
                                    // every parsed row.
                                    myfare_adapter = new MyfareHistory_Adapter(myFareList,getApplicationContext() );

                                    recyclerView.setAdapter(myfare_adapter);
                                    myfare_adapter.setOnItemClickListener(MyfareHistory_Recyclerview.this);

                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "No Fare History", Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Fare History Not Loaded, Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, and the list stays empty with no message to
                // the user.
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.d("vollyError", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", "awt_taxiBookingHistory");
                // Falls back to an empty driver id when no login is stored.
                params.put("car_driver_id", sh_login.getString("login_d_id", ""));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "string_req");
    }

    /**
     * Rows are clickable, but the handler takes no action.
     */
    @Override
    public void onItemClick(int position) {
    }
}
