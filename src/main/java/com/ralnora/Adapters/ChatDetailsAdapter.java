/*
 * Binds a list of chat messages to rows of an adapter view, showing each row as either a sent
 * bubble or a received bubble depending on whether the message belongs to the current user.
 * getView inflates a row only when no recycled view is offered and caches its child views in a
 * ViewHolder stored as the view's tag. On every call it first hides all the media widgets of the
 * chosen side, then shows only the one that fits the message type: location, gif, image, audio or
 * plain text. Read and unread markers appear only when the session value "is_paid_user" is "yes".
 * GIF messages carry a short name that showgif maps to one of the bundled animated drawables, and
 * add appends a message and refreshes the list.
 */
package com.ralnora.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnora.Models.ChatDetailBean;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChatDetailsAdapter extends BaseAdapter {
    /**
     * Single context for everything the adapter touches: the layout inflater, the drawable
     * resources used by showgif, the AppSession lookup and the Glide requests.
     */
    private Activity mActivity;
    /**
     * The constructor replaces this empty list with the caller's own reference, so the adapter and
     * the caller share one list and changes made through add are seen by both.
     */
    private ArrayList<ChatDetailBean> mChatList = new ArrayList<>();
    /**
     * Set at the start of each binding in getView, so it only ever holds the message of the row
     * most recently bound.
     */
    ChatDetailBean bean = null;

    public ChatDetailsAdapter(Activity mActivity, ArrayList<ChatDetailBean> mChatList) {
        this.mActivity = mActivity;
        this.mChatList = mChatList;
    }

    @Override
    public int getCount() {
        // The row count follows the shared list directly, so the list must not change size between
        // a change and the notifyDataSetChanged call that reports it.
        return mChatList.size();
    }

    @Override
    public ChatDetailBean getItem(int i) {
        return mChatList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an item's id shifts whenever a message is inserted
        // ahead of it.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        try {
            // A recycled row already carries the ViewHolder attached to it on first inflation, so
            // no findViewById lookups repeat while scrolling.
            if (view != null) {
                mHolder = (ViewHolder) view.getTag();
            } else {
                LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.counsel_chat_details_row_item, null);
                mHolder = new ViewHolder();
                mHolder.receive_message_text = view.findViewById(R.id.receive_message_text);
                mHolder.receive_message_date = view.findViewById(R.id.receive_message_date);
                mHolder.sent_message_date = view.findViewById(R.id.sent_message_date);
                mHolder.sent_message_text = view.findViewById(R.id.sent_message_text);
                mHolder.seen_message = view.findViewById(R.id.seen_message);
                mHolder.map_icon = view.findViewById(R.id.map_icon);
                mHolder.map_icon_other = view.findViewById(R.id.map_icon_other);
                mHolder.chat_receive_layout = view.findViewById(R.id.chat_receive_layout);
                mHolder.my_chat_click = view.findViewById(R.id.my_chat_click);
                mHolder.other_chat_click = view.findViewById(R.id.other_chat_click);
                mHolder.my_gif = view.findViewById(R.id.my_gif);
                mHolder.other_my_gif = view.findViewById(R.id.other_my_gif);
                mHolder.my_image = view.findViewById(R.id.my_image);
                mHolder.other_image = view.findViewById(R.id.other_image);
                mHolder.other_audio = view.findViewById(R.id.other_audio);
                mHolder.my_audio = view.findViewById(R.id.my_audio);
                mHolder.sent_msg_ll = view.findViewById(R.id.sent_msg_ll);
                // These ids come from the position at inflation time only, so a recycled row keeps
                // them. For example, a row first built for position 3 keeps ids 4 and 5 even when
                // it is later reused for position 10.
                mHolder.sent_message_text.setId(position + 1);
                mHolder.receive_message_text.setId(position + 2);

                view.setTag(mHolder);
            }

            // All binding below reads from this message. Any exception in the steps that follow is
            // caught and printed, and the view is still returned, possibly only partly updated.
            bean = mChatList.get(position);
            try {
                // The comparison ignores case, so "YES" also counts. A null value or any other
                // value takes the else branch and hides the read marker.
                String is_paid_user = AppSession.getValue(mActivity, "is_paid_user");
                if (is_paid_user != null && is_paid_user.equalsIgnoreCase("yes")) {
                    if (bean.seen) {
                        mHolder.seen_message.setBackgroundResource(R.drawable.read);
                    } else {
                        mHolder.seen_message.setBackgroundResource(R.drawable.unread);
                    }
                } else {
                    mHolder.seen_message.setVisibility(View.GONE);
                }

                // Both GIF views start hidden on every bind, so a recycled row never keeps an
                // animation from an earlier message. The branches below show the one that is
                // needed again.
                mHolder.my_gif.setVisibility(View.GONE);
                mHolder.other_my_gif.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The side that does not apply is set to GONE on each bind rather than left alone,
            // because a recycled row may have last shown a message from the other direction.
            if (bean.isMine()) {
                try {
                    mHolder.sent_msg_ll.setVisibility(View.VISIBLE);
                    mHolder.chat_receive_layout.setVisibility(View.GONE);
                    // Every optional widget on the sent side is reset to hidden first, so exactly
                    // one of them is visible after the type check below.
                    mHolder.map_icon.setVisibility(View.GONE);
                    mHolder.my_gif.setVisibility(View.GONE);
                    mHolder.my_image.setVisibility(View.GONE);
                    mHolder.my_audio.setVisibility(View.GONE);
                    mHolder.my_chat_click.setVisibility(View.VISIBLE);

                    // Made visible again because an earlier image or audio message bound to this
                    // recycled row may have hidden it.
                    mHolder.sent_message_text.setVisibility(View.VISIBLE);

                    // A null type fails every check and falls through to the plain-text branch,
                    // which shows getYourMsg as text.
                    if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("location")) {
                        mHolder.sent_message_text.setText("My Location");
                        mHolder.map_icon.setVisibility(View.VISIBLE);
                    } else if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("gif")) {
                        // The text is blanked but left visible, so the bubble stays in place above
                        // the animation without stale text from an earlier binding.
                        mHolder.sent_message_text.setText("");
                        mHolder.my_gif.setVisibility(View.VISIBLE);
                        // For gif messages, getYourMsg holds a short name such as "gif5", which
                        // showgif turns into a bundled drawable.
                        showgif(mHolder.my_gif, bean.getYourMsg());
                    } else if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("image")) {
                        mHolder.sent_message_text.setVisibility(View.GONE);
                        mHolder.my_image.setVisibility(View.VISIBLE);
                        // For image messages, getYourMsg is passed to Glide as the image source
                        // rather than shown as text, and Glide loads it into the view without
                        // blocking this call.
                        Glide.with(mActivity).load(bean.getYourMsg()).into(mHolder.my_image);
                    } else if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("audio")) {
                        mHolder.sent_message_text.setVisibility(View.GONE);
                        // Only the audio icon is shown here. No playback or click handling is
                        // attached in this adapter.
                        mHolder.my_audio.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.sent_message_text.setText(bean.getYourMsg());
                    }
                    // The time is set after the type check, so every message type, including
                    // images and audio, shows its sent time.
                    String sentTime = bean.getSentTime();
                    mHolder.sent_message_date.setText(sentTime);

                } catch (Exception ex) {
                    // A failure inside this branch is printed and swallowed, leaving whichever
                    // widgets were already set for the row.
                    ex.printStackTrace();
                }

            } else {
                try {
                    // Mirrors the sent branch with the received widgets, hiding the sent container
                    // so only the incoming bubble remains.
                    mHolder.sent_msg_ll.setVisibility(View.GONE);
                    mHolder.chat_receive_layout.setVisibility(View.VISIBLE);

                    mHolder.other_my_gif.setVisibility(View.GONE);
                    mHolder.map_icon_other.setVisibility(View.GONE);
                    mHolder.other_image.setVisibility(View.GONE);
                    mHolder.other_audio.setVisibility(View.GONE);
                    mHolder.other_chat_click.setVisibility(View.VISIBLE);

                    mHolder.receive_message_text.setVisibility(View.VISIBLE);

                    if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("location")) {
                        // A received location is also labelled "My Location", the same text used
                        // for the sender's own location.
                        mHolder.receive_message_text.setText("My Location");
                        mHolder.map_icon_other.setVisibility(View.VISIBLE);
                    } else if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("gif")) {
                        mHolder.receive_message_text.setText("");
                        mHolder.other_my_gif.setVisibility(View.VISIBLE);
                        showgif(mHolder.other_my_gif, bean.getYourMsg());
                    } else if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("image")) {
                        // The text view is hidden for images and audio here, while gif and
                        // location rows keep it visible.
                        mHolder.receive_message_text.setVisibility(View.GONE);
                        mHolder.other_image.setVisibility(View.VISIBLE);
                        Glide.with(mActivity).load(bean.getYourMsg()).into(mHolder.other_image);
                    } else if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("audio")) {
                        mHolder.receive_message_text.setVisibility(View.GONE);
                        mHolder.other_audio.setVisibility(View.VISIBLE);
                    } else {
                        // The plain-text case also covers any type not listed above, such as an
                        // unknown or empty type string.
                        mHolder.receive_message_text.setText(bean.getYourMsg());
                    }
                    String sentTime = bean.getSentTime();
                    // The received time goes into the received date view, so each side's time
                    // appears only inside its own visible container.
                    mHolder.receive_message_date.setText(sentTime);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Catches errors outside the inner blocks, such as inflation or the list lookup. The
            // method still returns whatever view it holds at that point.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Appends to the shared list and triggers a rebind through getCount and getView. It should run
     * on the UI thread like any adapter data change.
     */
    public void add(ChatDetailBean item) {
        mChatList.add(item);
        // Without this call the list would hold the new message but the adapter view would not
        // redraw to show it.
        notifyDataSetChanged();
    }

    /**
     * Holds the child views found once per inflated row, so later binds only change their
     * visibility and content.
     */
    public static class ViewHolder {
        public TextView receive_message_text, receive_message_date, sent_message_date,
                sent_message_text, seen_message, map_icon, map_icon_other;
        public LinearLayout chat_receive_layout, my_chat_click, other_chat_click, sent_msg_ll;
        public GifImageView my_gif, other_my_gif;
        /**
         * The audio fields are plain ImageViews that serve only as icons, with no player attached.
         */
        public ImageView my_image, other_image, other_audio, my_audio;
    }


    /**
     * Matches the name against "gif1" through "gif27", ignoring case, and sets the matching
     * drawable. For example, "GIF5" loads gif5. A name that matches nothing leaves the view's
     * previous drawable unchanged. A null name throws at the first equalsIgnoreCase, and the try
     * block around the calling branch in getView catches it.
     */
    private void showgif(GifImageView gifImageView, String imgName) {
        if (imgName.equalsIgnoreCase("gif1")) {
            try {
                // Each matching name decodes a new GifDrawable on every bind, including for
                // recycled rows that showed the same GIF before. A decoding error is printed, and
                // the view keeps its previous drawable.
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif1);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif2")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif2);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif3")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif3);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif4")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif4);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif5")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif5);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif6")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif6);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif7")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif7);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif8")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif8);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif9")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif9);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif10")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif10);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif11")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif11);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif12")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif12);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif13")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif13);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif14")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif14);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif15")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif15);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif16")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif16);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif17")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif17);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif18")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif18);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif19")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif19);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif20")) {
            try {
                // Unlike the other names, gif20 hands the resource id straight to the view instead
                // of building a GifDrawable here.
                gifImageView.setImageResource(R.drawable.gif20);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif21")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif21);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif22")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif22);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif23")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif23);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif24")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif24);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif25")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif25);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif26")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif26);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgName.equalsIgnoreCase("gif27")) {
            // This is the last name checked, so any other value, for example "gif28", matches no
            // branch and loads nothing.
            try {
                GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.gif27);
                gifImageView.setImageDrawable(gifFromResource);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }
}
