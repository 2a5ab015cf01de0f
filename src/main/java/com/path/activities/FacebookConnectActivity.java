/*
 * Shows a single connect button that starts Facebook authorization through FacebookHandler and
 * reports the outcome to the activity that launched it. A tap disables the button, calls authorize
 * with a callback and logs an analytics event. Success sets RESULT_OK and finishes, while failure
 * or cancel leave the activity open with the button usable again. onActivityResult passes results
 * to the same injected handler, so that handler is state shared between the click path and the
 * result path.
 */
package com.path.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.inject.Inject;
import com.path.R;
import com.path.base.UserSession;
import com.path.facebook.FacebookHandler;
import com.path.util.AnalyticsReporter;
import com.path.common.util.bugs.ErrorReporting;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Returns RESULT_OK after authorization succeeds, or RESULT_ERROR if starting it throws.
 */
public class FacebookConnectActivity extends ActionBarActivity {
    /**
     * RESULT_FIRST_USER cannot collide with RESULT_OK or RESULT_CANCELED.
     */
    public static final int RESULT_ERROR = RESULT_FIRST_USER;

    @InjectView(R.id.fb_connect_button)
    Button connectButton;

    @Inject
    UserSession userSession;

    @Inject
    FacebookHandler facebookHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_facebook_connect;
    }

    protected void initActionBar() {

    }

    protected String getSubtitle() {
        return null;
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onRefreshClicked() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set explicitly so the button starts enabled each time the activity is created.
        connectButton.setEnabled(true);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Disabled to block repeat taps while authorization runs. The error and cancel
                    // callbacks enable it again.
                    view.setEnabled(false);
                    facebookHandler.authorize(FacebookConnectActivity.this, new FacebookHandler.SaveToPathCallback(view.getContext(), getHelper()) {
                        @Override
                        public void onSuccess() {
                            // The caller sees RESULT_OK only on this path, and finish closes the
                            // screen once authorization succeeds.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        protected void onFailure(Throwable s) {
                            // Base failure handling runs before the button is enabled again.
                            super.onFailure(s);

                            connectButton.setEnabled(true);
                        }

                        @Override
                        public void onCancelled() {
                            connectButton.setEnabled(true);
                        }
                    });
                    // Tracked only after authorize returns, so no event is logged when starting
                    // authorization throws.
                    getHelper().getAnalytics().trackEvent(AnalyticsReporter.Event.PeopleFacebookPressed);
                } catch (Throwable t) {
                    // Any throwable from disabling the button, calling authorize or tracking lands
                    // here. The activity then logs it, reports it and closes with RESULT_ERROR.
                    Ln.e(t, "Unable to obtain Facebook token");
                    ErrorReporting.report("Unable to obtain Facebook token", t);
                    setResult(RESULT_ERROR);
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the Facebook flow started by authorize can complete.
        facebookHandler.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected String getName() {
        // Returns the localized analytics screen name from resources.
        return getString(R.string.path_ga_fb_connect);
    }
}
