/*
 * Mutable latitude/longitude pair; the no-argument constructor leaves both at 0.0, while the other
 * stores the given values as they are.
 */
package com.belmetia.alphabetswebtech;

public class LatLngModel {
    double Lat = 0.0;
    double Lng = 0.0;

    public LatLngModel(){

    }
    public LatLngModel(double lat,double lng){
        this.Lat = lat;
        this.Lng = lng;
    }
    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }
}
