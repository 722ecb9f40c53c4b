// Stand-in for Google Play services' location (play-services-location), which needs the Google Play
// services app: the fused location here is the device's GPS, through Android's LocationManager.
package com.google.android.gms.location;

public final class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
