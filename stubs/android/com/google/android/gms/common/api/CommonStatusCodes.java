// Stand-in for Google Play services (com.google.android.gms.common.api.CommonStatusCodes): the status
// codes the stand-ins answer with, and their names.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int ERROR = 13;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case ERROR: return "ERROR";
            default: return "unknown status code: " + statusCode;
        }
    }
}
