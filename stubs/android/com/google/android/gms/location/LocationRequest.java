// Stand-in for Google Play services' location request (see LocationServices). Updates come from the
// GPS provider at the set interval; the fastest interval and the priority have nothing to choose
// between here.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private long interval = 3600000;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    long getInterval() {
        return interval;
    }
}
