/*
 * onCreateView builds the results list, and onViewCreated puts a place search fragment above it.
 * Each place chosen in the search is appended to two parallel lists: the name shown by the
 * adapter, and its coordinates. Tapping a row saves that row's coordinates under the session keys
 * "lattitude" and "longitude". It then starts UpdateLocationAsync, which reads those keys back,
 * posts them with the user id, and on success asks MainActivity to show Nearby. The save must come
 * before the task starts, because the task takes the position only from the session.
 */
package com.ralnora.Fragments;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.model.LatLng;
import com.ralnora.Adapters.Search_resultAdapter;
import com.ralnora.Communication.HttpRequest;
import com.ralnora.HomeScreen.MainActivity;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Explore tab: places found with the place search are listed; tapping one makes it the position
 * that Nearby browses and shows the Nearby tab.
 */
public class ExploreFragment extends Fragment {

    private View mView;
    ListView location_list = null;
    Search_resultAdapter search_resultAdapter;
    /**
     * place_names and place_points are filled together in onPlaceSelected, so the same index names
     * and locates one place. place_names is the list the adapter shows, and a click uses the
     * position to look up place_points.
     */
    ArrayList<String> place_names = new ArrayList<String>();
    ArrayList<LatLng> place_points = new ArrayList<LatLng>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent and returned as the fragment's root.
        mView = inflater.inflate(R.layout.explore_fragment, null);
        location_list = (ListView) mView.findViewById(R.id.location_list);

        search_resultAdapter = new Search_resultAdapter(getActivity(), place_names);
        location_list.setAdapter(search_resultAdapter);
        location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved as decimal text, which the readers of these keys parse with parseDouble.
                LatLng point = place_points.get(position);
                // The saved values are what UpdateLocationAsync sends, so they are written before
                // the task starts.
                AppSession.save(getActivity(), "lattitude", String.valueOf(point.latitude));
                AppSession.save(getActivity(), "longitude", String.valueOf(point.longitude));
                new UpdateLocationAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // CustomPlaceAutoCompleteFragment is a framework fragment, so the activity's framework
        // FragmentManager puts it into this page's container (now attached to the activity).
        // replace also drops the one an earlier instance of this page put there.
        CustomPlaceAutoCompleteFragment place_search = new CustomPlaceAutoCompleteFragment();
        place_search.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                CharSequence address = place.getAddress();
                // The address is shown when it is present and non-empty; otherwise the place name
                // is shown. The same place can be added more than once.
                place_names.add(address != null && address.length() > 0 ? address.toString() : place.getName().toString());
                place_points.add(place.getLatLng());
                search_resultAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Status status) {
                Toast.makeText(getActivity(), "Place not found", Toast.LENGTH_LONG).show();
            }
        });
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        // commitAllowingStateLoss lets this commit run even after the activity's state was saved,
        // without throwing. executePendingTransactions then runs it at once, so the search
        // fragment is in place before this method returns.
        fragmentManager.beginTransaction().replace(R.id.place_search_container, place_search).commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Sends the position saved in the session; on success shows Nearby, which then lists the
     * users around it.
     */
    private class UpdateLocationAsync extends AsyncTask<String, String, Bitmap> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(getActivity(), "Updating...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpRequest httpRequest = new HttpRequest(getActivity());
                JSONObject jsonObject = new JSONObject();
                JSONObject location_json = new JSONObject();
                // The coordinates are sent exactly as the session stored them, as decimal strings.
                location_json.put("userid", AppSession.getValue(getActivity(), "id"));
                location_json.put("latitude", AppSession.getValue(getActivity(), "lattitude"));
                location_json.put("longitude", AppSession.getValue(getActivity(), "longitude"));
                jsonObject.put("data", location_json);
                jsonObject.put("auth_key", "YOUR_AUTH_KEY");
                response = httpRequest.UpdateNewLocation(jsonObject.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                CommonFunction.cancelProgressDialog();
                String status = "";
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject out = new JSONObject(response);
                    // A reply without "status" leaves status as "", which falls through to the
                    // message branch.
                    if (out.has("status"))
                        status = out.getString("status");

                    // The cast requires the host to be MainActivity. If it is not, the
                    // ClassCastException is caught below and nothing happens.
                    if (status != null && status.equalsIgnoreCase("success")) {
                        ((MainActivity) getActivity()).ShowNearby();
                    } else if (out.has("message")) {
                        // A failure reply without a "message" shows nothing.
                        Toast.makeText(getActivity(), out.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
