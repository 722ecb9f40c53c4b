/*
 * Fetches the logged-in driver's booking list with a Volley POST and turns each JSON row into a
 * MyFare shown in a RecyclerView. A tap on a row opens MapsActivity with that booking's details as
 * intent extras. onCreate sets up the toolbar and list, then calls stringrequest. The response
 * listener fills myFareList and installs the adapter with this activity as its click listener.
 * onItemClick reads back from myFareList by position, so it relies on the adapter's positions
 * following that list's order.
 */
package com.belmetia.alphabetswebtech;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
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

public class Myfare_Recyclerview extends AppCompatActivity implements Myfare_Adapter.OnItemClickListener {

    Myfare_Adapter myfare_adapter;

    /**
     * Grows by one MyFare per parsed row and is never cleared, so a second call to stringrequest
     * would append after the rows already there.
     */
    List<MyFare> myFareList;

    RecyclerView recyclerView;

    /**
     * Scratch values for the row being parsed: each loop pass overwrites them before copying them
     * into a new MyFare, so afterwards they hold the last row only.
     */
    public String passanger;
    public String email;
    public String contactno;
    public int booking_id;
    public String msg;
    public String p_addresss;
    public String d_address;
    public String user_name;
    public String user_contactno;
    public String user_photo;
    /**
     * Boxed Doubles because optDouble's primitive result is autoboxed into them.
     */
    public Double p_lat;
    public Double p_lng;
    public Double d_lat;
    public Double d_lng;

