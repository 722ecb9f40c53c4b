/*
 * Shown when the device has no network. A swipe-down rechecks connectivity and, if a network is
 * active, opens MainActivity and closes this screen.
 */
package com.belmetia.alphabetswebtech;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class NoConnection extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView (R.layout.activity_no_connection);
        mSwipeRefreshLayout = findViewById(R.id.swipetorefresh);
        mSwipeRefreshLayout.setOnRefreshListener(NoConnection.this);
        super.onCreate (savedInstanceState);
    }


    @Override
    public void onRefresh() {

        boolean connected = isNetworkConnected();
        Toast.makeText(NoConnection.this, "Refresh", Toast.LENGTH_SHORT).show();
        // The spinner is hidden after a fixed two seconds whatever the check returned, so a failed
        // check still ends the refresh animation.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // cancel the Visual indication of a refresh
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);

        if (connected == true){
            startActivity (new Intent (NoConnection.this, MainActivity.class));
            finish ();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
        // Counts as connected whenever any active network exists; it does not check that the
        // network actually reaches the internet.
        return cm.getActiveNetworkInfo () != null;
    }
}
