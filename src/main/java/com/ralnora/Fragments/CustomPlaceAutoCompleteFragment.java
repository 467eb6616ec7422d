package com.ralnora.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.model.LatLngBounds;
import com.ralnora.R;

/**
 * Place autocomplete fragment with a custom layout. Clicking the search field
 * opens the autocomplete activity; the selected place name is shown in the field.
 */
public class CustomPlaceAutoCompleteFragment extends PlaceAutocompleteFragment {

    private EditText editSearch;
    private View hintView;

    @Nullable private LatLngBounds boundsBias;
    @Nullable private AutocompleteFilter filter;
    @Nullable private PlaceSelectionListener placeSelectionListener;
    private View secondaryView;
    private EditText backupEditText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_custom_place_auto_complete, container, false);



        editSearch = (EditText) view.findViewById(R.id.editWorkLocation);
        // The search field shows the hint, so it also carries the hint as its content description.
        hintView = editSearch;


        // A click on the field opens the autocomplete overlay instead of typing, so the field only
        // displays the chosen place name.
        editSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAutocomplete();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Views are cleared before super so no reference to the destroyed view tree outlives it;
        // setText and setHint must not be called after this point.
        hintView = null;
        secondaryView = null;
        editSearch = null;
        super.onDestroyView();
    }

    /**
     * Set a boundary to bias results.
     *
     * @param boundsBias A {@link LatLngBounds} to use as a bias.
     */
    @Override
    public void setBoundsBias(@Nullable LatLngBounds boundsBias) {
        // Read only when the autocomplete intent is built, so a change takes effect on the next
        // click rather than on an open overlay.
        this.boundsBias = boundsBias;
    }

    /**
     * Set a filter to filter results.
     *
     * @param filter A {@link AutocompleteFilter} to use for the query.
     */
    @Override
    public void setFilter(@Nullable AutocompleteFilter filter) {
        this.filter = filter;
    }

    @Override
    public void setText(CharSequence name) {
        editSearch.setText(name);
    }

    @Override
    public void setHint(CharSequence hint) {
        editSearch.setHint(hint);
        hintView.setContentDescription(hint);
    }

    @Override
    public void setOnPlaceSelectedListener(PlaceSelectionListener placeSelectionListener) {
        this.placeSelectionListener = placeSelectionListener;
    }










    private void isSearchEmpty() {

        boolean empty = editSearch.getText().toString().isEmpty();


    }


    /**
     * Opens the autocomplete activity, or shows the Play Services error dialog if it cannot be opened.
     */
    private void openAutocomplete() {

        // Stays -1 only when the intent was built and started; any other value is a Play Services
        // status code for the error dialog.
        int errorCode;
        // Construct an intent for the place picker
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .setBoundsBias(boundsBias)
                    .setFilter(filter)
                    .build(getActivity());
            // Start the intent by requesting a result, identified by a request code.
            startActivityForResult(intent, 1);
            errorCode = -1;

        } catch (GooglePlayServicesRepairableException e) {
            errorCode = e.getConnectionStatusCode();
            Log.e("Places", "Could not open autocomplete activity", e);
        } catch (GooglePlayServicesNotAvailableException e) {
            errorCode = e.errorCode;
            Log.e("Places", "Could not open autocomplete activity", e);
        }

        if (errorCode != -1) {
            // Request code 2 identifies the error dialog's result and is distinct from the
            // autocomplete request code 1.
            GoogleApiAvailability.getInstance().showErrorDialogFragment(getActivity(), errorCode, 2);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retrieve the place data selected from autocomplete
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The listener is notified before the field text is updated, so a listener that
                // reads the field still sees the previous name.
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                if (placeSelectionListener != null) {
                    placeSelectionListener.onPlaceSelected(place);
                }
                setText(place.getName().toString());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // A cancelled search (any other result code) notifies nobody and leaves the field
                // unchanged.
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                if (placeSelectionListener != null) {
                    placeSelectionListener.onError(status);
                }

            }
        }
        // Always forwarded to super, including request code 1, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
