package com.ralnora.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in the app's regular font drawn bold (assets fonts/ArnoiaText.ttf).
 */
public class MyTextViewBold extends TextView {

    public MyTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        // BOLD is combined with the layout's style, so an italic layout style gives bold italic.
        MyTextViewNormal.setFont(this, "fonts/ArnoiaText.ttf", Typeface.BOLD);
    }
}
