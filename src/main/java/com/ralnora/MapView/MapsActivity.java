package com.ralnora.MapView;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;

/**
 * Shows one pin at the chat location stored in the session; the back button only closes the
 * screen.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    GoogleMap mMap;
    Context ct = this;
    ImageView back_button = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.f_map);
        // onMapReady runs later on the main thread, so the marker can only be placed once the map
        // exists, not here in onCreate.
        mapFragment.getMapAsync(this);
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a marker at the chat location saved in the session and zooms the camera onto it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // A missing or non-numeric session value makes parseDouble throw, which the catch
            // swallows and leaves the map with no marker.
            double lattitude = Double.parseDouble(AppSession.getValue(ct, "chat_lattitude"));
            double longitude = Double.parseDouble(AppSession.getValue(ct, "chat_longitude"));
            mMap = googleMap;
            // Add a marker at the saved location and move the camera
            LatLng sydney = new LatLng(lattitude, longitude);
            mMap.addMarker(new MarkerOptions().position(sydney).title(getResources().getString(R.string.app_name)));
            // The instant move positions the camera first so the zoom-17 animation starts from the
            // marker rather than the map's default view.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sydney, 17));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
