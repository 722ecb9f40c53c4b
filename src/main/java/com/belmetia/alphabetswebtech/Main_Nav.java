/*
 * Hosts the Home fragment in main_nav_content, opens the other driver screens from the options
 * menu, and starts MyLatLngService once fine location permission is held. If the permission is
 * missing, it is requested, and the service starts only in onRequestPermissionsResult when the
 * permission is granted. A refusal leaves the service stopped. The vehicle menu item opens
 * CarOwnerAttachment with Change_veh set to true.
 */
package com.belmetia.alphabetswebtech;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The logged-in driver's main screen: the Home fragment, a menu to the other screens, and the
 * location service.
 */
public class Main_Nav extends AppCompatActivity {
    /**
     * Pairs the permission request with its result; any other request code is ignored there.
     */
    private static final int LOCATION_CODE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_nav);
        Toolbar toolbar = findViewById(R.id.main_nav_toolbar);
        setSupportActionBar(toolbar);
        // On recreation, such as after rotation, the fragment manager restores the existing Home.
        // Replacing it again would throw away the restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_nav_content, new Home()).commit();
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, MyLatLngService.class));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before index 0 is read.
        if (requestCode == LOCATION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, MyLatLngService.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_nav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_my_fares) {
            startActivity(new Intent(this, Myfare_Recyclerview.class));
        } else if (id == R.id.nav_edit_profile) {
            startActivity(new Intent(this, Edit_Profile.class));
        } else if (id == R.id.nav_vehicle) {
            startActivity(new Intent(this, CarOwnerAttachment.class).putExtra("Change_veh", true));
        } else if (id == R.id.nav_change_mpin) {
            startActivity(new Intent(this, Change_MPIN.class));
        } else if (id == R.id.nav_help) {
            startActivity(new Intent(this, Help_webview.class));
        } else {
            // Items not listed here are passed to the superclass; the listed ones return true to
            // mark the click as handled.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
