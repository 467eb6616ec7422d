// Stand-in for Google Play services (com.google.android.gms.common.GoogleApiAvailability): tells the
// user that a service could not be opened.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Shows the error; there is nothing to install or repair here, so requestCode gets no result. */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage(errorCode == ConnectionResult.SERVICE_MISSING
                        ? "This service is not available on this device."
                        : "This service failed (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null).show();
        // Always true here; the library returns false when it has no dialog for the error.
        return true;
    }
}