    ArrayList<String> arrayList;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfare__recyclerview);

        // Created before the request is sent so the response listener always has a list to add to.
        myFareList = new ArrayList<> ();

        Toolbar toolbar = findViewById (R.id.myfare_toolbar);
        setSupportActionBar (toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called just
        // above with the layout's toolbar.
        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
        getSupportActionBar ().setDisplayShowHomeEnabled (true);

        recyclerView = findViewById (R.id.myfare_recycler_view);
        recyclerView.setLayoutManager (new LinearLayoutManager (this));
        recyclerView.setHasFixedSize (true);


        arrayList = new ArrayList<> ();

        // Sends the request asynchronously, so the list stays empty until the Volley response
        // arrives.
        stringrequest ();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed ();
        return true;
    }

    /**
     * Builds and queues a form-encoded POST. Volley calls getParams when it builds the body, so
     * the driver id is read from preferences at send time, not when this request object is
     * created.
     */
    private void stringrequest() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/taxiawt/awt_taxiBookingList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Home", response.toString());
                        try {
                            // Expected shape is an object with an integer error and, when error is
                            // 0, a data array of booking objects; any other error value takes the
                            // else branch.
                            JSONObject jsonObject = new JSONObject(response);
                            int error_code = jsonObject.getInt("error");

                            if (error_code == 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Log.e("size", String.valueOf (jsonArray.length ()));
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jobj = jsonArray.getJSONObject(i);
                                    // getInt and getString throw JSONException on a missing key,
                                    // ending the loop; rows added on earlier passes stay in
                                    // myFareList and stay on screen, since the adapter is
                                    // installed at the end of each pass.
                                    booking_id =jobj.getInt("booking_id");
                                    passanger = jobj.getString("passenger");
                                    email = jobj.getString("email");
                                    contactno = jobj.getString("contact_no1");
                                    msg = jobj.getString("message");
                                    user_name=jobj.getString("awt_user_name");
                                    user_contactno=jobj.getString("awt_user_contactno");
                                    user_photo=jobj.getString("awt_user_photo");
                                    p_addresss=jobj.getString("pickup_address");
                                    d_address=jobj.getString("drop_address");
                                    // optDouble never throws: a missing or non-numeric coordinate
                                    // becomes NaN, which is carried into MyFare and later into the
                                    // MapsActivity extras unchanged.
                                    p_lat=jobj.optDouble("pickup_lat");
                                    p_lng=jobj.optDouble("pickup_lng");
                                    d_lat=jobj.optDouble("drop_lat");
                                    d_lng=jobj.optDouble("drop_lng");

                                    MyFare myFare=new MyFare();



                                    myFare.setBooking_id (booking_id);
                                    myFare.setPassanger (passanger);
                                    myFare.setEmail (email);
                                    myFare.setContact_no1 (contactno);
                                    myFare.setMessage (msg);
                                    myFare.setAwt_user_name (user_name);
                                    myFare.setAwt_user_contactno (user_contactno);
                                    myFare.setAwt_user_photo (user_photo);
                                    myFare.setPickup_address (p_addresss);
                                    myFare.setDrop_address (d_address);
                                    myFare.setPickup_lat (p_lat);
                                    myFare.setPickup_lng (p_lng);
                                    myFare.setDrop_lat (d_lat);
                                    myFare.setDrop_lng (d_lng);
                                    myFareList.add (myFare);

                                    Toast.makeText (getApplicationContext (), "passenger"+passanger, Toast.LENGTH_LONG).show ();
                                    Toast.makeText (getApplicationContext (), "p_add"+p_addresss, Toast.LENGTH_LONG).show ();
                                    // The adapter is rebuilt and reattached on every pass, so once
                                    // the loop finishes the installed one covers all parsed rows;
                                    // for an empty data array no adapter is set at all.
                                    myfare_adapter = new Myfare_Adapter (myFareList, getApplicationContext ());
                                    recyclerView.setAdapter (myfare_adapter);
                                    // Registering this activity routes row taps to onItemClick
                                    // below.
                                    myfare_adapter.setOnItemClickListener (Myfare_Recyclerview.this);

                                }
                            }

                            else {
                                Toast.makeText (getApplicationContext (), "Username or Password Wrong", Toast.LENGTH_LONG).show ();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace ();
                            Toast.makeText (getApplicationContext (), "Fares Not Loaded, Please Try Again", Toast.LENGTH_LONG).show ();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d ("Error", "Error: " + error.getMessage ());
                Log.d ("vollyError", String.valueOf (error));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<> ();
                map.put ("tag", "awt_taxiBookingList");
                // Driver id saved under sh_login/login_d_id; if it is absent, an empty string is
                // sent.
                map.put ("car_driver_id", getSharedPreferences ("sh_login", MODE_PRIVATE).getString ("login_d_id", ""));

                return map;

            }
        };
        // Queued on the app-wide request queue under the tag string_req.
        AppController.getInstance ().addToRequestQueue (stringRequest, "string_req");

    }

    @Override
    public void onItemClick(int position) {

        Intent intent = new Intent (this, MapsActivity.class);
       MyFare clickedItem = myFareList.get(position);

        // MapsActivity has to read these exact keys; booking_id travels as an int and the four
        // coordinates as Double extras, possibly NaN.
        intent.putExtra ("passenger", clickedItem.getPassanger ());
        intent.putExtra ("booking_id", clickedItem.getBooking_id ());
        intent.putExtra ("email", clickedItem.getEmail ());
        intent.putExtra ("contactno", clickedItem.getContact_no1 ());
        intent.putExtra ("msg", clickedItem.getMessage ());
        intent.putExtra ("user_name", clickedItem.getAwt_user_name ());
        intent.putExtra ("user_contactno", clickedItem.getAwt_user_contactno ());
        intent.putExtra ("photo", clickedItem.getAwt_user_photo ());
        intent.putExtra ("pickup_address", clickedItem.getPickup_address ());
        intent.putExtra ("drop_address", clickedItem.getDrop_address ());
        intent.putExtra ("p_lat", clickedItem.getPickup_lat ());
        intent.putExtra ("p_lng", clickedItem.getPickup_lng ());
        intent.putExtra ("d_lat", clickedItem.getDrop_lat ());
        intent.putExtra ("d_lng", clickedItem.getDrop_lng ());
        startActivity (intent);

    }
}
