// Stand-in for Google Play services SafetyNet (com.google.android.gms.safetynet.SafetyNetClient): there
// is no reCAPTCHA service here, so a site key earns a freshly generated token (the app's own typed
// captcha is the check that stays).
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class SafetyNetClient {
    SafetyNetClient() {
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        return new Task<>(new SafetyNetApi.RecaptchaTokenResponse(UUID.randomUUID().toString()), null);
    }
}
