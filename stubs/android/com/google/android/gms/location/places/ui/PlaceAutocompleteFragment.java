// Stand-in for Google Places (com.google.android.gms.location.places.ui.PlaceAutocompleteFragment): the
// framework fragment that the app's own search field fragment (CustomPlaceAutoCompleteFragment) extends;
// that subclass builds the view, opens PlaceAutocomplete and handles its result itself.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;

public abstract class PlaceAutocompleteFragment extends Fragment {
    public abstract void setBoundsBias(LatLngBounds bounds);

    public abstract void setFilter(AutocompleteFilter filter);

    public abstract void setText(CharSequence text);

    public abstract void setHint(CharSequence hint);

    public abstract void setOnPlaceSelectedListener(PlaceSelectionListener listener);
}
