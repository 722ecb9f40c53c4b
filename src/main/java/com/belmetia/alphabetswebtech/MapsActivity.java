/*
 * Shows a driver's current booking on a map and lets the driver accept it, reject it or go on to
 * the fare-completion screen. Once the map fragment reports ready, onMapReady posts the logged-in
 * driver id to a booking-details endpoint. Its response fills the text views, adds pickup and drop
 * markers and picks which buttons show from is_accepted. Accept and reject post the booking_id
 * loaded by that response, with status 1 or 3, to an accept endpoint. That reply stores
 * booking_status in preferences and then swaps the buttons or returns to Main_Nav. Both requests
 * go through the AppController queue and update views from their callbacks.
 */
package com.belmetia.alphabetswebtech;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    PopupWindow mPopupWindow;
    String[] latlng;
    /**
     * Detail views filled by bookingrequest; txt_contactno shows the app user's number and
     * second_contactno shows the booking's contact_no1.
     */
    TextView txt_passenger,txt_email,txt_contactno,second_contactno,txt_username,txt_msg,pickup_address,txt_total_kms,drop_address,txt_total_rate;
    Toolbar toolbar;
    public String passanger,email,contactno,user_name,msg,total_farerate,total_kms,user_contactno,user_photo,p_addresss,d_address;
    Button accept,reject,click_completeFare;
    double p_lat,p_lng,d_lat,d_lng;
    LatLng pickup,drop;

    /**
     * Filled from the booking-details response. Until that response arrives it keeps its default
     * 0, and the accept, reject and complete-fare handlers send whatever value it holds when they
     * are tapped.
     */
    public int booking_id;
    int book_id;
    /**
     * Copy of the server's is_accepted. A value of 1 shows only the complete-fare button, 3 clears
     * the screen and leaves through a dialog, and any other value keeps the layout's default
     * button visibility.
     */
    int isaccepted=0;

    CoordinatorLayout ll;

    LinearLayout ll_accepted;
    SharedPreferences sh_login;
    SharedPreferences sh_booking_status;
    SharedPreferences.Editor sh_booking_status_editor;
    int booking_status;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Login preferences. Every request reads the driver id under "login_d_id", and falls back
        // to an empty string that is sent unchanged when no login is stored.
        sh_login = getSharedPreferences("sh_login", MODE_PRIVATE);

        // Second preference file, where stringrequest writes the server's booking_status string
        // under "booking_status". The editor is created once and reused for each commit.
        sh_booking_status = getSharedPreferences("sh_booking", MODE_PRIVATE);
        sh_booking_status_editor = sh_booking_status.edit();

        ll_accepted=findViewById(R.id.ll_map_accepted);
        accept=findViewById(R.id.map_btn_accept);
        reject=findViewById(R.id.map_btn_reject);
        toolbar = findViewById(R.id.map_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        ll=findViewById(R.id.maps_co_main);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
         toolbar.setTitle("Current Trip");

        // The map loads asynchronously, and onMapReady then starts the booking request, so markers
        // are only drawn once mMap exists. Without getMapAsync nothing on this screen would be
        // loaded, because bookingrequest is called only from onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        txt_passenger=findViewById(R.id.map_txt_passenger);
        txt_email=findViewById(R.id.map_txt_email);
        txt_contactno=findViewById(R.id.map_txt_contactno);
        second_contactno=findViewById(R.id.map_txt_second_contactno);

        txt_username=findViewById(R.id.map_txt_username);
        click_completeFare=findViewById(R.id.map_btn_completefare);
        txt_msg=findViewById(R.id.map_txt_msg);
        pickup_address=findViewById(R.id.map_txt_pickup_address);
        drop_address=findViewById(R.id.map_txt_drop_address);
        txt_total_kms=findViewById(R.id.map_txt_total_kms);
        txt_total_rate=findViewById(R.id.map_txt_total_rate);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String driver_id=sh_login.getString("login_d_id","");
                // Status 1 means accept. The buttons switch in the response handler, once the server
                // has accepted.
                stringrequest(driver_id,booking_id,1);

            }
        });


        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Status 3 means reject. On a successful reply, stringrequest opens Main_Nav and
                // closes this task.
                String driver_id=sh_login.getString("login_d_id","");
                stringrequest(driver_id,booking_id,3);
            }
        });


        click_completeFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            // Hands on the booking id loaded by bookingrequest, so the next screen works on
            // the same booking.
            Intent i=new Intent(MapsActivity.this, TkAcceptBooking.class);
                i.putExtra("booking_id",booking_id);
                startActivity(i);
            }
        });
    }


    /**
     * Called once the map is available; loads the current booking details for this driver.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        bookingrequest(sh_login.getString("login_d_id",""));
    }




    /**
     * Posts driver_id, booking_id and booking_status as form fields to the accept endpoint. On
     * error 0 it saves the reply's booking_id into book_id and its booking_status into
     * preferences. It then acts on the status it sent: 1 swaps accept and reject for the
     * complete-fare button, and 3 leaves for Main_Nav. A nonzero error shows "Not Accepted". The
     * parameters shadow the fields of the same names, so the anonymous classes read these final
     * copies.
     */
    private void stringrequest(final String driver_id, final int booking_id, final int booking_status){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/taxiawt/awt_taxiAcceptBooking.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Log.d("mapsActivity", response.toString());

                try {
                    JSONObject json = new JSONObject(response);
                    // A reply without an integer "error" throws JSONException, which is caught
                    // below with only a stack trace, so the buttons stay as they were.
                    int error= json.getInt("error");
                    if (error==0){
                        book_id = Integer.parseInt(json.getString("booking_id"));

                        // commit writes synchronously before the screen changes, so in the reject
                        // case the status is already saved when Main_Nav starts.
                        sh_booking_status_editor.putString("booking_status", json.getString("booking_status"));
                        sh_booking_status_editor.commit();

                        // Tests the status this call sent, not the booking_status the server
                        // returned. For example, a reply of error 0 to a status-1 request swaps
                        // the buttons whatever status the server reports.
                        if (booking_status==1){
                            accept.setVisibility(View.GONE);
                            reject.setVisibility(View.GONE);
                            click_completeFare.setVisibility(View.VISIBLE);
                        }
                        if (booking_status==3){
                            Intent i=new Intent(MapsActivity.this,Main_Nav.class);
                            startActivity(i);
                            // finishAffinity closes this activity and any below it in the same
                            // task, so pressing back in Main_Nav does not return to the rejected
                            // trip.
                            finishAffinity();
                        }


                    }else {

                        Toast.makeText(getApplicationContext(),"Not Accepted",Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();}


            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the screen is left as it was, so the driver can
                // try again.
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
                params.put("booking_status", String.valueOf(booking_status));


                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "string_req");




    }






    /**
     * Fetches the current booking for driver d_id and fills the screen. On error 0 it reads the
     * "data" object into the fields, sets the text views, adds a default pickup marker and a green
     * drop marker, and applies is_accepted. A nonzero error hides accept and reject and shows a
     * non-cancelable "Recently No Fare" dialog whose Ok returns to Main_Nav. Each call adds new
     * markers without clearing earlier ones.
     */
    private void bookingrequest( final String d_id){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/taxiawt/awt_taxiDBookingDetails.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Log.d("mapsActivity", response.toString());

                try {
                    JSONObject json = new JSONObject(response);
                    int error= json.getInt("error");
                    if (error==0){
                        JSONObject json_data = json.getJSONObject("data");
                        // Numeric fields arrive as strings and are parsed here; a bad id or status
                        // throws NumberFormatException, which the JSONException handler does not
                        // catch, while a missing or empty coordinate reads as NaN.
                        booking_id=Integer.parseInt(json_data.getString("booking_id"));
                        passanger=json_data.getString("passenger");
                        email=json_data.getString("email");
                        contactno=json_data.getString("contact_no1");
                        msg=json_data.getString("message");
                        user_name=json_data.getString("awt_user_name");
                        user_contactno=json_data.getString("awt_user_contactno");
                        isaccepted=Integer.parseInt(json_data.getString("is_accepted"));
                        user_photo=json_data.getString("awt_user_photo");

                        p_addresss=json_data.getString("pickup_address");
                        d_address=json_data.getString("drop_address");

                        p_lat=json_data.optDouble("pickup_lat");
                        p_lng=json_data.optDouble("pickup_lng");
                        d_lat=json_data.optDouble("drop_lat");
                        d_lng=json_data.optDouble("drop_lng");


                        total_farerate=json_data.getString("total_farerate");
                        total_kms=json_data.getString("total_farekms");




                        txt_passenger.setText(passanger);
                        txt_email.setText(email);
                        txt_contactno.setText(user_contactno);
                        second_contactno.setText(contactno);
                        txt_msg.setText(msg);
                        pickup_address.setText(p_addresss);
                        drop_address.setText(d_address);

                        txt_username.setText(user_name);

                        txt_total_kms.setText(total_kms+" Kms");
                        txt_total_rate.setText(total_farerate+" Rs.");


                        // LatLng clamps latitude to -90..90 and wraps longitude into -180..180, so
                        // out-of-range values still build a point.
                        pickup = new LatLng(p_lat,p_lng);
                        drop = new LatLng(d_lat,d_lng);

                        // Mark pickup and drop points and move the camera
                        mMap.addMarker(new MarkerOptions().position(pickup).title(p_addresss));
                        mMap.addMarker(new MarkerOptions().position(drop).title(d_address).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

                        // The second move replaces the first, so the camera ends centred on the
                        // drop point at zoom 14 and the pickup marker may lie off screen.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p_lat, p_lng), 14.0f));
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(d_lat, d_lng), 14.0f));

                        if (isaccepted==1){
                            accept.setVisibility(View.GONE);
                            reject.setVisibility(View.GONE);
                            click_completeFare.setVisibility(View.VISIBLE);
                        }
                        // Status 3 blanks the text views and leaves the screen through the dialog.
                        // Only the pickup and drop fields are reset, so the markers already added
                        // above stay on the map.
                        if (isaccepted==3){
                            txt_passenger.setText("");
                            txt_email.setText("");
                            txt_contactno.setText("");
                                    second_contactno.setText("");
                            txt_msg.setText("");
                            pickup_address.setText("");
                            drop_address.setText("");

                            txt_username.setText("");

                            txt_total_kms.setText("");
                            txt_total_rate.setText("");

                            pickup = new LatLng(0,0);
                            drop = new LatLng(0,0);

                            AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);
                            // Because setCancelable is false, back presses and outside taps do not
                            // dismiss the dialog, so Ok is the only way out. Ok finishes only this
                            // activity, unlike the finishAffinity used after a reject.
                            builder.setMessage("Recently No Fare")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            Intent i=new Intent(MapsActivity.this,Main_Nav.class);
                                            startActivity(i);
                                            finish();

                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();

                        }



                    }else {

                        // Nonzero error: no fields or views are filled, booking_id keeps its
                        // earlier value (0 on first load), and the same non-cancelable dialog is
                        // shown.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);
                        builder.setMessage("Recently No Fare")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        Intent i=new Intent(MapsActivity.this,Main_Nav.class);
                                        startActivity(i);
                                        finish();

                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();


                        // With these buttons hidden, no accept or reject can be sent from this
                        // screen for a booking that was not loaded.
                        accept.setVisibility(View.GONE);
                        reject.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();}


            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged. The map stays empty, the views keep
                // their layout text and the buttons keep their default visibility.
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.d("vollyError", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "awt_taxiDBookingDetails");
                // The driver id goes under car_driver_id here, while the accept endpoint takes it
                // as driver_id.
                params.put("car_driver_id", d_id);


                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "string_req");




    }


}
