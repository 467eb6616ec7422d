package com.ralnora.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text for buttons and headers in the app's regular font (assets fonts/ArnoiaText.ttf).
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so a textStyle set in the layout is already applied and gets kept.
        MyTextViewNormal.setFont(this, "fonts/ArnoiaText.ttf", Typeface.NORMAL);
    }
}
