/*
 * Keeps the map bounds and autocomplete filter given at construction, on top of an ArrayAdapter
 * that starts with no items.
 */
package com.ralnora.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceAutocompleteAdapter
        extends ArrayAdapter<PlaceAutocompleteAdapter> implements Filterable {
    LatLngBounds mBounds;
    AutocompleteFilter mPlaceFilter;
    public PlaceAutocompleteAdapter(Context context, int resource, LatLngBounds bounds,
                                    AutocompleteFilter filter) {
        // The base adapter gets only the row resource, so its item list is empty until items are
        // added to it.
        super(context, resource);
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    @Override
    public Filter getFilter() {
        return null;
    }


}
