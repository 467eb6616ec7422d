/*
 * Lets a signed-in user change their password. The submit button runs checkValidation, which
 * compares the old password with the copy saved under "password" in AppSession and checks the new
 * and confirm fields. ChangePasswordAsync starts only when every check passes. It posts the user
 * id and both passwords to the server through HttpRequest.ChangePass. On a success status it saves
 * the new password back into AppSession and closes the screen. The three password strings are
 * shared state: they are written on the UI thread before the task starts and read by the task
 * later.
 */
package com.ralnora.ChangePassword;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnora.Communication.HttpRequest;
import com.ralnora.CustomView.MyEditTextNormal;
import com.ralnora.CustomView.MyTextView;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;
import com.ralnora.Utils.KeyboardUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ChangePassword extends AppCompatActivity {

    ImageView back_button=null;
    MyEditTextNormal edt_old_pass=null,edt_new_pass=null,edt_confirm_pass=null;
    MyTextView submit_new_pass=null;
    /**
     * The activity itself serves as the Context for toasts, session reads, the progress dialog and
     * the HTTP request, including from inside the inner task.
     */
    Context ct=this;
    /**
     * checkValidation fills these before the task is started. doInBackground reads old_pass and
     * new_pass, and onPostExecute stores new_pass, so they must be set before execute is called.
     */
    String old_pass="",new_pass="",conf_pass="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        back_button=(ImageView)findViewById(R.id.back_button);
        edt_old_pass=(MyEditTextNormal) findViewById(R.id.edt_old_pass);
        edt_new_pass=(MyEditTextNormal) findViewById(R.id.edt_new_pass);
        edt_confirm_pass=(MyEditTextNormal) findViewById(R.id.edt_confirm_pass);
        submit_new_pass=(MyTextView) findViewById(R.id.submit_new_pass);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit_new_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // cheack validation and submit to server
                checkValidation();

            }
        });

    }

    /**
     * Checks run in order and only the first failure is shown. For example, if the old password
     * matches, the new field is "abc" and the confirm field is "abd", the first three checks pass
     * and "Password mismatch" is toasted. An exception is only printed, and the task is then not
     * started.
     */
    private void checkValidation() {
        try {
            String password=AppSession.getValue(ct, "password");
            old_pass=edt_old_pass.getText().toString();
            new_pass=edt_new_pass.getText().toString();
            conf_pass=edt_confirm_pass.getText().toString();

            // The old password must equal the saved copy exactly, with case counted, unlike the
            // emptiness checks below, which use equalsIgnoreCase.
            if(old_pass==null || !old_pass.equals(password))
            {
                Toast.makeText(ct, "Incorrect old password", Toast.LENGTH_SHORT).show();
            }
            else if(new_pass==null || new_pass.equalsIgnoreCase(""))
            {
                Toast.makeText(ct, "Please enter password", Toast.LENGTH_SHORT).show();
            }
            else if(conf_pass==null || conf_pass.equalsIgnoreCase(""))
            {
                Toast.makeText(ct, "Please enter confirm password", Toast.LENGTH_SHORT).show();
            }
            else if(!new_pass.equals(conf_pass))
            {
                Toast.makeText(ct, "Password mismatch", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Running on the thread pool executor lets the task run in parallel instead of on
                // AsyncTask's default serial executor.
                new ChangePasswordAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                KeyboardUtil.hideKeyBoard(edt_new_pass,ct);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //<--------------------////////////////Async Task to change password on the server/////////////////---------------------->
    private class ChangePasswordAsync extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct,"Sending...");
        }

        /**
         * The method always returns null, so the result passed to onPostExecute carries nothing.
         * The outcome travels only through the response field, which stays empty if building or
         * sending the request throws.
         */
        @Override
        protected Bitmap doInBackground(String... args) {
            try
            {
                HttpRequest req = new HttpRequest(ct);
                JSONObject obj1=new JSONObject();
                JSONObject obj=new JSONObject();
                obj1.put("userid",AppSession.getValue(ct, "id"));

                // The server checks the old password too; the check above only uses the saved copy.
                obj1.put("oldpassword",old_pass);
                obj1.put("newpassword",new_pass);
                obj.put("userdata",obj1);
                obj.put("auth_key", "YOUR_AUTH_KEY");

                // send data to server
                response = req.ChangePass(obj.toString());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try
            {
                CommonFunction.cancelProgressDialog();
                // This toast does not return early, so the parse below still runs. Only a reply
                // that parses as a JSON object is acted on further.
                if (TextUtils.isEmpty(response)) Toast.makeText(ct, R.string.network_error, Toast.LENGTH_LONG).show();
                String status="";
                String message="";
                if (new JSONTokener(response).nextValue() instanceof JSONObject)
                {
                    JSONObject responsMain = new JSONObject(response);
                    if(responsMain.has("status"))
                        status=responsMain.getString("status");

                    // A reply without a status keeps the empty string and takes the failure
                    // branch, which toasts the server message, or an empty message if none was
                    // sent.
                    if(status!=null && status.equalsIgnoreCase("success"))
                    {
                        // Saving the new password keeps the local copy in step, so the next change
                        // made on this device is checked against it.
                        AppSession.save(ct, "password", new_pass);
                        if(responsMain.has("message"))
                            message=responsMain.getString("message");

                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                        finish();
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
    //<--------------------////////////////ENDS:: Async Task to change password on the server/////////////////---------------------->
}
