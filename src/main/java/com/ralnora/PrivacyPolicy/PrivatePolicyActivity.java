package com.ralnora.PrivacyPolicy;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralnora.Communication.HttpRequest;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;

/**
 * Shows a web page chosen by the session key "open_url", which the caller saves before starting
 * this screen: the terms or privacy page of the server, a social link or an admin message link.
 */
public class PrivatePolicyActivity extends AppCompatActivity {
    ImageView back_button = null;
    WebView policy_webview = null;
    Context ct = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_policy);

        back_button = (ImageView) findViewById(R.id.back_button);
        policy_webview = (WebView) findViewById(R.id.policy_webview);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivatePolicyActivity.this.finish();
            }
        });

        // The key is read but not cleared. A later start without a fresh save shows the same page
        // again.
        String open_url = AppSession.getValue(ct, "open_url");
        String url = null;
        // The constant is put first, so a null open_url compares false instead of throwing.
        if ("open_terms_conditions".equalsIgnoreCase(open_url)) {
            // Baseurl is joined to the path with no separator added here.
            url = new HttpRequest(ct).Baseurl + "terms";
        } else if ("open_privacy_policy".equalsIgnoreCase(open_url)) {
            url = new HttpRequest(ct).Baseurl + "privacy";
        } else if ("social_url_type".equalsIgnoreCase(open_url)) {
            url = AppSession.getValue(ct, "social_url");
        } else if ("admin_url_type".equalsIgnoreCase(open_url)) {
            url = AppSession.getValue(ct, "admin_url");
        }

        // Links inside the page open in this view instead of an outside browser.
        policy_webview.setWebViewClient(new WebViewClient());
        // An unknown key, or an empty or missing saved URL, leaves the view blank.
        if (url != null && !url.equalsIgnoreCase("")) {
            policy_webview.loadUrl(url);
        }
    }
}
