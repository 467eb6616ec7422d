/*
 * Shows the store screen: a list of paid subscription plans loaded from the server, plus an offer
 * pager that advances on a timer. onCreateView starts GetAllPlan on a background thread. Its
 * onPostExecute parses the reply, drops plans whose title contains "Free" and binds the rest to
 * the list. Tapping a plan either opens MyPlanActivity for a paid user, or saves that plan's
 * fields in AppSession and shows the payment panel. Choosing a payment method records it in
 * AppSession and opens CheckOut or MakePayment.
 */
package com.ralnora.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.google.gson.Gson;
import com.ralnora.Adapters.BestOfferAdapter;
import com.ralnora.Adapters.PlanAdapter;
import com.ralnora.Communication.HttpRequest;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.Models.PlanData;
import com.ralnora.Models.PlanResponse;
import com.ralnora.MyPlan.MyPlanActivity;
import com.ralnora.R;
import com.ralnora.Subscribe.CheckOut;
import com.ralnora.Subscribe.MakePayment;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class StoreFragment extends Fragment {

    private View mView;
    BestOfferAdapter bestOfferAdapter;
    List<String> best_deal_array = new ArrayList<>();
    ViewPager viewpager;
    /**
     * Holds only the non-Free plans, in adapter order, so a tapped list position indexes straight
     * into it.
     */
    List<PlanData> planData=new ArrayList<>();
    /**
     * The full plan list from the latest successful reply, before filtering.
     */
    List<PlanData> duplicate=new ArrayList<>();
    PlanAdapter planAdapter;
    ListView plan_list;
    RelativeLayout payment_options;
    MyTextViewNormal cancel_options,google_pay,paypal_pay,crypt_pay;
    boolean is_scroll_done=false;
    /**
     * Index of the last tapped row; it is also saved as the "payment_plan" session value.
     */
    int Payment_plan=0;
    /**
     * Shared by the page listener and auto_slide, so after a manual swipe the timer continues from
     * the page the user chose.
     */
    int current_position=0;

    public StoreFragment() {
        viewpager = null;
        plan_list = null;
        payment_options = null;
        cancel_options = null;
        google_pay = null;
        paypal_pay = null;
        crypt_pay = null;
        Payment_plan=0;
        current_position=0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.store_fragment, null);

        plan_list=(ListView)mView.findViewById(R.id.plan_list);
        // Runs on the thread pool rather than the serial executor, so it does not wait behind
        // other queued AsyncTasks. The list stays empty until onPostExecute binds it.
        new GetAllPlan().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // payment_options is assigned further down, but this handler only reads it on a tap, after
        // onCreateView has returned.
        plan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                String is_paid_user= AppSession.getValue(getActivity(),"is_paid_user");
                // The comparison ignores case; a missing value or any value other than "yes"
                // counts as unpaid.
                if(is_paid_user!=null && is_paid_user.equalsIgnoreCase("yes")){
                    Intent intent=new Intent(getActivity(),MyPlanActivity.class);
                    startActivity(intent);
                }else{
                    payment_options.setVisibility(View.VISIBLE);
                    Payment_plan=i;

                    // Each value is stored as a string through concatenation. For example, tapping
                    // row 2 saves "2", and a null title would be saved as "null".
                    AppSession.save(getActivity(),"payment_plan",""+i);
                    AppSession.save(getActivity(),"plan_id",""+planData.get(i).getId());
                    AppSession.save(getActivity(),"plan_title",""+planData.get(i).getTitle());
                    AppSession.save(getActivity(),"product_id",""+planData.get(i).getAndroid_product_id());
                    AppSession.save(getActivity(),"plan_month_duration",""+planData.get(i).getPlanMonthDuration());
                }


            }
        });

        payment_options=(RelativeLayout)mView.findViewById(R.id.payment_options);
        cancel_options=(MyTextViewNormal)mView.findViewById(R.id.cancel_options);
        google_pay=(MyTextViewNormal)mView.findViewById(R.id.google_pay);
        paypal_pay=(MyTextViewNormal)mView.findViewById(R.id.paypal_pay);
        crypt_pay=(MyTextViewNormal)mView.findViewById(R.id.crypt_pay);

        cancel_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payment_options.setVisibility(View.GONE);
            }
        });
        google_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payment_options.setVisibility(View.GONE);
                // Each payment button hides the panel and saves its option before starting the
                // next screen. Google Pay goes to CheckOut; PayPal and crypto both go to
                // MakePayment and differ only by the saved option.
                AppSession.save(getActivity(),"payment_option","google_pay");
                Intent intent=new Intent(getActivity(),CheckOut.class);
                getActivity().startActivity(intent);
            }
        });
        paypal_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payment_options.setVisibility(View.GONE);
                AppSession.save(getActivity(),"payment_option","paypal_pay");
                Intent intent=new Intent(getActivity(),MakePayment.class);
                getActivity().startActivity(intent);

            }
        });
        crypt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payment_options.setVisibility(View.GONE);
                AppSession.save(getActivity(),"payment_option","crypto_pay");
                Intent intent=new Intent(getActivity(),MakePayment.class);
                getActivity().startActivity(intent);
            }
        });

        // The pager is filled with ten identical placeholder entries, anew for a recreated view.
        best_deal_array.clear();
        for(int i=0;i<10;i++){
            best_deal_array.add("l");
        }

        bestOfferAdapter = new BestOfferAdapter(getActivity(), best_deal_array);



        viewpager =(ViewPager)mView.findViewById(R.id.viewpager);
        viewpager.setAdapter(bestOfferAdapter);
        viewpager.setPageTransformer(true, new ZoomOutSlideTransformer());
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(final int i) {
              current_position=i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The first advance comes after 5 seconds; after that auto_slide reposts itself.
        handle_slide.postDelayed(auto_slide,5000);

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The auto-slide holds this view's pager; onCreateView starts it again for a new view.
        handle_slide.removeCallbacks(auto_slide);
    }
    Handler handle_slide=new Handler();
    // Advances the offer pager every 5 seconds, wrapping back to the first page
    Runnable auto_slide=new Runnable() {
        @Override
        public void run() {

            // The repost happens before anything that can throw, so an exception caught here does
            // not stop later slides.
            try {

                // Removing any queued copy before posting keeps at most one pending auto_slide.
                handle_slide.removeCallbacks(auto_slide);
                handle_slide.postDelayed(auto_slide,5000);
                // Trace with the ten-page adapter: on page 9 this gives 10, which is not below
                // getCount() of 10, so the pager returns to page 0.
                current_position++;

                // After the adapter's last page the auto-slide wraps back to page 0.
                if(current_position<viewpager.getAdapter().getCount()){
                    viewpager.setCurrentItem(current_position);
                }else{
                    current_position=0;
                    viewpager.setCurrentItem(current_position);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };



    private class GetAllPlan extends AsyncTask<String, String, Bitmap> {

       ProgressDialog pDialog;
       String  response="";
       Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(getActivity(), "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {

            try {

                    // The request body has the shape {"data":{},"auth_key":...}. The reply is kept
                    // in the response field for onPostExecute, and the Bitmap return value stays
                    // null and unused.
                    HttpRequest httpRequest = new HttpRequest(getActivity());
                    JSONObject jObject = new JSONObject();
                    JSONObject jObjectReal = new JSONObject();
                    jObjectReal.put("data", jObject);
                    jObjectReal.put("auth_key", "YOUR_AUTH_KEY");
                    response =  httpRequest.getSubsciptionPlan(jObjectReal.toString());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try{
                // The dialog is dismissed before any parsing, so it closes even when the reply is
                // bad.
                CommonFunction.cancelProgressDialog();
                // nextValue checks that the reply is a JSON object before it is parsed; an array
                // reply binds nothing, and malformed text throws into the catch below.
                if( response!=null && new JSONTokener(response).nextValue() instanceof JSONObject){
                    JSONObject jObject = new JSONObject(response);
                    String status="";
                    if( jObject.has("status"))
                        status=  jObject.getString("status");
                    // A missing status leaves the empty default, which fails this check, so
                    // nothing is bound.
                    if(status!=null && status.equalsIgnoreCase("success")){

                        PlanResponse planResponse = new Gson().fromJson(response,PlanResponse.class);
                        duplicate = planResponse.getPlandata();
                        if(duplicate!=null && duplicate.size()>0){


                            // The list is cleared only once the server has returned at least one
                            // plan, so a failed or empty reply keeps the plans already shown.
                            planData.clear();

                            if(duplicate!=null && duplicate.size()>0){

                                // Free plans are not offered in the store
                                for(int position=0;position<duplicate.size();position++){

                                   // contains is case-sensitive: a title such as "Free Trial" is
                                   // dropped but "free trial" is kept. A null title throws, and
                                   // the catch then skips binding.
                                   if(!duplicate.get(position).getTitle().contains("Free")){
                                        planData.add(duplicate.get(position));
                                    }

                                }

                                // A new adapter is built on each successful load and replaces the
                                // previous one.
                                planAdapter = new PlanAdapter(getActivity(),planData);
                                plan_list.setAdapter(planAdapter);

                            }

                        }
                    }
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Nothing is refreshed on resume; plans load only when the view is created.
        super.onResume();
    }
}
