package com.ralnora.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field in the app's regular font (assets fonts/ArnoiaText.ttf).
 */
public class MyEditTextNormal extends EditText {

    public MyEditTextNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so a textStyle set in the layout is already applied and gets kept.
        MyTextViewNormal.setFont(this, "fonts/ArnoiaText.ttf", Typeface.NORMAL);
    }
}
