// Stand-in for the Google Places autocomplete screen: a typed place name is resolved with
// android.location.Geocoder and returned to PlaceAutocomplete.getPlace (extras name, address, lat,
// lng), or an error to PlaceAutocomplete.getStatus (extra status). The layout is built in code.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

public class PlaceAutocompleteActivity extends Activity {
    Geocoder geocoder;
    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geocoder = new Geocoder(this);
        query = new EditText(this);
        query.setSingleLine();
        query.setHint("Search a place");
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(v -> search(query.getText().toString().trim()));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(query);
        root.addView(ok);
        setContentView(root);
    }

    private void search(final String name) {
        if (name.isEmpty()) return;
        geocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> found) {
                runOnUiThread(() -> answer(name, found));
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> fail(message));
            }
        });
    }

    private void answer(String name, List<Address> found) {
        Address a = found == null || found.isEmpty() ? null : found.get(0);
        if (a == null || !a.hasLatitude() || !a.hasLongitude()) {
            fail("No place found for \"" + name + "\"");
            return;
        }
        String title = a.getFeatureName() != null ? a.getFeatureName() : a.getLocality() != null ? a.getLocality() : name;
        setResult(RESULT_OK, new Intent().putExtra("name", title)
                .putExtra("address", a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : title)
                .putExtra("lat", a.getLatitude()).putExtra("lng", a.getLongitude()));
        finish();
    }

    private void fail(String message) {
        setResult(PlaceAutocomplete.RESULT_ERROR, new Intent().putExtra("status", message));
        finish();
    }
}
