/*
 * Lets a user claim a username in two server steps. onCreate pre-fills the field with the username
 * saved under "claim_username" and shows a payment popup unless the session marks the user as
 * paid. The claim button stores the trimmed name in the shared nick_name field and starts
 * SetPInAsync, which asks the server through checkClaimUsername whether the name can be claimed.
 * On success it shows a confirmation dialog, and answering Yes starts Submit. Submit sends the
 * same nick_name together with the user id through submitClaimUsername and saves the name into
 * AppSession when the server reports success. Failures in either step are shown as the server's
 * message in a toast.
 */
package com.ralnora.ClaimUsername;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralnora.Communication.HttpRequest;
import com.ralnora.CustomView.MyEditTextNormal;
import com.ralnora.CustomView.MyTextView;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.R;
import com.ralnora.Subscribe.SubscribPackages;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;
import com.ralnora.Utils.KeyboardUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ClaimUsername extends AppCompatActivity {
    ImageView back_button=null;
    MyEditTextNormal edt_nick_name=null;
    MyTextView claim_username=null;
    /**
     * The activity serves as the Context for session reads, dialogs, toasts and the HTTP requests
     * made by both inner tasks.
     */
    Context ct=this;
    /**
     * The name both tasks send. It is set from the session in onCreate and replaced only when the
     * claim button is pressed, so Submit sends the name that SetPInAsync checked unless the button
     * is pressed again.
     */
    String nick_name="";
    MyTextViewNormal payment_ok=null,payment_cancel=null;
    RelativeLayout Payment_popup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_username);

        back_button=(ImageView)findViewById(R.id.back_button);
        edt_nick_name=(MyEditTextNormal) findViewById(R.id.edt_nick_name);
        claim_username=(MyTextView) findViewById(R.id.claim_username);

        // On press of back button
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payment_ok=(MyTextViewNormal)findViewById(R.id.payment_ok);
        payment_cancel=(MyTextViewNormal)findViewById(R.id.payment_cancel);
        Payment_popup=(RelativeLayout)findViewById(R.id.Payment_popup);
        // Showing the saved name gives the user the currently claimed username as the starting
        // value.
        nick_name=AppSession.getValue(ct, "claim_username");
        edt_nick_name.setText(nick_name);

        payment_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK opens the subscription packages screen without finishing this one, so
                // pressing back returns here. Cancel closes the whole screen.
                Intent in = new Intent(ct, SubscribPackages.class);
                startActivity(in);
            }
        });
        payment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only a stored value equal to "yes", ignoring case, hides the popup. A missing value or
        // any other value shows it.
        String is_paid_user=AppSession.getValue(ct,"is_paid_user");
        if(is_paid_user!=null && is_paid_user.equalsIgnoreCase("yes"))
            Payment_popup.setVisibility(View.GONE);
        else
            Payment_popup.setVisibility(View.VISIBLE);

        // On press of Claim username button
        claim_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trim happens here, so input made only of spaces counts as empty and shows
                // the prompt instead of reaching the server.
                nick_name=edt_nick_name.getText().toString().trim();

                if(nick_name!=null  && !nick_name.equalsIgnoreCase(""))
                {
                    nick_name=nick_name.trim();
                    // Check username is exist or not in the server
                    new SetPInAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    KeyboardUtil.hideKeyBoard(edt_nick_name,ct);
                }
                else
                {
                    Toast.makeText(ct,"Please enter username for claim", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //<--------------------////////////////Async Task to check username availibility to the server/////////////////---------------------->
    private class SetPInAsync extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct,"Sending...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try
            {
                HttpRequest req = new HttpRequest(ct);
                JSONObject obj1=new JSONObject();
                JSONObject obj=new JSONObject();
                AppSession.getValue(ct, "id");

                // Only the name is sent for this check. The claimdata wrapper and the auth_key sit
                // at the top level of the body.
                obj1.put("claim_username",nick_name);
                obj.put("claimdata",obj1);
                obj.put("auth_key", "YOUR_AUTH_KEY");

                // send data to server
                response = req.checkClaimUsername(obj.toString());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // The method always returns null. The server reply reaches onPostExecute only through
            // the response field, which stays empty if the request throws.
            return null;
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try
            {
                CommonFunction.cancelProgressDialog();
                // The network error toast does not return early. Only a reply that parses as a
                // JSON object leads to the dialog or the message toast below.
                if (TextUtils.isEmpty(response)) Toast.makeText(ct, R.string.network_error, Toast.LENGTH_LONG).show();
                String status="";
                String message="";
                if (new JSONTokener(response).nextValue() instanceof JSONObject)
                {
                    JSONObject responsMain = new JSONObject(response);
                    if(responsMain.has("status"))
                        status=responsMain.getString("status");

                    // A missing or non-success status skips the dialog and only toasts the server
                    // message, so Submit can run only after a successful check.
                    if(status!=null && status.equalsIgnoreCase("success"))
                    {
                        try
                        {
                            if(responsMain.has("message"))
                                message=responsMain.getString("message");

                            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                            builder.setIcon(R.drawable.header_logo);
                            builder.setTitle("RALNORA");
                            // The server's message is shown first, followed by the question on a
                            // new line.
                            builder.setMessage(message+"\n Do you want to update this username?");
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    try
                                    {
                                        // The second task is started from the dialog's Yes button.
                                        // The progress dialog of the first task was already
                                        // cancelled above, so each task shows its own progress
                                        // dialog.
                                        new Submit().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            AlertDialog alert = builder.create();
                            // Only this setting is changed: a touch outside the dialog does not
                            // dismiss it. The back key is not affected.
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else
                    {
                        if(responsMain.has("message"))
                            message=responsMain.getString("message");

                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    //<--------------------////////////////ENDS:: Async Task to check username availibility to the server/////////////////---------------------->

    //<--------------------////////////////Async Task to claim username to the server/////////////////---------------------->
    private class Submit extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct,"Sending...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try
            {
                HttpRequest req = new HttpRequest(ct);
                JSONObject obj1=new JSONObject();
                JSONObject obj=new JSONObject();
                String id=AppSession.getValue(ct, "id");

                obj1.put("claim_username",nick_name);
                obj1.put("userid",id);
                obj.put("claimdata",obj1);
                obj.put("auth_key", "YOUR_AUTH_KEY");

                // send data to server
                response = req.submitClaimUsername(obj.toString());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // The method always returns null. As in the check task, the outcome reaches
            // onPostExecute only through the response field.
            return null;
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try
            {
                CommonFunction.cancelProgressDialog();
                if (TextUtils.isEmpty(response)) Toast.makeText(ct, R.string.network_error, Toast.LENGTH_LONG).show();
                String status="";
                String message="";
                if (new JSONTokener(response).nextValue() instanceof JSONObject)
                {
                    JSONObject responsMain = new JSONObject(response);
                    if(responsMain.has("status"))
                        status=responsMain.getString("status");

                    if(status!=null && status.equalsIgnoreCase("success"))
                    {
                        if(responsMain.has("message"))
                            message=responsMain.getString("message");

                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                        // Saving the name after success makes it the value pre-filled the next
                        // time this screen opens. The activity stays open after the toast.
                        AppSession.save(ct,"claim_username",nick_name);
                    }
                    else
                    {
                        // On failure the saved username is left unchanged, and only the server's
                        // message, which may be empty, is toasted.
                        if(responsMain.has("message"))
                            message=responsMain.getString("message");

                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    //<--------------------////////////////ENDS:: Async Task to claim username to the server/////////////////---------------------->
}
