// Stand-in for Google Play services' location settings check (see LocationServices): the device's
// GPS needs no settings change here, so the request has nothing to keep.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }
    }
}
