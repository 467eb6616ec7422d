/*
 * Reads the chosen plan and payment option from the session and shows them. On a tap it first
 * takes payment through PaymentService, then posts the plan and the returned transaction id to the
 * server in a background task. Only a reply whose status is success writes the paid flag and plan
 * dates to the session, opens MyPlanActivity and closes this screen; any other object reply only
 * shows its message. The task must start after pay has filled the transaction id.
 */
package com.ralnora.Subscribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnora.Communication.HttpRequest;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.MyPlan.MyPlanActivity;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;

import org.json.JSONObject;
import org.json.JSONTokener;

import payment.PaymentService;

/**
 * Shows the plan chosen in the Store (session keys saved by StoreFragment) and pays for it with the
 * session's payment_option. A paid answer is sent with buySubscriptionPlanPurchaseSubmit; its reply
 * makes the user paid and names the current plan and its dates, which MyPlanActivity shows.
 */
public class CheckOut extends AppCompatActivity {

    Context ct = this;
    ImageView back_button = null;
    MyTextViewNormal plan_heading = null, plan_duration = null, plan_product = null, payment_method = null, pay_button = null;
    /**
     * payment_option is read once in onCreate; transaction_id is set by a successful pay call and
     * read by BuyPlan in the background.
     */
    String payment_option = "", transaction_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        back_button = (ImageView) findViewById(R.id.back_button);
        plan_heading = (MyTextViewNormal) findViewById(R.id.plan_heading);
        plan_duration = (MyTextViewNormal) findViewById(R.id.plan_duration);
        plan_product = (MyTextViewNormal) findViewById(R.id.plan_product);
        payment_method = (MyTextViewNormal) findViewById(R.id.payment_method);
        pay_button = (MyTextViewNormal) findViewById(R.id.pay_button);

        payment_option = AppSession.getValue(ct, "payment_option");
        plan_heading.setText(AppSession.getValue(ct, "plan_title"));
        plan_duration.setText("Duration : " + AppSession.getValue(ct, "plan_month_duration") + " month(s)");
        plan_product.setText("Product : " + AppSession.getValue(ct, "product_id") + " (plan " + AppSession.getValue(ct, "plan_id") + ")");
        // Any option other than paypal_pay or crypto_pay, including a missing one, is labelled
        // Google Pay; crypto_pay, for example, shows "Pay with : Crypto".
        payment_method.setText("Pay with : " + ("paypal_pay".equals(payment_option) ? "PayPal" : "crypto_pay".equals(payment_option) ? "Crypto" : "Google Pay"));

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // pay runs on the click itself and returns the id that BuyPlan sends; if it
                    // throws, transaction_id keeps its earlier value.
                    transaction_id = PaymentService.pay(payment_option, AppSession.getValue(ct, "product_id"));
                } catch (Exception ex) {
                    // Not paid: only the message, nothing is sent or saved.
                    new AlertDialog.Builder(ct).setIcon(R.drawable.header_logo).setTitle("RALNORA")
                            .setMessage(ex.getMessage()).setPositiveButton("Ok", null).show();
                    return;
                }
                // Reached only after pay has returned, so each BuyPlan carries the transaction id
                // of the payment just made.
                new BuyPlan().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    private class BuyPlan extends AsyncTask<String, String, Bitmap> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Processing...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpRequest httpRequest = new HttpRequest(ct);
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();
                // The body is {"data":{userid, plan_id, product_id, plan_month_duration,
                // payment_option, transaction_id},"auth_key":...}; the plan fields come from the
                // same session keys this screen displays.
                data.put("userid", AppSession.getValue(ct, "id"));
                data.put("plan_id", AppSession.getValue(ct, "plan_id"));
                data.put("product_id", AppSession.getValue(ct, "product_id"));
                data.put("plan_month_duration", AppSession.getValue(ct, "plan_month_duration"));
                data.put("payment_option", payment_option);
                data.put("transaction_id", transaction_id);
                json.put("data", data);
                json.put("auth_key", "YOUR_AUTH_KEY");
                response = httpRequest.buySubscriptionPlanPurchaseSubmit(json.toString());
            } catch (Exception e) {
                // If sending fails, response stays empty, the reply check below fails, and the
                // user only sees the dialog close.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                CommonFunction.cancelProgressDialog();
                // A null or non-object reply is ignored once the dialog closes, and the session is
                // not changed.
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's message is shown for success and failure alike; optString gives
                    // "" when it is absent.
                    Toast.makeText(ct, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    // optString yields "" for a missing status, so this comparison cannot hit null
                    // and such a reply counts as a failure.
                    if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                        // These keys are saved before MyPlanActivity starts, so that screen can
                        // read the new plan and its dates.
                        AppSession.save(ct, "is_paid_user", "yes");
                        AppSession.save(ct, "current_plan_id", jsonObject.optString("current_plan_id"));
                        AppSession.save(ct, "plan_start_date", jsonObject.optString("plan_start_date"));
                        AppSession.save(ct, "plan_end_date", jsonObject.optString("plan_end_date"));
                        startActivity(new Intent(ct, MyPlanActivity.class));
                        // Finishing removes the checkout from the back stack, so Back from
                        // MyPlanActivity does not return to a plan already bought.
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
