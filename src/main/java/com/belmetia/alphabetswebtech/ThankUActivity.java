/*
 * Shows a thank-you layout with one button. The button opens LoginActivity and finishes this page,
 * so Back from the login form does not return here.
 */
package com.belmetia.alphabetswebtech;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown once a new driver's details and vehicle photos are in.
 */
public class ThankUActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_u);
        findViewById(R.id.thanku_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ThankUActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
