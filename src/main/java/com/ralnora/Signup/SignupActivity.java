/*
 * Runs the signup screen: it checks the form fields, shows a two-step captcha, and then posts the
 * new account to the server. Position updates from Google location services fill in the city,
 * state and country the form needs. The signup button's check runs first and reveals a random
 * captcha string. The send button then asks SafetyNet reCAPTCHA for a token and compares what the
 * user typed against that string. Only a match starts SignupAsync, which may in turn start
 * Update_Device_Token. The two tasks and the location callbacks share the activity's fields and
 * values stored in AppSession.
 */
package com.ralnora.Signup;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ralnora.Application.MyApplication;
import com.ralnora.Communication.HttpRequest;
import com.ralnora.CustomView.CaptchaTextview;
import com.ralnora.CustomView.MyEditTextNormal;
import com.ralnora.CustomView.MyTextView;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.LoginActivity.LoginActivity;
import com.ralnora.PrivacyPolicy.PrivatePolicyActivity;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;
import com.ralnora.Utils.KeyboardUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own connection and location listener, so the single client built in
 * buildGoogleApiClient delivers every callback back to this instance.
 */
public class SignupActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
  GoogleApiClient.OnConnectionFailedListener ,LocationListener {

    private static final String TAG = SignupActivity.class.getSimpleName();
    /**
     * The form POST in verifyTokenOnServer sends the captcha token to this endpoint.
     */
    private static final String URL_VERIFY_ON_SERVER = "https://api.androidhive.info/google-recaptcha-verfication.php";
    MyEditTextNormal input_feedback = null;
    Context ct = this;
    TextView date_obirth = null;
    EditText edt_email = null;
    EditText edt_password = null;
    EditText edt_confirm_password = null;
    RelativeLayout captch_layout = null;
    LinearLayout layout_feedback_form = null;
    CaptchaTextview captcha_text = null;
    MyTextViewNormal message_feedback_done = null;
    private double latitude;
    private double longitude;
    /**
     * Starts empty and is only filled by the location callbacks, so check_Validation refuses to
     * proceed until a position has been geocoded.
     */
    String city_name = "";
    String state_name = "";
    String dateofbirth = "";
    String display_name;
    String age = "";
    String email = "";
    String password = "";
    /**
     * Overwritten from AppSession on each check_Validation, so this default only matters before
     * the first check.
     */
    String gender = "male";
    MyTextViewNormal signup_button = null;
    MyTextViewNormal terms_poloicy = null;
    MyTextViewNormal privacy_policy = null;
    ImageView pass_hide_show = null;
    ImageView cross = null;
    ImageView confirm_pass_hide_show = null;
    ImageView terms_check = null;
    boolean conf_show_pass = false;
    boolean show_pass = false;
    /**
     * Sent to the server as a JSON boolean under "term_of_email"; the terms_check listener flips
     * it.
     */
    boolean term_of_email = true;
    ImageView reset_captcha=null;
    String device_token = "";

    // Google location services
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private LocationRequest mLocationRequest;

    MyTextView btn_send=null;
    /**
     * Holds the current random captcha string; it is replaced on each reset, each failed match and
     * each successful form check.
     */
    String captch_validation = "";
    /**
     * 10 digits plus 26 lowercase plus 26 uppercase letters, so each captcha character is drawn
     * from 62 choices.
     */
    private static final String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
    private static final String SAFETY_NET_API_SITE_KEY = "YOUR_RECAPTCHA_SITE_KEY";
    private static final String AUTH_KEY = "YOUR_AUTH_KEY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
        input_feedback = (MyEditTextNormal) findViewById(R.id.input_feedback);
        layout_feedback_form = (LinearLayout) findViewById(R.id.layout_feedback_form);
        captch_layout = (RelativeLayout) findViewById(R.id.captch_layout);
        terms_check=(ImageView)findViewById(R.id.terms_check);
        reset_captcha=(ImageView)findViewById(R.id.reset_captcha);

        signup_button = (MyTextViewNormal) findViewById(R.id.signup_button);
        terms_poloicy = (MyTextViewNormal) findViewById(R.id.terms_poloicy);
        privacy_policy = (MyTextViewNormal) findViewById(R.id.privacy_policy);
        btn_send = (MyTextView) findViewById(R.id.btn_send);
        captcha_text = (CaptchaTextview) findViewById(R.id.captcha_text);
        message_feedback_done = (MyTextViewNormal) findViewById(R.id.message_feedback_done);
        cross= (ImageView) findViewById(R.id.cross);
        // Closes the screen without sending anything.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateCaptcha();
            }
        });
        pass_hide_show = (ImageView) findViewById(R.id.pass_hide_show);

        confirm_pass_hide_show = (ImageView) findViewById(R.id.confirm_pass_hide_show);
        terms_poloicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both policy links start the same activity; only the value stored under
                // "open_url" just before the launch differs between them.
                AppSession.save(ct, "open_url", "open_terms_conditions");
                Intent intent = new Intent(ct, PrivatePolicyActivity.class);
                startActivity(intent);
            }
        });
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSession.save(ct, "open_url", "open_privacy_policy");
                Intent intent = new Intent(ct, PrivatePolicyActivity.class);
                startActivity(intent);
            }
        });
        reset_captcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gives the user a fresh 8-character string, which also invalidates whatever they
                // had typed for the old one.
                captch_validation = getRandomString(8);
                captcha_text.setText(captch_validation);

            }
        });
        terms_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles the flag and the checkbox image together so the picture always matches
                // what will be sent.
                if (term_of_email) {
                    term_of_email = false;
                    terms_check.setImageResource(R.drawable.unchecked);
                } else {
                    term_of_email = true;
                    terms_check.setImageResource(R.drawable.checked);

                }
            }
        });
        pass_hide_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!show_pass) {
                        show_pass = true;
                        pass_hide_show.setImageResource(R.drawable.view_pass);
                        // Changing the input type moves the cursor, so the next step puts it back
                        // at the end of the text.
                        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        show_pass = false;
                        pass_hide_show.setImageResource(R.drawable.hide_pass);
                        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    edt_password.setSelection(edt_password.length());
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        });
        confirm_pass_hide_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!conf_show_pass) {
                        conf_show_pass = true;
                        confirm_pass_hide_show.setImageResource(R.drawable.view_pass);
                        edt_confirm_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        conf_show_pass = false;
                        confirm_pass_hide_show.setImageResource(R.drawable.hide_pass);
                        edt_confirm_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    edt_confirm_password.setSelection(edt_confirm_password.length());
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        });

        // Only runs the form checks; the account is created later, after the captcha step passes.
        signup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_Validation();
            }
        });
    }
    /**
     * Drops any earlier reference and builds a new client, because onResume calls this on every
     * resume and onPause has already disconnected the old one.
     */
    synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient = null;
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The client connects asynchronously; location work starts in onConnected once the
            // connection is made.
            buildGoogleApiClient();
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each resume builds and connects a new client, so this one stops its updates here.
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Formats as day/month/year with no zero padding. Calendar months are zero-based, so March
     * (value 2) prints as 3, and the 5th of March becomes "5/3/" followed by the year.
     */
    private void populateDate(Date date) {
        if (date == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        date_obirth.setText(String.valueOf(cal.get(Calendar.DATE)) + "/" + String.valueOf(cal.get(Calendar.MONTH) + 1) + "/"
                + String.valueOf(cal.get(Calendar.YEAR)));
    }
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            // Asks for high-accuracy fixes every 30000 ms, that is every 30 seconds.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(30000);
            // Without a granted fine-location permission nothing is requested, and city_name stays
            // empty, which keeps the form from passing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                // The last known fix fills the fields at once instead of waiting up to one
                // interval for the first update.
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (mLastLocation != null) {
                    longitude = mLastLocation.getLongitude();
                    latitude = mLastLocation.getLatitude();
                    AppSession.save(ct, "lattitude", latitude + "");
                    AppSession.save(ct, "longitude", longitude + "");
                    Geocoder geocoder = new Geocoder(SignupActivity.this, Locale.getDefault());
                    // Asks for at most one address. An empty result makes get(0) throw, and the
                    // catch leaves the previous city and state unchanged.
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    String useraddress = addresses.get(0).getCountryName();
                    addresses.get(0).getCountryCode();
                    state_name = addresses.get(0).getAdminArea();
                    city_name = addresses.get(0).getLocality();
                    // The country is stored uppercased and only when non-empty, while state and
                    // city are stored even when the geocoder returned null for them.
                    if (useraddress != null) {
                        if (!useraddress.equalsIgnoreCase("")) {
                            useraddress = useraddress.toUpperCase();
                            AppSession.save(ct, "country", useraddress);
                        }
                    }
                    AppSession.save(ct, "state", state_name);
                    AppSession.save(ct, "city", city_name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onLocationChanged(Location location) {
        try {
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                AppSession.save(ct, "lattitude", latitude + "");
                AppSession.save(ct, "longitude", longitude + "");
                Geocoder geocoder = new Geocoder(SignupActivity.this, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                String useraddress = addresses.get(0).getCountryName();
                addresses.get(0).getCountryCode();
                state_name = addresses.get(0).getAdminArea();
                city_name = addresses.get(0).getLocality();
                if (useraddress != null) {
                    if (!useraddress.equalsIgnoreCase("")) {
                        useraddress = useraddress.toUpperCase();
                        AppSession.save(ct, "country", useraddress);
                    }
                }
                AppSession.save(ct, "state", state_name);
                AppSession.save(ct, "city", city_name);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the shared fields the signup task will send: email and password come from the form,
     * and name, gender, date of birth and age come from AppSession.
     */
    private void check_Validation() {
        email = edt_email.getText().toString();
        password = edt_password.getText().toString();
        display_name= AppSession.getValue(ct,"user_name");
        gender = AppSession.getValue(ct,"gender");
        dateofbirth = AppSession.getValue(ct,"dob");
        age=AppSession.getValue(ct,"user_age");

        String confirm_password = edt_confirm_password.getText().toString();
        // The checks run in order, and only the first failure is reported: name, email format,
        // password of at least 8 characters, confirmation match, date of birth, then a geocoded
        // city.
        if (display_name == null || display_name.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter your display name", Toast.LENGTH_SHORT).show();
        }
        else if (email == null || email.equalsIgnoreCase("") || !CommonFunction.isValidEmail(email)) {
            Toast.makeText(this, getResources().getString(R.string.email_validation), Toast.LENGTH_SHORT).show();
        } else if (password == null || password.equalsIgnoreCase("") || password.length() < 8) {
            Toast.makeText(this, getResources().getString(R.string.password_validation), Toast.LENGTH_SHORT).show();
        }
        else if (!confirm_password.equals(password)) {
            Toast.makeText(this, getResources().getString(R.string.confirm_password_validation), Toast.LENGTH_SHORT).show();
        }
        else if (dateofbirth == null || dateofbirth.equalsIgnoreCase("")) {
            Toast.makeText(this, getResources().getString(R.string.dob_validation), Toast.LENGTH_SHORT).show();
        } else if (city_name == null || city_name.equalsIgnoreCase("")) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                builder.setMessage(getResources().getString(R.string.gps_guest_enabled))
                        .setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The email is lowercased and trimmed only after validation, so the stored field
            // differs from what was checked when the input had surrounding spaces.
            email = email.toLowerCase();
            email = email.trim();
            dateofbirth = dateofbirth.trim();
            city_name = city_name.trim();
            // An address may have a locality but no admin area.
            state_name = state_name == null ? "" : state_name.trim();
            KeyboardUtil.hideKeyBoard(edt_email, ct);
            // Passing every check does not sign up yet; it reveals the captcha panel with a new
            // 8-character string for validateCaptcha to compare against.
            captch_validation = getRandomString(8);
            captcha_text.setText(captch_validation);
            captch_layout.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Sends the signup request on a background thread and handles the reply on the UI thread. The
     * Bitmap result is always null; the server text travels through the response field instead.
     */
    private class SignupAsync extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";

        private SignupAsync() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(SignupActivity.this, "Sign Up...");
        }

        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest req = new HttpRequest(ct);
                JSONObject parmJson = new JSONObject();
                JSONObject useridJson = new JSONObject();
                // The country comes from AppSession rather than a field, so it is whatever the
                // last geocoded position stored there.
                String country_name = AppSession.getValue(ct, "country");
                parmJson.put("email", email);
                parmJson.put("password", password);
                parmJson.put("display_name", display_name);
                parmJson.put("latitude", latitude + "");
                parmJson.put("longitude", longitude + "");

                // City and state are joined with one space, so an empty state leaves a trailing
                // space in the address.
                parmJson.put("signup_addr", city_name + " " + state_name);
                parmJson.put("country", country_name);
                parmJson.put("gender", gender);
                parmJson.put("dob", dateofbirth);
                parmJson.put("age", age);
                parmJson.put("term_of_email",term_of_email);
                // The server expects the form nested under "signup", with the auth key beside it
                // at the top level.
                useridJson.put("signup", parmJson);
                useridJson.put("auth_key", AUTH_KEY);
                // Any exception leaves response empty, which onPostExecute reports as a network
                // error.
                response = req.userRegistration(useridJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Bitmap file_url) {
            try {
                // The captcha panel is hidden whatever the outcome, so a retry has to go through
                // check_Validation again.
                captch_layout.setVisibility(View.GONE);
                CommonFunction.cancelProgressDialog();
                // After this toast, tokenizing an empty response throws, and the outer catch
                // swallows it, so nothing else is shown.
                if (TextUtils.isEmpty(response)) Toast.makeText(ct, R.string.network_error, Toast.LENGTH_LONG).show();
                String message = "", success = "";
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.has("status")) {
                        success = jObj.getString("status");
                    }

                    // Only a status of "success", compared ignoring case, counts. Any other
                    // status, or a missing one, falls to the toast in the else branch.
                    if (success != null && !success.equalsIgnoreCase("") && success.equalsIgnoreCase("success")) {

                        if (jObj.has("message")) {
                            message = jObj.getString("message");
                        }

                        JSONArray addressarr = null;
                        if (jObj.has("userdata")) {
                            addressarr = jObj.getJSONArray("userdata");
                        }
                        String userid = "";
                        // Each entry of "userdata" is parsed from its string form. A userid found
                        // there is saved as temp_id before the device-token task starts, because
                        // that task reads the id from AppSession rather than from this loop.
                        for (int i = 0; addressarr != null && i < addressarr.length(); i++) {
                            JSONObject jsonobject = new JSONObject(addressarr.getString(i));
                            if (jsonobject.has("userid")) {
                                userid = jsonobject.getString("userid");
                            }
                            AppSession.save(ct, "temp_id", userid);
                            device_token = AppSession.getValue(ct, "device_token");
                            // The device-token upload only happens when a token has already been
                            // stored under "device_token".
                            if (device_token != null && !device_token.equalsIgnoreCase("")) {
                                Update_Device_Token updatedevice = new Update_Device_Token();
                                updatedevice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                            builder.setMessage(message)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        // The dialog can't be dismissed by an outside touch, so
                                        // the user leaves only through OK, which opens the login
                                        // screen and closes this one.
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            final Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (jObj.has("message")) {
                            message = jObj.getString("message");
                        }
                        // When the server gives no "message", this shows an empty toast.
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Registers the stored device token for the newly created user, tagged as an android device.
     * It has no UI step before or after the request.
     */
    private class Update_Device_Token extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";

        private Update_Device_Token() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest req = new HttpRequest(SignupActivity.this);
                JSONObject parmJson = new JSONObject();
                JSONObject tokendata = new JSONObject();
                // Reads the id that SignupAsync saved as temp_id just before starting this task.
                parmJson.put("userid", AppSession.getValue(ct, "temp_id"));
                parmJson.put("device_token", device_token);
                parmJson.put("device_type", "android");
                tokendata.put("tokendata", parmJson);
                tokendata.put("auth_key", AUTH_KEY);
                response = req.insertDeviceToken(tokendata.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Second step of signup, run from the send button. An empty entry stops here with a toast.
     * Otherwise a reCAPTCHA check runs first, and only a non-empty token together with a
     * case-insensitive match of the typed text against captch_validation starts SignupAsync.
     */
    public void validateCaptcha() {
        captch_layout.setVisibility(View.VISIBLE);

        // Captured as final so the asynchronous success listener compares the text as it was when
        // send was tapped.
        final String feedback = input_feedback.getText().toString().trim();

        if (TextUtils.isEmpty(feedback)) {
            Toast.makeText(getApplicationContext(), "Enter text!", Toast.LENGTH_LONG).show();
            return;
        }

        //  recaptcha-token-site-key
        SafetyNet.getClient(this).verifyWithRecaptcha(SAFETY_NET_API_SITE_KEY)
                .addOnSuccessListener(this,
                        new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                            @Override
                            public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                                Log.d("Signup", "onSuccess");
                                // An empty token ends the attempt silently, with no new captcha
                                // and no message.
                                if (!response.getTokenResult().isEmpty()) {
                                    // Ignoring case means "aB3xY9k2" typed as "AB3XY9K2" still
                                    // passes.
                                    if (feedback.equalsIgnoreCase(captch_validation)) {
                                        input_feedback.setText("");
                                        SignupAsync signup = new SignupAsync();
                                        signup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                    } else {
                                        input_feedback.setText("");
                                        // A wrong entry clears the input and replaces the string,
                                        // so the user can't retry against the same one.
                                        captch_validation = getRandomString(8);
                                        captcha_text.setText(captch_validation);

                                    }
                                }
                            }
                        })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failures are only logged; the user sees no message, and the typed text
                        // stays in the field.
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            Log.d(TAG, "Error message: " +
                                    CommonStatusCodes.getStatusCodeString(apiException.getStatusCode()));
                        } else {
                            Log.d(TAG, "Unknown type of error: " + e.getMessage());
                        }
                    }
                });
    }
    /**
     * Posts the token as the form field "recaptcha-response". A JSON reply with "success" true
     * hides the feedback form and shows the done message; otherwise its "message" is toasted.
     */
    public void verifyTokenOnServer(final String token) {

        Log.d(TAG, "Captcha Token" + token);


        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_VERIFY_ON_SERVER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    if (success) {
                        // message successfully send
                        layout_feedback_form.setVisibility(View.GONE);
                        message_feedback_done.setVisibility(View.VISIBLE);
                    } else {
                        // message not sent
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that isn't JSON, or lacks "success" or "message", ends up here and
                    // shows the parser's error text.
                    Toast.makeText(getApplicationContext(), "Json Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }


            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors are only logged, so the form stays as it was.
                Log.e(TAG, "Error: " + error.getMessage());
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("recaptcha-response", token);
                return params;
            }

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Builds a string of the given length from ALLOWED_CHARACTERS, each character picked with a
     * uniform index from 0 to 61. A length of 0 returns an empty string.
     */
    private static String getRandomString(int length){
        Random random =new Random();
        StringBuilder builder=new StringBuilder(length);
        for( int i=0;i<length;i++){
            builder.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return builder.toString();
    }
}
