/*
 * Onboarding card offering two choices: the primary button sends the card's default event straight
 * away, and the secondary button starts an OAuth activity. When that activity returns OK with a
 * result, onActivityResult copies the result's fields into the shared NuxSession user info and
 * prefills the session's email and full name. Whatever the outcome, the card then waits for its
 * view's next pre-draw and sends the default event 250 ms later. nuxSession is assigned in
 * onViewCreated, so the view must exist before a result is handled.
 */
package com.path.fragments.nux;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.path.R;
import com.path.base.activities.oauth.DeutscheTelekomOauthActivity;
import com.path.base.activities.oauth.DeutscheTelekomOauthActivity.DeutscheTelekomUserResponse;
import com.path.base.activities.support.NuxSession;
import com.path.base.activities.support.NuxSession.DeutscheTelekomUserInfo;
import com.path.base.fragments.nux.NuxDimmingOnActivityBgCard;
import com.path.common.util.Ln;
import com.path.common.util.ObjectUtil;

public class NuxDTCardFragment extends NuxDimmingOnActivityBgCard {
    public  static  NuxDTCardFragment newInstance() { return new NuxDTCardFragment(); }

    @Override
    protected int getExtraLayoutResId() {
        return R.layout.dark_folded_card_custom_se_oauth;
    }

    /**
     * Empty hooks: this card reacts to no card events and runs no pending steps.
     */
    protected void onCardEvent(int cardId) {
    }

    @Override
    protected void runPendingStep(int step) {
    }

    @Override
    public int getCardType() {
        return 23;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getPrimaryButton().setText(R.string.dark_folded_card_btn_properlogin);
        getSecondaryButton().setText(R.string.dark_folded_card_btn_create_account);

        getPrimaryButton().setOnClickListener(clickListener);
        getSecondaryButton().setOnClickListener(clickListener);

        // onActivityResult dereferences this field, so it must be set before any OAuth result is
        // handled.
        nuxSession = NuxSession.getInstance();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == getSecondaryButton()) {
                // Skipped when the fragment is not attached, since a detached fragment cannot
                // start an activity for a result.
                if (isActivityAttached()) {
                    startActivityForResult(DeutscheTelekomOauthActivity.intentFor(getNuxActivity()), REQUEST_CODE_DT_OAUTH);
                }
            } else if (v == getPrimaryButton()) {
                sendDefaultEvent();
            }
        }
    };

    /**
     * Only this request code is handled in onActivityResult, and other codes are ignored there.
     */
    private static final int REQUEST_CODE_DT_OAUTH = 100;
    /**
     * Set once any OAuth result, successful or not, has been handled.
     */
    private boolean resultReceived = false;
    NuxSession nuxSession;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_DT_OAUTH: {
                Ln.i("DT- result code from DT oauth: %s", resultCode);
                // A cancelled or failed login, or a missing intent, skips the session update but
                // still advances the card below.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    DeutscheTelekomUserResponse oauthResult = data.getParcelableExtra("oauth_result");
                    if (oauthResult != null) {
                        // Reuses the session's existing info object and creates one only when none
                        // exists. Every listed field is then overwritten from the result,
                        // including with null or empty values.
                        DeutscheTelekomUserInfo dtUserInfo = nuxSession.getDeutscheTelekomUserInfo();
                        if (dtUserInfo == null) {
                            dtUserInfo = new DeutscheTelekomUserInfo();
                        }
                        dtUserInfo.token = oauthResult.getToken();
                        dtUserInfo.refreshToken = oauthResult.getRefreshToken();
                        dtUserInfo.emailVerified = oauthResult.getEmailVerified();
                        dtUserInfo.email = oauthResult.getEmail();
                        dtUserInfo.name = oauthResult.getName();
                        dtUserInfo.sub = oauthResult.getSub();
                        dtUserInfo.familyName = oauthResult.getFamilyName();
                        dtUserInfo.givenName = oauthResult.getGivenName();
                        dtUserInfo.fixedLineCustomer = oauthResult.getFixedLineCustomer();
                        nuxSession.setDeutscheTelekomUserInfo(dtUserInfo);

                        // The email is replaced only with a non-empty value, so an earlier entry
                        // survives a result that lacks one.
                        if (!ObjectUtil.isEmpty(oauthResult.getEmail())) {
                            nuxSession.emailAddress = oauthResult.getEmail();
                        }

                        // Joins the given and family names with a single space only when both are
                        // present. For example, given A and family B gives "A B", while an empty
                        // given name and family B gives "B".
                        String fullName = "";
                        if (!ObjectUtil.isEmpty(oauthResult.getGivenName())) {
                            fullName = oauthResult.getGivenName();
                        }
                        if (!ObjectUtil.isEmpty(oauthResult.getFamilyName())) {
                            if (fullName.length() > 0) {
                                fullName += " ";
                            }
                            fullName += oauthResult.getFamilyName();
                        }

                        // An empty join leaves any earlier full name in the session untouched.
                        if (fullName.length() > 0) {
                            nuxSession.fullName = fullName;
                        }
                    }
                }
                resultReceived = true;
                // Defers the default event until the view's next pre-draw, then waits a further
                // 250 ms before sending it.
                getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removes itself first, so the event is scheduled only once rather than on
                        // every later frame.
                        getView().getViewTreeObserver().removeOnPreDrawListener(this);
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendDefaultEvent();
                            }
                        }, 250);
                        // Returning true lets the current draw proceed.
                        return true;
                    }
                });
            } break;
        }
    }


}
