// Stand-in for Google Maps (com.google.android.gms.maps.model.LatLngBounds): the code only passes it
// around (always null), so it carries no corners.
package com.google.android.gms.maps.model;

public class LatLngBounds {
}
