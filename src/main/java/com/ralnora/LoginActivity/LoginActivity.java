/*
 * Drives the login screen: it reads an email and password, checks them locally, then posts them as
 * JSON to the server on a background task and, on success, copies the returned profile into
 * AppSession before opening MainActivity. A hidden panel lets the user request a password reset,
 * and a failed login whose message mentions a registered email offers to resend the activation
 * mail. The three AsyncTask subclasses read the activity's email, password and forget_email fields
 * rather than the views, so the click handlers must fill those fields before starting a task. Each
 * task shows CommonFunction's progress dialog in onPreExecute, then cancels it in onPostExecute,
 * where the JSON reply is parsed on the main thread.
 */
package com.ralnora.LoginActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralnora.Communication.HttpRequest;
import com.ralnora.CustomView.MyEditTextNormal;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.HomeScreen.MainActivity;
import com.ralnora.R;
import com.ralnora.Signup.FirstSignupActivity;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;
import com.ralnora.Utils.KeyboardUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends AppCompatActivity {


    /**
     * Eye icon that toggles password visibility; its current state is tracked by show_pass below.
     */
    ImageView pass_hide_show = null;
    MyEditTextNormal edt_email = null, edt_password = null, edt_forgot_email = null;
    MyTextViewNormal login_button = null, create_accont = null, forget_password = null;
    /**
     * Values copied out of the edit texts; the background tasks read these fields, so they hold
     * the input as it stood when the last request was started.
     */
    String email = "", password = "", forget_email = "";
    /**
     * false means the password field is masked; each tap on the eye icon flips it and swaps the
     * icon and input type together.
     */
    boolean show_pass = false;
    MyTextViewNormal send_email = null, cancel_forget = null;
    /**
     * Overlay holding the reset form; forget_password shows it, while cancel_forget or a valid
     * send hides it.
     */
    RelativeLayout forgot_layout = null;

    /**
     * Context shared by the inner listeners and tasks for toasts, dialogs, HttpRequest and
     * AppSession; initialised with the instance, so it always refers to this activity.
     */
    Context ct = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up and listeners attached here; no network request starts until a
        // button is tapped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edt_email = (MyEditTextNormal) findViewById(R.id.edt_email);
        edt_password = (MyEditTextNormal) findViewById(R.id.edt_password);
        edt_forgot_email = (MyEditTextNormal) findViewById(R.id.edt_forgot_email);
        login_button = (MyTextViewNormal) findViewById(R.id.login_button);
        pass_hide_show = (ImageView) findViewById(R.id.pass_hide_show);
        create_accont = (MyTextViewNormal) findViewById(R.id.create_accont);
        forgot_layout = (RelativeLayout) findViewById(R.id.forgot_layout);
        forget_password = (MyTextViewNormal) findViewById(R.id.forget_password);
        send_email = (MyTextViewNormal) findViewById(R.id.send_email);
        cancel_forget = (MyTextViewNormal) findViewById(R.id.cancel_forget);
        pass_hide_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // Branch on the current state, then store the opposite, so the icon, the flag
                    // and the input type stay in step.
                    if (!show_pass) {
                        show_pass = true;
                        pass_hide_show.setImageResource(R.drawable.view_pass);
                        // The visible-password variation shows the characters as typed while still
                        // keeping the text class.
                        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        show_pass = false;
                        pass_hide_show.setImageResource(R.drawable.hide_pass);
                        // The password variation masks the characters again.
                        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    // Changing the input type resets the cursor, so it is placed back at the end
                    // of the existing text.
                    edt_password.setSelection(edt_password.length());
                } catch (Exception ex) {
                    // Any failure while toggling is only logged; the flag may then already have
                    // changed.
                    ex.printStackTrace();
                }
            }
        });

        cancel_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel; any text typed into the reset field is left in place.
                forgot_layout.setVisibility(View.GONE);
            }
        });

        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the reset panel over the login form without clearing the login fields.
                forgot_layout.setVisibility(View.VISIBLE);
            }
        });

        send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read fresh on every tap so the task sends what is in the field now.
                forget_email = edt_forgot_email.getText().toString();
                // Validation runs on the text as typed; trimming and lowercasing happen only after
                // it passes, so "Name@Host" would be sent as "name@host".
                if (forget_email != null && CommonFunction.isValidEmail(forget_email)) {
                    forget_email = forget_email.trim();
                    forget_email = forget_email.toLowerCase();
                    // The panel is hidden and the keyboard dismissed before the reset request
                    // starts.
                    forgot_layout.setVisibility(View.GONE);
                    KeyboardUtil.hideKeyBoard(edt_forgot_email, ct);
                    // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks
                    // instead of waiting behind them on the default serial executor.
                    new ForgetAsynck().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // An invalid address leaves the panel open so the user can correct it.
                    Toast.makeText(ct, getResources().getString(R.string.email_validation), Toast.LENGTH_SHORT).show();
                }
            }
        });

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All checks and the request start are delegated to check_Validation.
                check_Validation();
            }
        });

        create_accont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up is opened on top of this activity, which stays alive, so going back
                // returns here.
                Intent i = new Intent(LoginActivity.this, FirstSignupActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Checks email before password, so at most one toast appears per tap; for example, a valid
     * email with the 6-character password "abc123" fails the length test and shows
     * password_validation without any request.
     */
    private void check_Validation() {
        email = edt_email.getText().toString();
        password = edt_password.getText().toString();
        // An empty or malformed email stops here; the password is not examined.
        if (email == null || email.equalsIgnoreCase("") || !CommonFunction.isValidEmail(email)) {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.email_validation), Toast.LENGTH_SHORT).show();
        } else if (password == null || password.equalsIgnoreCase("") || password.length() < 8) {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.password_validation), Toast.LENGTH_SHORT).show();
        } else {
            // Normalisation happens only after validation, lowercasing first and then trimming, so
            // the stored field is what LoginAsync and later ResendEmail send.
            email = email.toLowerCase();
            email = email.trim();
            KeyboardUtil.hideKeyBoard(edt_forgot_email, ct);
            // The task reads the email and password fields just set above, so they must be
            // assigned before this call.
            new LoginAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Asks the server to resend the activation mail for the email field; it is started only from
     * the "registered email" dialog in LoginAsync, so it reuses the address from that failed
     * login.
     */
    private class ResendEmail extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        String response = "";
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses CommonFunction's shared progress dialog, which onPostExecute closes through
            // cancelProgressDialog.
            CommonFunction.showProgressDialog(LoginActivity.this, "Sending...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpRequest http = new HttpRequest(ct);
                JSONObject jsonObject1 = new JSONObject();
                JSONObject jsonObject2 = new JSONObject();
                jsonObject1.put("email", email);
                jsonObject2.put("userdata", jsonObject1);
                jsonObject2.put("auth_key", "YOUR_AUTH_KEY");
                String playload = jsonObject2.toString();
                // The raw reply is kept in the response field so onPostExecute can parse it on the
                // main thread.
                response = http.EmailResend(playload);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // The dialog is cancelled first, so it closes on every path, including parse
                // failures caught below.
                CommonFunction.cancelProgressDialog();
                // An empty reply shows the network-error toast; the method then still goes on to
                // the parsing step.
                if (TextUtils.isEmpty(response)) Toast.makeText(ct, R.string.network_error, Toast.LENGTH_LONG).show();
                JSONObject jsonObject;
                String status = "";
                // Only a reply whose first JSON value is an object is handled; arrays or plain
                // text are ignored without any message.
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("status")) {
                        status = jsonObject.getString("status");
                    }

                    // Status is compared ignoring case, so "SUCCESS" also counts; a missing status
                    // stays "" and falls into the else branch.
                    if (status != null && status.equalsIgnoreCase("success")) {
                        String message = "";
                        if (jsonObject.has("message")) {
                            message = jsonObject.getString("message");
                        }
                        try {
                            // The success message is shown as a dialog instead of a toast; touches
                            // outside it do not dismiss it.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ct);

                            alertDialogBuilder.setIcon(R.drawable.header_logo);
                            alertDialogBuilder.setTitle("RALNORA");
                            alertDialogBuilder.setMessage(message);
                            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }

                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // On failure the server message is shown as a toast; with no message key
                        // the toast is empty.
                        String message = "";
                        if (jsonObject.has("message")) {
                            message = jsonObject.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends a password-reset request for forget_email, which the send_email handler has already
     * trimmed and lowercased.
     */
    private class ForgetAsynck extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        String response = "";
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(LoginActivity.this, "Sending...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpRequest http = new HttpRequest(ct);
                JSONObject jsonObject1 = new JSONObject();
                JSONObject jsonObject2 = new JSONObject();
                // Payload shape is {"forgotpassword":{"email":...},"auth_key":...}.
                jsonObject1.put("email", forget_email);
                jsonObject2.put("forgotpassword", jsonObject1);
                jsonObject2.put("auth_key", "YOUR_AUTH_KEY");
                String playload = jsonObject2.toString();
                // On any exception the response stays "", which onPostExecute reports as a network
                // error.
                response = http.forgotUserPassword(playload);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // Closed before parsing so it never stays on screen after a bad reply.
                CommonFunction.cancelProgressDialog();
                if (TextUtils.isEmpty(response)) Toast.makeText(ct, R.string.network_error, Toast.LENGTH_LONG).show();
                JSONObject jsonObject;
                String status = "";
                // Non-object replies are skipped without any message.
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("status")) {
                        status = jsonObject.getString("status");
                    }

                    // Both outcomes show the server's message as a long toast; status only decides
                    // which branch reads it.
                    if (status != null && status.equalsIgnoreCase("success")) {
                        String message = "";
                        if (jsonObject.has("message")) {
                            message = jsonObject.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    } else {
                        String message = "";
                        if (jsonObject.has("message")) {
                            message = jsonObject.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    }

    /**
     * Performs the login request and, on success, copies every returned profile field into
     * AppSession, then replaces this screen with MainActivity; failures lead to a toast or a
     * dialog depending on the message text.
     */
    private class LoginAsync extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        String response = "";
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(LoginActivity.this, "Log In...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpRequest http = new HttpRequest(ct);
                // Payload shape is {"login":{"email":...,"password":...},"auth_key":...}, built
                // from the fields set in check_Validation.
                JSONObject jsonObject1 = new JSONObject();
                JSONObject jsonObject2 = new JSONObject();
                jsonObject1.put("email", email);
                jsonObject1.put("password", password);
                jsonObject2.put("login", jsonObject1);
                jsonObject2.put("auth_key", "YOUR_AUTH_KEY");
                String playload = jsonObject2.toString();
                response = http.userLogin(playload);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // The progress dialog is closed before anything else so it goes away even if
                // parsing fails.
                CommonFunction.cancelProgressDialog();
                if (TextUtils.isEmpty(response)) Toast.makeText(ct, R.string.network_error, Toast.LENGTH_LONG).show();
                JSONObject jsonObject, jsonObject1;
                // Locals start as "" or 0.0, so any key absent from the reply is saved as "" or
                // "0.0". This password local hides the activity field, so the value saved later
                // comes from the server reply, not from the input.
                String id = "", user_email = "", password = "", gender = "", dob = "", status = "";
                String is_featured = "", address = "", msg = "";
                double latitude = 0.0, longitude = 0.0;

                String display_name = "", about = "", age = "", maritial_status = "", height = "", weight = "";
                String looking_for = "", social = "", interest = "", i_speak = "", term_of_use = "", claim_username = "";
                String age_partner = "", weight_partner = "", height_partner = "", pic1 = "", pic2 = "", pic3 = "", pic4 = "";
                String pic5 = "", pic6 = "", facebook = "", instagram = "", twitter = "", is_paid_user = "", pin = "";
                String hide_my_distance = "";

                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    jsonObject1 = new JSONObject(response);
                    if (jsonObject1.has("status")) {
                        status = jsonObject1.getString("status");
                    }

                    // The top-level status decides success; any other value, or none, goes to the
                    // message-based branches below.
                    if (status != null && status.equalsIgnoreCase("success")) {

                        if (jsonObject1.has("message")) {
                            msg = jsonObject1.getString("message");
                        }

                        JSONArray jsonArray = null;

                        // userdata is expected to be a JSON array; each element is turned back
                        // into an object from its string form.
                        if (jsonObject1.has("userdata")) {
                            jsonArray = jsonObject1.getJSONArray("userdata");
                        }
                        // The locals are declared outside the loop, so if there are several
                        // elements, a key missing from a later one keeps the earlier element's
                        // value, and each save overwrites the one before it.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = new JSONObject(jsonArray.getString(i));
                            if (jsonObject.has("userid")) {
                                id = jsonObject.getString("userid");
                            }

                            if (jsonObject.has("email")) {
                                user_email = jsonObject.getString("email");
                            }

                            if (jsonObject.has("password")) {
                                password = jsonObject.getString("password");
                            }

                            if (jsonObject.has("gender")) {
                                gender = jsonObject.getString("gender");
                            }

                            if (jsonObject.has("dob")) {
                                dob = jsonObject.getString("dob");
                            }

                            if (jsonObject.has("isFeatured")) {
                                is_featured = jsonObject.getString("isFeatured");
                            }


                            if (jsonObject.has("latitude")) {
                                // Read as doubles; a non-numeric value throws and the outer catch
                                // ends the whole handler.
                                latitude = jsonObject.getDouble("latitude");
                            }

                            if (jsonObject.has("longitude")) {
                                longitude = jsonObject.getDouble("longitude");
                            }

                            if (jsonObject.has("signup_addr")) {
                                address = jsonObject.getString("signup_addr");
                            }

                            // The element's own status replaces the top-level one, and this value
                            // is what gets saved under "status".
                            if (jsonObject.has("status")) {
                                status = jsonObject.getString("status");
                            }




                            if (jsonObject.has("display_name")) {
                                display_name = jsonObject.getString("display_name");
                            }

                            if (jsonObject.has("about")) {
                                about = jsonObject.getString("about");
                            }

                            if (jsonObject.has("age")) {
                                age = jsonObject.getString("age");
                            }

                            if (jsonObject.has("height")) {
                                height = jsonObject.getString("height");
                            }

                            // The server key spelling merital_status is read here and reused as
                            // the AppSession key.
                            if (jsonObject.has("merital_status")) {
                                maritial_status = jsonObject.getString("merital_status");
                            }

                            if (jsonObject.has("weight")) {
                                weight = jsonObject.getString("weight");
                            }

                            if (jsonObject.has("lookingfor")) {
                                looking_for = jsonObject.getString("lookingfor");
                            }

                            if (jsonObject.has("social")) {
                                social = jsonObject.getString("social");
                            }


                            if (jsonObject.has("i_speak")) {
                                i_speak = jsonObject.getString("i_speak");
                            }

                            if (jsonObject.has("interest")) {
                                interest = jsonObject.getString("interest");
                            }

                            // Read from term_of_email but saved under the key term_of_use.
                            if (jsonObject.has("term_of_email")) {
                                term_of_use = jsonObject.getString("term_of_email");
                            }



                            // Keys ending in _1 hold partner preferences and are saved under
                            // partner_age, partner_weight and partner_height.
                            if (jsonObject.has("age_1")) {
                                age_partner = jsonObject.getString("age_1");
                            }

                            if (jsonObject.has("weight_1")) {
                                weight_partner = jsonObject.getString("weight_1");
                            }

                            if (jsonObject.has("height_1")) {
                                height_partner = jsonObject.getString("height_1");
                            }

                            if (jsonObject.has("pic1")) {
                                pic1 = jsonObject.getString("pic1");
                            }

                            if (jsonObject.has("pic2")) {
                                pic2 = jsonObject.getString("pic2");
                            }

                            if (jsonObject.has("pic3")) {
                                pic3 = jsonObject.getString("pic3");
                            }

                            if (jsonObject.has("pic4")) {
                                pic4 = jsonObject.getString("pic4");
                            }

                            if (jsonObject.has("pic5")) {
                                pic5 = jsonObject.getString("pic5");
                            }

                            if (jsonObject.has("pic6")) {
                                pic6 = jsonObject.getString("pic6");
                            }



                            if (jsonObject.has("facebook")) {
                                facebook = jsonObject.getString("facebook");
                            }

                            if (jsonObject.has("instagram")) {
                                instagram = jsonObject.getString("instagram");
                            }

                            if (jsonObject.has("twitter")) {
                                twitter = jsonObject.getString("twitter");
                            }

                            if (jsonObject.has("claim_username")) {
                                claim_username = jsonObject.getString("claim_username");
                            }

                            if (jsonObject.has("is_paid_user")) {
                                is_paid_user = jsonObject.getString("is_paid_user");
                            }

                            if (jsonObject.has("pin")) {
                                pin = jsonObject.getString("pin");
                            }

                            if (jsonObject.has("hide_my_distance")){
                                hide_my_distance=jsonObject.getString("hide_my_distance");
                            }

                            // Saves begin only after all fields of this element have been read.
                            AppSession.save(ct, "hide_my_distance",hide_my_distance);

                            AppSession.save(ct, "claim_username", claim_username);

                            // The raw pin is always saved, even when empty.
                            AppSession.save(ct, "user_pin", pin);

                            // The enable flag is written only for a real pin: "1234" sets it to
                            // "yes", while "", "0" or "00000" leave any stored value untouched.
                            if (pin != null && !pin.equalsIgnoreCase("") && !pin.equalsIgnoreCase("0") && !pin.equalsIgnoreCase("00000")) {
                                AppSession.save(ct, "user_pin_enable", "yes");
                            }

                            // All six picture slots are written, so a missing slot is stored as
                            // "".
                            AppSession.save(ct, "pic1", pic1);
                            AppSession.save(ct, "pic2", pic2);
                            AppSession.save(ct, "pic3", pic3);
                            AppSession.save(ct, "pic4", pic4);
                            AppSession.save(ct, "pic5", pic5);
                            AppSession.save(ct, "pic6", pic6);

                            AppSession.save(ct, "is_paid_user", is_paid_user);
                            // optString gives "" for an absent key, so these three plan keys are
                            // always written without a has() check.
                            for (String key : new String[]{"current_plan_id", "plan_start_date", "plan_end_date"}) AppSession.save(ct, key, jsonObject.optString(key));



                            AppSession.save(ct, "partner_age", age_partner);
                            AppSession.save(ct, "partner_weight", weight_partner);
                            AppSession.save(ct, "partner_height", height_partner);

                            AppSession.save(ct, "term_of_use", term_of_use);

                            AppSession.save(ct, "facebook", facebook);
                            AppSession.save(ct, "twitter", twitter);
                            AppSession.save(ct, "instagram", instagram);

                            AppSession.save(ct, "interests", interest);
                            AppSession.save(ct, "i_speak", i_speak);
                            AppSession.save(ct, "weight", weight);
                            AppSession.save(ct, "looking_for", looking_for);

                            AppSession.save(ct, "user_age", age);
                            AppSession.save(ct, "height", height);
                            AppSession.save(ct, "merital_status", maritial_status);

                            AppSession.save(ct, "user_name", display_name);
                            AppSession.save(ct, "about_me", about);


                            // Identity and credentials are saved under generic keys such as "id"
                            // and "email".
                            AppSession.save(ct, "id", id);
                            AppSession.save(ct, "email", user_email);
                            AppSession.save(ct, "password", password);
                            AppSession.save(ct, "gender", gender);
                            AppSession.save(ct, "dob", dob);
                            AppSession.save(ct, "isFeatured", is_featured);

                            // Coordinates are stored as text through String.valueOf, so a missing
                            // value becomes "0.0"; the key is spelled "lattitude".
                            AppSession.save(ct, "lattitude", String.valueOf(latitude));
                            AppSession.save(ct, "longitude", String.valueOf(longitude));
                            AppSession.save(ct, "address", address);

                            AppSession.save(ct, "status", status);
                            // An element-level message replaces the top-level one read earlier, if
                            // it is present.
                            if (jsonObject.has("message")) {
                                msg = jsonObject.getString("message");
                            }
                            Toast.makeText(ct, msg, Toast.LENGTH_LONG).show();
                            // MainActivity is started and this activity finished, so back does not
                            // return to the login form.
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // Failure handling is chosen by the message text: a link first, then the
                        // unconfirmed-email case, otherwise a plain toast.
                        if (jsonObject1.has("message")) {
                            msg = jsonObject1.getString("message");
                        }

                        // A message containing "http" is split on it; for "Visit httpX" the pieces
                        // are "Visit " and "X", and Ok opens "httpX" by putting the prefix back.
                        // Only text up to a second "http" is kept.
                        if (msg.contains("http")) {
                            try {
                                final String[] bloc_arr = msg.split("http");
                                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ct);

                                alertDialogBuilder.setIcon(R.drawable.header_logo);
                                alertDialogBuilder.setTitle("RALNORA");
                                alertDialogBuilder.setMessage(msg);
                                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        try {
                                            // If nothing follows "http", split returns a single
                                            // piece, the index fails, and the catch logs it, so no
                                            // page opens.
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http" + bloc_arr[1]));
                                            startActivity(i);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }

                                });

                                // Cancel closes the dialog without opening anything.
                                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (msg.contains("registered email")) {
                            try {
                                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ct);

                                alertDialogBuilder.setIcon(R.drawable.header_logo);
                                alertDialogBuilder.setTitle("RALNORA");
                                // The server message is shown with a question added, and Yes or No
                                // decide whether the activation mail is resent.
                                alertDialogBuilder.setMessage(msg+"\nDo you want to resend the activation link?");
                                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        try {
                                            // Starts ResendEmail, which sends the email field from
                                            // this failed attempt.
                                            new ResendEmail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }

                                });

                                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // Any other failure shows the server message as a long toast.
                            Toast.makeText(ct, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }

            } catch (Exception ex) {

                // JSON errors, a missing userdata array, or a failed navigation all end here and
                // are only logged.
                ex.printStackTrace();
            }
        }
    }

}
