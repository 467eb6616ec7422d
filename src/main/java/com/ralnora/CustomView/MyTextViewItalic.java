/*
 * A TextView whose constructor applies the italic font asset through MyTextViewNormal.setFont,
 * keeping any bold or italic style set in the layout.
 */
package com.ralnora.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Captions in the app's italic font (assets fonts/ArnoiaTexItalict.ttf).
 */
public class MyTextViewItalic extends TextView {

    public MyTextViewItalic(Context context, AttributeSet attrs) {
        super(context, attrs);
        MyTextViewNormal.setFont(this, "fonts/ArnoiaTexItalict.ttf", Typeface.NORMAL);
    }
}
