/*
 * Dashboard fragment that shows the driver's subscription period from the sh_login preferences and
 * turns three cards into shortcuts to the map, fare history and notification screens. All of this
 * is set up once in onCreateView.
 */
package com.belmetia.alphabetswebtech;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

public class Home extends Fragment {
    TextView txt;
    SharedPreferences sh_login, sh_booking_status;
    CardView cardView_myfare, cardView_farehis, cardView_notification;
    private boolean isChecked = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_home, container, false);
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        sh_login = getActivity().getSharedPreferences("sh_login", Context.MODE_PRIVATE);
        txt = view.findViewById(R.id.home_txt);
        sh_booking_status = getActivity().getSharedPreferences("sh_booking", Context.MODE_PRIVATE);
        cardView_myfare = view.findViewById(R.id.cardview_myfare);
        cardView_farehis = view.findViewById(R.id.cardview_farehistory);
        cardView_notification = view.findViewById(R.id.cardview_notification);

        // A Start-Date of "n/a" means there is no subscription. An absent key gives an empty
        // string, which is not "n/a", so the dates line is shown with blank values.
        if (!(sh_login.getString("Start-Date", "").equals("n/a"))) {
            txt.setText("SubScription Start Date:" + sh_login.getString("Start-Date", "") + "\nEnd Date:" + sh_login.getString("End-date", ""));
        } else {
            txt.setText("Please Buy SubScription");
        }
        // Each card only starts its screen, and no extras are put in the intents.
        cardView_myfare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MapsActivity.class);
                startActivity(intent);
            }
        });
        cardView_farehis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyfareHistory_Recyclerview.class);
                startActivity(intent);
            }
        });

        cardView_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_notification = new Intent(getActivity(), Notification_Recyclerview.class);
                startActivity(intent_notification);
            }
        });

        return view;
    }

}
