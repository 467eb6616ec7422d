/*
 * Shows the user's current subscription plan. onCreate starts GetPlanDetails, which posts the
 * session's current plan id to the server off the UI thread. On a successful reply it fills the
 * heading, description and monthly price from the first plan entry. Start and end dates come
 * straight from session values and are formatted synchronously just after the request starts, so
 * they can appear before the plan text. Errors on either path are only logged and leave the
 * affected views as laid out.
 */
package com.ralnora.MyPlan;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ralnora.Communication.HttpRequest;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.Models.PlanData;
import com.ralnora.Models.PlanResponse;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyPlanActivity extends AppCompatActivity {

    ImageView back_button = null;
    PlanData planData = null;
    Context ct = this;
    MyTextViewNormal plan_details = null;
    MyTextViewNormal plan_heading = null;
    MyTextViewNormal plan_price = null;
    MyTextViewNormal start_date_textview = null;
    MyTextViewNormal end_date_textview = null;
    /**
     * Indexed by Date.getMonth, which counts from 0, so 0 selects Jan and 11 selects Dec.
     */
    String[] Month_name_array = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Indexed by Date.getDay, where 0 is Sunday and 6 is Saturday.
     */
    String[] Day_name_array = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_plan);
        back_button = (ImageView) findViewById(R.id.back_button);
        plan_details = (MyTextViewNormal) findViewById(R.id.plan_details);
        plan_heading = (MyTextViewNormal) findViewById(R.id.plan_heading);
        plan_price = (MyTextViewNormal) findViewById(R.id.plan_price);
        start_date_textview = (MyTextViewNormal) findViewById(R.id.start_date_textview);
        end_date_textview = (MyTextViewNormal) findViewById(R.id.end_date_textview);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The thread pool executor lets this request run alongside any other AsyncTask instead of
        // queuing behind it on the serial executor.
        new GetPlanDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        setStartEndDate();

    }

    /**
     * Writes each date as "Start Date : " or "End Date : " followed by day name, day of month,
     * month name and year. Both dates sit in one try block, so an exception while handling the
     * start date also leaves the end date text unchanged.
     */
    private void setStartEndDate() {
        try {
            String start_date = AppSession.getValue(ct, "plan_start_date");
            String end_date = AppSession.getValue(ct, "plan_end_date");

            Calendar cal = Calendar.getInstance();
            cal.setTime(CommonFunction.StringTodate(start_date));
            long timeInMilliseconds = cal.getTimeInMillis();
            Date date = new Date(timeInMilliseconds);
            // getDay and getMonth give the 0-based indexes used with the name arrays, while
            // getDate is the 1-based day of the month.
            int day = date.getDay();
            int month = date.getMonth();
            int date_of_month = date.getDate();
            int year = date.getYear();
            // getYear counts years from 1900, so the shown year is taken instead from the text
            // before the first '-' in the stored value.
            year = Integer.parseInt(start_date.split("-")[0]);
            String day_string = Day_name_array[day];
            String month_string = Month_name_array[month];
            start_date_textview.setText("Start Date : " + day_string + " " + date_of_month + " " + month_string + " " + year);

            Calendar cal_end = Calendar.getInstance();
            cal_end.setTime(CommonFunction.StringTodate(end_date));
            long end_timeInMilliseconds = cal_end.getTimeInMillis();
            Date enddate = new Date(end_timeInMilliseconds);
            int end_day = enddate.getDay();
            int endmonth = enddate.getMonth();
            int enddate_of_month = enddate.getDate();
            // Same year rule as for the start date: the text before the first '-' is parsed.
            int endyear = Integer.parseInt(end_date.split("-")[0]);
            String end_day_string = Day_name_array[end_day];
            String month_end_string = Month_name_array[endmonth];
            end_date_textview.setText("End Date : " + end_day_string + " " + enddate_of_month + " " + month_end_string + " " + endyear);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class GetPlanDetails extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        /**
         * Stays "" if the request throws, so onPostExecute then finds no JSON object and changes
         * nothing.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpRequest httpRequest = new HttpRequest(ct);
                // Create the root JSONObject
                JSONObject json = new JSONObject();
                JSONObject userData = new JSONObject();
                // Request body: {"data":{"plan_id":<session current_plan_id>},"auth_key":...}.
                userData.put("plan_id", AppSession.getValue(ct, "current_plan_id"));
                json.put("data", userData);
                json.put("auth_key", "YOUR_AUTH_KEY");
                response = httpRequest.getSubsciptionPlanById(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // The dialog is dismissed first, so it closes even when parsing below fails.
                CommonFunction.cancelProgressDialog();
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = "";
                    if (jsonObject.has("status")) {
                        response_status = jsonObject.getString("status");
                    }
                    // Without a status field the value stays "", so only a case-insensitive
                    // "success" fills the views.
                    if (response_status != null && response_status.equalsIgnoreCase("success")) {
                        //Success
                        Gson gson = new Gson();
                        PlanResponse planResponse = gson.fromJson(response, PlanResponse.class);
                        // Only the first plan entry is shown, and it is also kept in planData.
                        planData = (PlanData) planResponse.getPlandata().get(0);
                        plan_heading.setText(planData.getTitle());
                        plan_details.setText(planData.getDescription());
                        plan_price.setText(planData.getMonthPrice());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
