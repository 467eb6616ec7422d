package com.ralnora.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The Nearby list's scroll view; its owner watches the scroll position to load the next page.
 */
public class MyScrollView extends ScrollView {

    /**
     * This constructor lets the view be inflated from XML layouts.
     */
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
