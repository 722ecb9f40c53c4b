/*
 * Routes each launch without showing a layout. It picks the next screen from the network state and
 * the stored login, starts that screen and finishes at once, so Back never returns here.
 */
package com.belmetia.alphabetswebtech;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: opens NoConnection without a network, Main_Nav for a logged-in driver, and
 * LoginActivity otherwise.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent intent;
        // A null active network means there is no connection. Because this check comes first, a
        // logged-in driver who is offline still sees NoConnection.
        if (cm.getActiveNetworkInfo() == null) {
            intent = new Intent(MainActivity.this, NoConnection.class);
        } else if (getSharedPreferences("sh_login", MODE_PRIVATE).contains("login_d_id")) {
            intent = new Intent(MainActivity.this, Main_Nav.class);
        } else {
            intent = new Intent(MainActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
