// Stand-in for Google Places (com.google.android.gms.location.places.ui.PlaceAutocomplete): opens
// PlaceAutocompleteActivity, where a typed place name is resolved with android.location.Geocoder, and
// reads the place or error it returns.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceAutocomplete {
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static class IntentBuilder {
        /** Both modes open the same small search screen. */
        public IntentBuilder(int mode) {
        }

        /** The code never has bounds to give (always null); Geocoder searches everywhere. */
        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            return this;
        }

        /** The code never has a filter to give (always null). */
        public IntentBuilder setFilter(AutocompleteFilter filter) {
            return this;
        }

        /** The exceptions are declared for the callers' catch blocks; the stand-in screen is always there. */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlaceAutocompleteActivity.class);
        }
    }

    public static Place getPlace(Context context, Intent data) {
        double lat = data.getDoubleExtra("lat", 0), lng = data.getDoubleExtra("lng", 0);
        return new Place(data.getStringExtra("name"), data.getStringExtra("address"), new LatLng(lat, lng));
    }

    public static Status getStatus(Context context, Intent data) {
        return new Status(CommonStatusCodes.ERROR, data.getStringExtra("status"));
    }
}
