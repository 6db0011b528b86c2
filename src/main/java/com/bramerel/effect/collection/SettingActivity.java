/*
 * Sets up a settings screen. The privacy row is shown only when ConsentManager says privacy
 * options are required, and a tap opens them. The feedback row starts an e-mail through AdsUtils.
 */
package com.bramerel.effect.collection;

import android.os.Bundle;
import android.view.View;

import app.ads.AdsUtils;
import app.consent.ConsentManager;
import app.transition.TransitionActivity;

/** Settings: the privacy options (when they are required) and feedback by e-mail. */
public class SettingActivity extends TransitionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ConsentManager consent = ConsentManager.getInstance(getApplicationContext());
        View privacy = findViewById(R.id.privacy_row);
        privacy.setVisibility(consent.isPrivacyOptionsRequired() ? View.VISIBLE : View.GONE);
        // The completion callback ignores any error from showing the options.
        privacy.setOnClickListener(v -> consent.showPrivacyOptions(this, error -> { }));
        findViewById(R.id.feedback_row).setOnClickListener(v -> AdsUtils.sendFeedbackEmail(this, ""));
    }
}
