package com.ralnora.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the captcha text that SignupActivity makes and the user types back.
 */
public class CaptchaTextview extends TextView {

    /**
     * This constructor lets the view be inflated from XML layouts.
     */
    public CaptchaTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
