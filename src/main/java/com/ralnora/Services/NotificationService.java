/*
 * Marks the signed-in user offline on the server when the app's task is swiped away, then shuts
 * itself down. Starting it does nothing beyond logging, and it refuses binding, so its only work
 * happens in onTaskRemoved. That callback reads the saved status from AppSession and, unless the
 * user chose "Invisible", starts the Update_status_offlie task on the shared thread pool. A
 * one-second delayed stopSelf follows regardless.
 */
package com.ralnora.Services;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.ralnora.Communication.HttpRequest;
import com.ralnora.Utils.AppSession;

import org.json.JSONObject;

public class NotificationService extends Service {


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");
        // START_NOT_STICKY means the system will not recreate the service if it kills it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");

        String status= AppSession.getValue(NotificationService.this,"status");
        // A null status or "Invisible" in any letter case skips the request.
        if (status!=null && !status.equalsIgnoreCase("Invisible")) {
            // The thread-pool executor lets this request run in parallel with other AsyncTasks
            // instead of waiting behind them on the serial executor.
            new Update_status_offlie().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // The Handler binds to the calling thread's looper, and the 1000 ms delay gives the
        // offline request time to start before the service stops.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, 1000);

    }

    private class Update_status_offlie extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest httpRequest = new HttpRequest(NotificationService.this);
                JSONObject jsonArray = new JSONObject();
                JSONObject jsonParamObject = new JSONObject();
                jsonParamObject.put("userid", AppSession.getValue(NotificationService.this, "id"));
                jsonParamObject.put("status", "Offline");
                // The body nests userid and status under "statusdata", with auth_key beside it at
                // the top level.
                jsonArray.put("statusdata", jsonParamObject);
                jsonArray.put("auth_key", "YOUR_AUTH_KEY");
                // The reply is kept in response but never read, and any failure is only printed.
                response = httpRequest.Status_updat(jsonArray.toString());
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }
    }
}
