package com.ralnora.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Text in the app's regular font (assets fonts/ArnoiaText.ttf).
 */
public class MyTextViewNormal extends TextView {
    /**
     * Static, so each asset path is read once per process and shared by all these views.
     */
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    public MyTextViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(this, "fonts/ArnoiaText.ttf", Typeface.NORMAL);
    }

    /**
     * Sets a font from assets, keeping a bold/italic style set in the layout. Fonts are loaded once;
     * in the layout editor, or when the asset cannot be read, the default font is used.
     */
    static void setFont(TextView view, String path, int style) {
        // Assets can't be loaded in the layout editor preview, so the default font is left as is.
        if (view.isInEditMode()) {
            return;
        }
        Typeface font = FONTS.get(path);
        if (font == null) {
            try {
                font = Typeface.createFromAsset(view.getContext().getAssets(), path);
            } catch (Exception e) {
                // The fallback is cached as well, so an unreadable asset is not tried again.
                font = Typeface.DEFAULT;
            }
            FONTS.put(path, font);
        }
        Typeface old = view.getTypeface();
        // The requested style is combined with the current one: BOLD plus a layout ITALIC gives
        // BOLD_ITALIC.
        view.setTypeface(font, style | (old == null ? 0 : old.getStyle()));
    }
}
