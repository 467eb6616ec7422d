/*
 * Shows two inbox lists for the user whose id is saved in AppSession: one merges chat
 * conversations with admin messages, and one is a paged list of users from the licked-user
 * request. onCreateView wires the tab labels, row clicks and a bottom-of-list scroll listener,
 * then starts getChatUsers. The lick tab and the scroll listener start getLicked, and each resume
 * after the first starts Update_chat. Each task posts JSON in the background, reads the reply on
 * the main thread and rebuilds chatUserLsits or lickerUsers, which the click handlers read by row
 * position. Chat rows are shown newest first, and licked rows by ascending date.
 */
package com.ralnora.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ralnora.Adapters.ChatUserListAdapter;
import com.ralnora.Adapters.RalnoraListAdapter;
import com.ralnora.ChatScreen.ChatActivity;
import com.ralnora.Communication.HttpRequest;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.HomeScreen.ProfileDetailActivity;
import com.ralnora.Models.AdminMessage;
import com.ralnora.Models.AdminMessageResponse;
import com.ralnora.Models.ChatUserLsit;
import com.ralnora.Models.ChatUserResponse;
import com.ralnora.Models.LickerUser;
import com.ralnora.Models.LickerUserResponse;
import com.ralnora.PrivacyPolicy.PrivatePolicyActivity;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InboxFragment extends Fragment {

    private View mView;
    /**
     * Offset sent as startindex in the next getLicked request. Zero asks for the first page, and
     * the scroll listener sets it to the row count when the bottom row shows.
     */
    private int startindex = 0;
    private int preLast;
    MyTextViewNormal lick = null;
    MyTextViewNormal message = null;
    MyTextViewNormal admin_message = null;
    MyTextViewNormal admin_url = null;
    MyTextViewNormal ok_button = null;
    /**
     * Every licked user loaded so far, across all pages. ralnora_list rows map to it by index
     * because each page's adapter is built from this list after it is sorted.
     */
    private List<LickerUser> lickerUsers = new ArrayList<>();
    /**
     * Conversation and admin rows for chat_list, newest first. A successful chat load replaces it,
     * and item clicks read the current list by position.
     */
    private List<ChatUserLsit> chatUserLsits = new ArrayList<>();
    RalnoraListAdapter ralnoraListAdapter = null;
    ChatUserListAdapter chatUserListAdapter = null;
    ListView ralnora_list = null;
    ListView chat_list = null;
    RelativeLayout lick_user_list = null;
    RelativeLayout chat_user_list = null;
    RelativeLayout admin_msg_popup = null;
    /**
     * Set when onCreateView starts its own chat load, so the onResume that follows creation skips
     * Update_chat and only later resumes refresh.
     */
    boolean is_oncreate = false;
    boolean is_scroll_done = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout parameters are not resolved against
        // the container.
        mView = inflater.inflate(R.layout.inbox_fragment, null);
        message = (MyTextViewNormal) mView.findViewById(R.id.message);
        admin_message = (MyTextViewNormal) mView.findViewById(R.id.admin_message);
        admin_url = (MyTextViewNormal) mView.findViewById(R.id.admin_url);
        ok_button = (MyTextViewNormal) mView.findViewById(R.id.ok_button);
        startindex = 0;


        lick = (MyTextViewNormal) mView.findViewById(R.id.lick);
        lick_user_list = (RelativeLayout) mView.findViewById(R.id.lick_user_list);
        chat_user_list = (RelativeLayout) mView.findViewById(R.id.chat_user_list);
        admin_msg_popup = (RelativeLayout) mView.findViewById(R.id.admin_msg_popup);
        // Lick tab: swaps the theme and white colours between the two labels, shows the licked
        // list and reloads it from the first page.
        lick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lick.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_color));
                lick.setTextColor(getActivity().getResources().getColor(R.color.white));
                message.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                message.setTextColor(getActivity().getResources().getColor(R.color.theme_color));
                chat_user_list.setVisibility(View.GONE);
                lick_user_list.setVisibility(View.VISIBLE);
                // Starts from the first page into a new list; the adapter keeps the old one until
                // the reply sets a new adapter.
                startindex = 0;
                lickerUsers = new ArrayList<>();
                // getLicked copies startindex into its start field when it is constructed, so the
                // reset above must happen before this line.
                new getLicked().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // Message tab: marks itself selected and starts a fresh chat load on every press. The old
        // rows stay visible until the reply replaces them.
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                message.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_color));
                message.setTextColor(getActivity().getResources().getColor(R.color.white));
                lick.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                lick.setTextColor(getActivity().getResources().getColor(R.color.theme_color));
                chat_user_list.setVisibility(View.VISIBLE);
                lick_user_list.setVisibility(View.GONE);
                new getChatUsers().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        is_oncreate = true;
        // Both lists must be found before the listeners below are attached, and the tasks'
        // onPostExecute sets adapters on them.
        ralnora_list = (ListView) mView.findViewById(R.id.ralnora_list);
        chat_list = (ListView) mView.findViewById(R.id.chat_list);

        // Only the chat list is loaded at creation. The licked list gets no data until the lick
        // tab is pressed.
        new getChatUsers().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admin_msg_popup.setVisibility(View.GONE);

            }
        });

        // Row i is read from chatUserLsits at the same index, so that list must stay in the order
        // the adapter shows.
        chat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final int position = i;
                // Admin rows are the ones the chat loads build with type Admin. They open the
                // popup in this layout instead of a chat.
                if (chatUserLsits.get(position).getType().equalsIgnoreCase("Admin")) {
                    try {


                        admin_message.setText(chatUserLsits.get(position).getContent());
                        // The link line is shown only for a non-null, non-empty url. Its listener
                        // is replaced on each such click, so a tap on the link opens the url of
                        // the row that opened the popup.
                        if (chatUserLsits.get(position).getUrl() != null && !chatUserLsits.get(position).getUrl().equalsIgnoreCase("")) {
                            admin_url.setText(chatUserLsits.get(position).getUrl());
                            admin_url.setVisibility(View.VISIBLE);
                            admin_url.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    admin_msg_popup.setVisibility(View.GONE);
                                    // Saves the flag open_url and the link under admin_url before
                                    // starting PrivatePolicyActivity.
                                    AppSession.save(getActivity(), "open_url", "admin_url_type");
                                    AppSession.save(getActivity(), "admin_url", chatUserLsits.get(position).getUrl());
                                    Intent intent = new Intent(getActivity(), PrivatePolicyActivity.class);
                                    startActivity(intent);
                                }
                            });

                        } else {
                            admin_url.setVisibility(View.GONE);
                        }
                        admin_msg_popup.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The other party is whichever of sender and receiver is not the current user.
                    // The ids are compared as strings, ignoring case. For example, with my id 7, a
                    // row sent from 7 to 9 saves 9, and a row sent from 9 to 7 also saves 9.
                    String me = AppSession.getValue(getActivity(), "id");
                    String user_id = chatUserLsits.get(position).getSenderId() + "";
                    if (user_id.equalsIgnoreCase(me)) {
                        AppSession.save(getActivity(), "chat_user_id", chatUserLsits.get(position).getReceiverId() + "");

                    } else {

                        AppSession.save(getActivity(), "chat_user_id", chatUserLsits.get(position).getSenderId() + "");
                    }
                    // The claimed username is used when it is set and non-empty. Otherwise the
                    // display name is used.
                    if (chatUserLsits.get(position).getClaim_username() == null || chatUserLsits.get(position).getClaim_username().equalsIgnoreCase("")) {
                        AppSession.save(getActivity(), "chat_user_name", chatUserLsits.get(position).getDisplayName());
                    } else {
                        AppSession.save(getActivity(), "chat_user_name", chatUserLsits.get(position).getClaim_username());
                    }
                    // A missing picture is saved as an empty string, not as null.
                    if (chatUserLsits.get(position).getPic1() == null || chatUserLsits.get(position).getPic1().equalsIgnoreCase("")) {
                        AppSession.save(getActivity(), "chat_user_image", "");
                    } else {
                        AppSession.save(getActivity(), "chat_user_image", chatUserLsits.get(position).getPic1());
                    }


                    // The partner's id, name and image are saved before this activity starts.
                    Intent intent = new Intent(getActivity(), ChatActivity.class);

                    startActivity(intent);
                }
            }
        });

        ralnora_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i is looked up in lickerUsers, the list the current adapter was built from
                // after sorting, so the index matches the tapped row.
                AppSession.save(getActivity(), "favourite_user_id", lickerUsers.get(i).getUserid() + "");
                Intent intent = new Intent(getActivity(), ProfileDetailActivity.class);
                startActivity(intent);
            }
        });

        ralnora_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Load the next page once the last item comes into view
                if (totalItemCount > 0) {
                    // Example: with the first visible row at 12, 8 rows visible and 20 rows in
                    // total, lastInScreen is 20 and equals the total, so startindex becomes 20 and
                    // the page at offset 20 is requested.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    if (lastInScreen == totalItemCount) {
                        // Repeated scroll events at the same bottom send no second request. A new
                        // one goes out only after the row count or startindex changes, and a page
                        // that comes back empty leaves them equal.
                        if (startindex != lastInScreen) {
                            startindex = lastInScreen;
                            // Constructed after startindex is updated, so the task's start field
                            // takes the new offset.
                            new getLicked().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                        }
                    }
                }
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // creation already started getChatUsers, so the first resume after onCreateView does
        // nothing but clear the flag. Later resumes, such as a return from an activity started
        // here, run Update_chat.
        if (!is_oncreate) {
            new Update_chat().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            is_oncreate = false;
        }
    }

    /**
     * Loads one page of licked users at the offset in start and adds it to lickerUsers.
     */
    private class getLicked extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";
        // The page asked for, taken when the task is made on the main thread.
        int start = startindex;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Each task shows the progress dialog here and cancels it first thing in
            // onPostExecute. The tasks use the thread pool executor, so a lick load and a chat
            // load can overlap.
            CommonFunction.showProgressDialog(getActivity(), "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpRequest http = new HttpRequest(getActivity());

                // The request body has the shape {"lickdata":{"userid":<my
                // id>,"startindex":<start>},"auth_key":...}.
                JSONObject lickdata = new JSONObject();
                JSONObject messagedataobj = new JSONObject();
                lickdata.put("userid", AppSession.getValue(getActivity(), "id"));
                lickdata.put("startindex", start);
                messagedataobj.put("lickdata", lickdata);
                messagedataobj.put("auth_key", "YOUR_AUTH_KEY");

                // The reply is kept in a field, not returned. AsyncTask makes it visible to
                // onPostExecute on the main thread, and an exception here leaves it as the empty
                // string.
                response = http.getLickedUser(messagedataobj.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The Bitmap result type carries nothing, and this returns null.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap file_url) {
            try {
                CommonFunction.cancelProgressDialog();
                // Only a reply that parses as a JSON object with status success, in any letter
                // case, goes further. Anything else, including an empty reply, leaves the list and
                // adapter as they were.
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject js = new JSONObject(response);
                    String status = "";
                    if (js.has("status")) {
                        status = js.getString("status");
                    }
                    if (status != null && status.equalsIgnoreCase("success")) {
                        Gson gson = new Gson();
                        LickerUserResponse dlu = gson.fromJson(response, LickerUserResponse.class);
                        List<LickerUser> like_list = dlu.getLickdatalist();
                        if (like_list != null && like_list.size() > 0) {
                            try {
                                // The new page is appended and the whole list is sorted again by
                                // ascending date, so rows from the new page can land among older
                                // rows. Rows without a date compare equal to any other row.
                                lickerUsers.addAll(like_list);


                                Collections.sort(lickerUsers, new Comparator<LickerUser>() {
                                    @Override
                                    public int compare(final LickerUser object1, final LickerUser object2) {
                                        if (object1.getDate() != null && object2.getDate() != null)
                                            return object1.getDate().compareTo(object2.getDate());
                                        else return 0;
                                    }
                                });
                                // A new adapter is set for every page, which moves the list back
                                // to its top. The selection below brings the user back down.
                                ralnoraListAdapter = new RalnoraListAdapter(getActivity(), lickerUsers);
                                ralnora_list.setAdapter(ralnoraListAdapter);
                                // Moves back to the row that was last before the new page, so the
                                // user stays where they were. For example, with start 20 it selects
                                // row 19.
                                if (start > 0) {
                                    ralnora_list.setSelection(start - 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the conversations and the admin messages, merges them into one list, and shows it
     * newest first with a new adapter.
     */
    private class getChatUsers extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";
        String admin_response = "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            CommonFunction.showProgressDialog(getActivity(), "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpRequest http = new HttpRequest(getActivity());
                JSONObject user_messagedata = new JSONObject();
                JSONObject messagedataobj = new JSONObject();
                String me = AppSession.getValue(getActivity(), "id");

                // The chat request is {"messagedata":{"sender_id":<my id>},"auth_key":...}. The
                // admin request below is {"data":{"userid":<my id>},"auth_key":...}.
                user_messagedata.put("sender_id", me);
                messagedataobj.put("messagedata", user_messagedata);
                messagedataobj.put("auth_key", "YOUR_AUTH_KEY");

                // The two requests run one after the other on this thread. If the first throws,
                // the admin request is not sent and admin_response stays empty.
                response = http.getChatMessageUser(messagedataobj.toString());


                JSONObject admin_obj = new JSONObject();
                JSONObject admin_messagedataobj = new JSONObject();
                admin_obj.put("userid", me);

                admin_messagedataobj.put("data", admin_obj);
                admin_messagedataobj.put("auth_key", "YOUR_AUTH_KEY");

                admin_response = http.getMessageInboxAdmin(admin_messagedataobj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap file_url) {
            try {
                CommonFunction.cancelProgressDialog();
                // Only the chat reply decides the branch. The admin reply is merged in both
                // branches below.
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject js = new JSONObject(response);
                    String status = "";
                    if (js.has("status")) {
                        status = js.getString("status");
                    }
                    if (status != null && status.equalsIgnoreCase("success")) {
                        // On success the server's list replaces the current rows entirely.
                        if (chatUserLsits != null && chatUserLsits.size() > 0) {
                            chatUserLsits.clear();
                        }
                        {
                            Gson gson = new Gson();
                            // The parsed messagedata list becomes the field itself, so the admin
                            // rows below are added to that parsed list.
                            ChatUserResponse dlu = gson.fromJson(response, ChatUserResponse.class);
                            chatUserLsits = dlu.getMessagedata();

                            Gson gson1 = new Gson();
                            // An empty admin response parses to null and adds no admin rows. One
                            // that cannot be parsed throws and skips everything after this point,
                            // including showing the conversations.
                            AdminMessageResponse admin_dlu = gson1.fromJson(admin_response, AdminMessageResponse.class);
                            List<AdminMessage> admin_msg_list = admin_dlu == null ? null : admin_dlu.getAdminMessage();
                            if (admin_msg_list != null && admin_msg_list.size() > 0) {
                                for (AdminMessage admin_msg_obj : admin_msg_list) {
                                    // Each admin message becomes a row with type Admin, the
                                    // display name RalnoRa, an unread count of zero, and the
                                    // message text as its content. The chat row click handler
                                    // relies on the type and the url.
                                    ChatUserLsit chatUserObj = new ChatUserLsit();
                                    chatUserObj.setDisplayName("RalnoRa");
                                    chatUserObj.setContent(admin_msg_obj.getMessage());
                                    chatUserObj.setCreatedAt(admin_msg_obj.getCreatedAt());
                                    chatUserObj.setPic1(admin_msg_obj.getImg_url());
                                    chatUserObj.setUrl(admin_msg_obj.getUrl());
                                    chatUserObj.setType("Admin");
                                    chatUserObj.setUnreadcount(0);
                                    chatUserLsits.add(chatUserObj);
                                }
                            }
                            if (chatUserLsits != null && chatUserLsits.size() > 0) {
                                for (int i = 0; i < chatUserLsits.size(); i++) {
                                    // Dates are parsed from the createdAt strings for sorting. A
                                    // row whose date is null compares equal to every other row.
                                    Date date = CommonFunction.StringTodate(chatUserLsits.get(i).getCreatedAt());
                                    chatUserLsits.get(i).setDate(date);
                                }
                            }
                            // Sorted oldest first, then reversed below, so the newest row is at
                            // position 0. For example, times 10, 30 and 20 sort to 10, 20, 30 and
                            // are shown as 30, 20, 10.
                            Collections.sort(chatUserLsits, new Comparator<ChatUserLsit>() {
                                @Override
                                public int compare(final ChatUserLsit object1, final ChatUserLsit object2) {
                                    if (object1.getDate() != null && object2.getDate() != null)
                                        return object1.getDate().compareTo(object2.getDate());
                                    else return 0;

                                }
                            });
                            // When the merged list is empty, no adapter is set and chat_list keeps
                            // whatever it showed before.
                            if (chatUserLsits != null && chatUserLsits.size() > 0) {
                                Collections.reverse(chatUserLsits);
                                chatUserListAdapter = new ChatUserListAdapter(getActivity(), chatUserLsits);
                                chat_list.setAdapter(chatUserListAdapter);

                            }


                        }

                    } else {
                        // When the chat reply is not success, the current rows are kept and the
                        // admin messages are added to them. The list is created here if the field
                        // is null.
                        if (chatUserLsits == null) {
                            chatUserLsits = new ArrayList<>();
                        }

                        Gson gson = new Gson();
                        AdminMessageResponse admin_dlu = gson.fromJson(admin_response, AdminMessageResponse.class);
                        List<AdminMessage> admin_msg_list = admin_dlu == null ? null : admin_dlu.getAdminMessage();
                        if (admin_msg_list != null && admin_msg_list.size() > 0) {
                            for (AdminMessage admin_msg_obj : admin_msg_list) {
                                ChatUserLsit chatUserObj = new ChatUserLsit();
                                chatUserObj.setDisplayName("RalnoRa");
                                chatUserObj.setContent(admin_msg_obj.getMessage());
                                chatUserObj.setCreatedAt(admin_msg_obj.getCreatedAt());
                                chatUserObj.setPic1(admin_msg_obj.getImg_url());
                                chatUserObj.setUrl(admin_msg_obj.getUrl());
                                chatUserObj.setType("Admin");
                                chatUserObj.setUnreadcount(0);
                                chatUserLsits.add(chatUserObj);
                            }
                        }

                        if (chatUserLsits != null && chatUserLsits.size() > 0) {
                            for (int i = 0; i < chatUserLsits.size(); i++) {
                                Date date = CommonFunction.StringTodate(chatUserLsits.get(i).getCreatedAt());
                                chatUserLsits.get(i).setDate(date);
                            }
                        }
                        // Same ordering as the success branch: oldest first, then reversed below.
                        Collections.sort(chatUserLsits, new Comparator<ChatUserLsit>() {
                            @Override
                            public int compare(final ChatUserLsit object1, final ChatUserLsit object2) {
                                if (object1.getDate() != null && object2.getDate() != null)
                                    return object1.getDate().compareTo(object2.getDate());
                                else return 0;

                            }
                        });
                        if (chatUserLsits != null && chatUserLsits.size() > 0) {
                            Collections.reverse(chatUserLsits);
                            chatUserListAdapter = new ChatUserListAdapter(getActivity(), chatUserLsits);
                            chat_list.setAdapter(chatUserListAdapter);

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refresh run from onResume. It follows getChatUsers but hands the new list to the existing
     * adapter instead of creating a new one, unless the first load made none.
     */
    private class Update_chat extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";
        String admin_response = "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            CommonFunction.showProgressDialog(getActivity(), "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // Builds and sends the same two requests as getChatUsers, with the same fallback
                // when the first one throws.
                HttpRequest http = new HttpRequest(getActivity());
                JSONObject user_messagedata = new JSONObject();
                JSONObject messagedataobj = new JSONObject();
                String me = AppSession.getValue(getActivity(), "id");
                user_messagedata.put("sender_id", me);
                messagedataobj.put("messagedata", user_messagedata);
                messagedataobj.put("auth_key", "YOUR_AUTH_KEY");

                response = http.getChatMessageUser(messagedataobj.toString());


                JSONObject admin_obj = new JSONObject();
                JSONObject admin_messagedataobj = new JSONObject();
                admin_obj.put("userid", me);
                admin_messagedataobj.put("data", admin_obj);
                admin_messagedataobj.put("auth_key", "YOUR_AUTH_KEY");

                admin_response = http.getMessageInboxAdmin(admin_messagedataobj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap file_url) {
            try {
                CommonFunction.cancelProgressDialog();
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject js = new JSONObject(response);
                    String status = "";
                    if (js.has("status")) {
                        status = js.getString("status");
                    }
                    // There is no branch for a chat reply that is not success. In that case the
                    // rows and the adapter stay unchanged.
                    if (status != null && status.equalsIgnoreCase("success")) {
                        // Empties the current list object before the field points at the newly
                        // parsed one.
                        chatUserLsits.clear();
                        {
                            Gson gson = new Gson();
                            ChatUserResponse dlu = gson.fromJson(response, ChatUserResponse.class);
                            // The parsed messagedata list becomes the field, and admin rows are
                            // added to it as in getChatUsers.
                            chatUserLsits = dlu.getMessagedata();

                            Gson gson1 = new Gson();
                            AdminMessageResponse admin_dlu = gson1.fromJson(admin_response, AdminMessageResponse.class);
                            List<AdminMessage> admin_msg_list = admin_dlu == null ? null : admin_dlu.getAdminMessage();
                            if (admin_msg_list != null && admin_msg_list.size() > 0) {
                                for (AdminMessage admin_msg_obj : admin_msg_list) {
                                    ChatUserLsit chatUserObj = new ChatUserLsit();
                                    chatUserObj.setDisplayName("RalnoRa");
                                    chatUserObj.setContent(admin_msg_obj.getMessage());
                                    chatUserObj.setCreatedAt(admin_msg_obj.getCreatedAt());
                                    chatUserObj.setPic1(admin_msg_obj.getImg_url());
                                    chatUserObj.setUrl(admin_msg_obj.getUrl());
                                    chatUserObj.setType("Admin");
                                    chatUserObj.setUnreadcount(0);
                                    chatUserLsits.add(chatUserObj);
                                }
                            }

                            if (chatUserLsits != null && chatUserLsits.size() > 0) {
                                for (int i = 0; i < chatUserLsits.size(); i++) {
                                    Date date = CommonFunction.StringTodate(chatUserLsits.get(i).getCreatedAt());
                                    chatUserLsits.get(i).setDate(date);
                                }
                            }
                            // Sorted oldest first and then reversed, so the newest row comes
                            // first, the same as the first load.
                            Collections.sort(chatUserLsits, new Comparator<ChatUserLsit>() {
                                @Override
                                public int compare(final ChatUserLsit object1, final ChatUserLsit object2) {
                                    if (object1.getDate() != null && object2.getDate() != null)
                                        return object1.getDate().compareTo(object2.getDate());
                                    else return 0;

                                }
                            });
                            if (chatUserLsits != null && chatUserLsits.size() > 0) {
                                Collections.reverse(chatUserLsits);
                                // The adapter receives the newly built list and is not recreated;
                                // it is made here when the first load set none. If the merged
                                // list is empty, the adapter keeps the list that was just cleared.
                                if (chatUserListAdapter == null) {
                                    chatUserListAdapter = new ChatUserListAdapter(getActivity(), chatUserLsits);
                                    chat_list.setAdapter(chatUserListAdapter);
                                } else {
                                    chatUserListAdapter.prendiListaBest(chatUserLsits);
                                }

                            }

                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
