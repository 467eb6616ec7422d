// Stand-in for Google Places (com.google.android.gms.location.places.AutocompleteFilter): the code only
// passes it around (always null), so it carries no settings.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
