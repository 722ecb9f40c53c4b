/*
 * Keeps a driver's latest GPS fix and posts it to the taxi server once a minute. onCreate connects
 * a Play services location client. When it connects, onConnected calls getMyLocation, which seeds
 * the model with the last known fix and subscribes this service to periodic high-accuracy updates.
 * onLocationChanged writes each fix into lngModel, and a Timer thread reads that model every 60
 * seconds and sends it, with the stored driver id, through stringrequest as a Volley POST.
 * lngModel is therefore shared between the location callbacks and the timer thread, and onDestroy
 * cancels the timer to stop the uploads.
 */
package com.belmetia.alphabetswebtech;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLatLngService extends Service implements LocationListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Runs the upload task on its own background thread; once cancelled in onDestroy it cannot
     * take new tasks.
     */
    private Timer timer = new Timer();
    SharedPreferences sh_login;
    /**
     * Holds the most recent fix; onLocationChanged writes it and the timer task reads it, so each
     * upload sends whatever was stored last.
     */
    LatLngModel lngModel;
    DemoLatLng demoLatLng;
    AppController appController;
    GpsTracker gpsTracker;
    GoogleApiClient googleApiClient;
    Location mylocation;



    @Override
    public void onCreate() {
        super.onCreate();
        appController=new AppController();
        sh_login=getSharedPreferences("sh_login",MODE_PRIVATE);
        lngModel=new LatLngModel();
        // Connecting is asynchronous, so location work waits for onConnected and nothing beyond
        // the connect is started here.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).build();
        googleApiClient.connect();

        // send the driver's position to the server once a minute
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

               // The model is read at send time, and with a delay of 0 the first run can happen
               // before any fix has arrived, sending whatever the model holds then.
               Double lat= lngModel.getLat();
               Double lng=lngModel.getLng();
               Log.d("main_lat",String.valueOf(lat));
               Log.d("main_lng",String.valueOf(lng));
                // Driver id saved under "sh_login" at login; an empty string is posted when the
                // key is absent.
                String d_id=sh_login.getString("login_d_id","");
                    stringrequest(d_id,lat,lng);
            }
        }, 0, 60000);
    }


    /**
     * Acts only once the client is connected and fine-location permission is granted, and
     * otherwise returns without requesting updates. Passing the last known location to
     * onLocationChanged fills the model at once instead of waiting up to one interval for the
     * first update.
     */
    private void getMyLocation(){
        if(googleApiClient!=null) {
            if (googleApiClient.isConnected()) {
                int permissionLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
                    mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    if (mylocation != null) onLocationChanged(mylocation);
                    LocationRequest locationRequest = new LocationRequest();
                    // Updates are asked for every 50 000 ms, shorter than the 60 000 ms upload
                    // period, so the model is usually refreshed between uploads.
                    locationRequest.setInterval(50000);
                    locationRequest.setFastestInterval(50000);
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                    builder.setAlwaysShow(true);
                    // This service is the listener, so each delivered fix goes to
                    // onLocationChanged.
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);

                }
            }
        }
    }

    /**
     * When fine-location permission is missing and no rationale is due, asks for it with request
     * code 12; when it is already granted, only a toast is shown.
     */
    private void showPermissionDialog() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // no explanation is shown

            } else {

                // No explanation needed; request the permission
                ActivityCompat.requestPermissions((Activity) getApplicationContext(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        12);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Not Connected", Toast.LENGTH_LONG).show();
            // Permission has already been granted
        }

    }

    /**
     * Offers to open the system location-settings screen; Cancel only dismisses the dialog.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("GPS is settings");
        builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }



    /**
     * Sends the driver id and coordinates as form fields that Volley takes from getParams when the
     * request goes out, and it handles the response on the main thread. Each Double goes through
     * String.valueOf, so 12.9716 is sent as "12.9716" and a null Double as "null".
     */
    private void stringrequest(final String driver_id, final Double lat, final Double lng) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://taxi-server.example/taxiawt/awt_taxiVehicleLoc.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("ServiceLatLong", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A zero "error" code is treated as success, and the echoed location
                            // and coordinates are only logged. Any other code shows a toast. A
                            // body that is not JSON or lacks these keys ends in the catch, which
                            // only prints the stack trace.
                            if (jsonObject.getInt("error") == 0) {
                                Log.d("Location",jsonObject.getString("awt_v_loc"));
                                Log.d("lat",jsonObject.getString("awt_v_lat"));
                                Log.d("lng",jsonObject.getString("awt_v_lng"));


                            } else {

                                Toast.makeText(getApplicationContext(), "User Already Exists.Please Try Again", Toast.LENGTH_LONG).show();

                            }



                        } catch (JSONException e) {
                            e.printStackTrace();

                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged; the next timer tick sends a fresh
                // request anyway.
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.d("vollyError", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("tag", "awt_taxiVehicleLoc");
                params.put("driver_id", driver_id);
                // The text location is always "n/a"; only the coordinates carry the position.
                params.put("loc", "n/a");
                params.put("lat", String.valueOf(lat));
                params.put("lng",String.valueOf(lng));
                return params;
            }

        };
        // Queued under the tag "string_req" on the app-wide request queue.
        AppController.getInstance().addToRequestQueue(stringRequest, "string_req");
    }


    @Override
    public void onConnected(Bundle bundle) {
        // The only place location updates are started, so they begin once per successful
        // connection.
        getMyLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates both the field and the model; the timer reads the model.
        mylocation = location;
        lngModel.setLat(location.getLatitude());
        lngModel.setLng(location.getLongitude());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further uploads; a run already in progress still finishes.
        timer.cancel();
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means this service can only be started, not bound.
        return null;
    }
}
