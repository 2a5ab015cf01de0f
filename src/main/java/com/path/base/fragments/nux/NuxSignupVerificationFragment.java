/*
 * Runs the phone-verification card of the signup and reset flow, where the user types an SMS code
 * or asks for it to be sent again, and passes the result to NuxSession and NuxFlowController. The
 * codeSent flag sets what the submit button does: it verifies while the flag is false and resends
 * while it is true. After a resend, startResendCooldown detaches the button until a 5-second timer
 * re-attaches it. VerificationEvent objects come from eventBus2, either as the sticky event or
 * through onEventMainThread. The last error-free one supplies the token that is copied into the
 * session on success.
 */
package com.path.base.fragments.nux;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.NuxFlowController;
import com.path.base.controllers.VerificationController;
import com.path.base.events.nux.VerificationError;
import com.path.base.events.nux.VerificationEvent;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.PhoneNumbers;
import com.path.base.views.widget.BasicButton;
import com.path.common.util.view.HtmlSpanner;

import org.apache.commons.lang3.StringUtils;

public class NuxSignupVerificationFragment extends NuxPopoverCardFragment {

    /**
     * Last error-free event received. Its token and expiry are copied into the session on success,
     * and in reset mode its phone is used for a resend. It is set to null on any error and before
     * a signup resend.
     */
    VerificationEvent verificationEvent;
    NuxSession session;
    /**
     * True when the card serves a reset. In that mode a submit runs ResetBySmsTask instead of
     * VerifyCodeTask, success moves to state 6 at once, and the skip button shows the cancel text.
     */
    boolean resetMode;
    /**
     * Picks the submit button's role in onSubmitClicked: false verifies the typed code, true
     * resends it. Only setCodeSentState changes it.
     */
    boolean codeSent;
    /**
     * Both buttons are taken from the card's primary and secondary buttons in onViewCreated, so
     * they are null before that.
     */
    Button editPhoneButton;
    BasicButton submitButton;
    @BindView(R.id.nux_verification_title) TextView title;
    @BindView(R.id.nux_verification_code) EditText code;

    @BindView(R.id.nux_skip_top_right) TextView skipOrCancelButton;

    boolean codeError = false;
    /**
     * False while a resend cooldown is running. enableResendButton restores the listener and style
     * only while it is false.
     */
    private boolean resendEnabled = true;

    /**
     * Copied into session.verifiedPhoneCode on success. While it is non-null, a submit starts no
     * verify or reset task.
     */
    String verifiedCode = null;

    /**
     * Set only when the success spinner finishes, and returned by shouldDimOnExit.
     */
    private boolean verified = false;
    /**
     * Built on the first spinner; onPreDismiss ends it and clears it.
     */
    private ObjectAnimator rotationAnimator;

    /**
     * Returns a plain new instance with no arguments; resetMode stays false unless setResetMode is
     * called.
     */
    public static NuxSignupVerificationFragment hasPendingAction() {
        return new NuxSignupVerificationFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editPhoneButton = getPrimaryButton();
        submitButton = getSecondaryButton();
        session = NuxSession.getInstance();

        Resources r = App.getAppContext().getResources();

        editPhoneButton.setText(r.getString(R.string.nux_verification_edit_phone_button));
        editPhoneButton.setOnClickListener(clickListener);
        setSelectedView(code);
        code.addTextChangedListener(codeWatcher);
        code.setOnEditorActionListener(editorActionListener);

        // codeSent is still false here, so this call shows the edit-phone button, labels submit as
        // send again and sets codeSent to true. As a result the first submit tap resends instead
        // of verifying.
        setCodeSentState(false);
        editPhoneButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        // formatPhoneForDisplay returns null when the session lacks a phone or prefix, and that
        // value is passed as the format argument unchanged.
        title.setText(HtmlSpanner.toSpannedText(getResources().getString(R.string.nux_verification_title, formatPhoneForDisplay())));
        // Registers for VerificationEvent deliveries, which onEventMainThread handles.
        eventBus2.register(this, VerificationEvent.class, new Class[0]);

        skipOrCancelButton.setVisibility(View.VISIBLE);
        skipOrCancelButton.setOnClickListener(clickListener);
        if (resetMode) {
            skipOrCancelButton.setText(R.string.nux_reset_cancel);
        }
    }

    /**
     * Prepends the country prefix only when the prefix is non-empty and the stored phone has no
     * plus sign. For example, prefix "+1" and phone "4155550100" are formatted as "+14155550100".
     * Spaces in the formatted result become non-breaking spaces so the number does not wrap inside
     * the title.
     */
    private String formatPhoneForDisplay() {
        if (session.verifiedPhone == null || session.phoneCountryPrefix == null) return null;
        String formattedPhone;
        formattedPhone = StringUtils.isNotEmpty(session.phoneCountryPrefix) && !session.verifiedPhone.contains("+") ? PhoneNumbers.formatInternational(session.phoneCountryPrefix + session.verifiedPhone) : PhoneNumbers.formatInternational(session.verifiedPhone);
        if (formattedPhone != null) {
            return formattedPhone.replaceAll(" ", "\u00A0");
        } else {
            // Fallback when formatting fails: splits the stored phone after the prefix when it
            // starts with it, otherwise shows the whole stored phone after the prefix.
            return session.phoneCountryPrefix + "\u00A0" + (session.verifiedPhone.startsWith(session.phoneCountryPrefix) ? session.verifiedPhone.substring(session.phoneCountryPrefix.length()) : session.verifiedPhone);
        }
    }

    /**
     * Acts only when the argument equals the current codeSent, and then inverts the flag. The pair
     * (true, true) hides the edit-phone button and divider, labels submit for code entry, clears
     * codeSent and re-enables resend. The pair (false, false) shows the button and divider, labels
     * submit as send again, sets the IME action to Go and sets codeSent. Mixed pairs change
     * nothing.
     */
    final void setCodeSentState(boolean sent) {
        if (codeSent && sent) {
            editPhoneButton.setVisibility(View.GONE);
            getPrimaryDivider().setVisibility(View.GONE);
            submitButton.setText(R.string.nux_verification_code_button);
            codeSent = false;
            enableResendButton();
        } else if (!codeSent && !sent) {
            editPhoneButton.setVisibility(View.VISIBLE);
            getPrimaryDivider().setVisibility(View.VISIBLE);
            submitButton.setText(R.string.nux_verification_send_again_button);
            code.setImeOptions(EditorInfo.IME_ACTION_GO);
            codeSent = true;
        }
    }

    /**
     * Hides the progress container and adopts a sticky VerificationEvent from the bus only if it
     * carries no error. It then starts the resend cooldown, which does nothing unless codeSent is
     * true.
     */
    @Override
    protected void applyButtonTexts() {
        super.applyButtonTexts();

        hideContainer();
        VerificationEvent verificationEvent = (VerificationEvent) eventBus2.getStickyEvent(VerificationEvent.class);
        if (verificationEvent != null && verificationEvent.getError() == null) {
            this.verificationEvent = verificationEvent;
        }

        startResendCooldown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears focus from whichever child holds it, such as the code field, when the fragment
        // pauses.
        View v = getView().findFocus();
        if (v != null) {
            v.clearFocus();
        }
    }

    /**
     * Dispatches a submit tap on codeSent. The verify branch shows the container and starts a
     * reset or verify task for the typed code. The resend branch locks the button and requests a
     * new SMS through either SendVerificationTask or VerificationController.
     */
    final void onSubmitClicked() {
        if (!codeSent) { // SUBMIT/VERIFY DATA
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXVerifyMeButtonTapped, "source", "on_signup");

            showContainer();
            String vCode = getTrimmedText(code);
            // A null result from getTrimmedText counts as an invalid code. The field shows the
            // error and the container is hidden again so no progress stays visible.
            if (vCode == null) {
                code.setError(getString(R.string.nux_invalid_code));
                codeError = true;
                hideContainer();
            } else {
                // While verifiedCode is set, the tap starts no task.
                if (verifiedCode == null) {
                    if (resetMode) {
                        final ResetBySmsTask resetBySmsTask = new ResetBySmsTask(this);
                        registerTask(resetBySmsTask.getCanceller());
                        resetBySmsTask.execute();
                    } else {
                        final VerifyCodeTask verifyCodeTask = new VerifyCodeTask(this);
                        registerTask(verifyCodeTask.getCanceller());
                        verifyCodeTask.execute();
                    }
                }
            }
        } else { // RESEND
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXSendAgainButtonTapped, "source", "on_signup");

            // The cooldown comes first, so the button is locked before the request goes out.
            startResendCooldown();
            if (resetMode) {
                // In reset mode the phone comes from the stored event, with the sticky event on
                // the bus as a fallback. If there is no event at all, nothing is resent.
                if (verificationEvent == null) {
                    VerificationEvent evt = (VerificationEvent) eventBus2.getStickyEvent(VerificationEvent.class);
                    if (evt != null) {
                        verificationEvent = evt;
                    }
                }
                if (verificationEvent != null) {
                    new SendVerificationTask(this, PhoneNumbers.parsePhoneNumber(verificationEvent.getPhone())).execute();
                }
            } else {
                // Clearing the event means that a success reported before a new VerificationEvent
                // arrives clears the session data instead of storing the old token.
                verificationEvent = null;
                VerificationController.getInstance().enqueueVerification(session.verifiedPhone);
            }
        }
    }

    /**
     * Does nothing while codeSent is false. Otherwise it detaches the submit listener, tints the
     * button light red and posts resendRunnable, which calls onResendTimeout after 5000 ms.
     */
    private void startResendCooldown() {
        if (!codeSent) {
            return;
        }
        resendEnabled = false;
        submitButton.setOnClickListener(null);
        submitButton.setTextColor(getResources().getColor(R.color.path_red_light));
        submitButton.postDelayed(resendRunnable, 5000);
    }

    public void setResetMode(boolean resetMode) {
        this.resetMode = resetMode;
    }

    /**
     * With a stored event, copies its token and expiry plus verifiedCode into the session and
     * tracks success; without one, clears those session fields. Reset mode then moves to state 6
     * at once, while signup plays the spinner, which dismisses the card when it ends.
     */
    final void onVerificationSuccess() {
        if (verificationEvent != null) {
            session.verifiedPhoneToken = verificationEvent.getToken();
            session.verifiedPhoneTokenExpires = verificationEvent.getExpires();
            session.verifiedPhoneCode = verifiedCode;
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXVerificationSuccessful, "source", "on_signup");
        } else {
            clearVerificationData();
        }

        if (resetMode) {
            NuxFlowController.getInstance().sendStateChange(this, 6, null);
        } else {
            showSpinnerAnimation();
        }
    }

    /**
     * Updates the session the same way as onVerificationSuccess but tracks the resetting source.
     * It then moves to state 6 with a message that names formattedPhone.
     */
    void onResetSuccess(String formattedPhone) {
        if (verificationEvent != null) {
            session.verifiedPhoneToken = verificationEvent.getToken();
            session.verifiedPhoneTokenExpires = verificationEvent.getExpires();
            session.verifiedPhoneCode = verifiedCode;
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXVerificationSuccessful, "source", "on_resetting");
        } else {
            clearVerificationData();
        }
        NuxFlowController.getInstance().sendStateChange(this, 6, getString(R.string.nux_pwd_resetted_message_by_sms, formattedPhone));
    }

    /**
     * Reuses the progress bar's LayoutParams, switched to wrap content, so the bar and both new
     * images share one params object. The star turns 360 degrees every 8000 ms, so it has turned
     * about 67.5 degrees when onSpinnerFinished runs 1500 ms later.
     */
    private void showSpinnerAnimation() {
        ViewGroup.LayoutParams layoutParams = getProgressBar().getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (getContainerView().getVisibility() != View.VISIBLE) {
            getContainerView().setVisibility(View.VISIBLE);
        }
        getProgressBar().setVisibility(View.GONE);

        ImageView starView = new ImageView(getContext());
        starView.setImageResource(R.drawable.skinny_invites_starburst);
        starView.setLayoutParams(layoutParams);

        ImageView plogoView = new ImageView(getContext());
        plogoView.setImageResource(R.drawable.image_action_plogo);
        plogoView.setLayoutParams(layoutParams);

        getContainerView().addView(starView);
        getContainerView().addView(plogoView);

        starView.setVisibility(View.VISIBLE);
        plogoView.setVisibility(View.VISIBLE);
        // The animator is built only once and stays bound to the first starView until onPreDismiss
        // clears it.
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(starView, "rotation", 0f, 360f);
            rotationAnimator.setDuration(8000);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
        rotationAnimator.start();

        plogoView.postDelayed(this::onSpinnerFinished, 1500);
    }

    /**
     * Ends the rotation in every case. If the fragment is no longer attached, it stops there;
     * otherwise it marks the card verified, which makes shouldDimOnExit true, and dismisses it.
     */
    private void onSpinnerFinished() {
        if (rotationAnimator != null) {
            rotationAnimator.end();
        }
        if (getActivity() == null) {
            return;
        }
        verified = true;
        dismiss();
    }

    @Override
    public void onPreDismiss() {
        // Ending and nulling the animator stops the endless rotation, and a later spinner builds a
        // new one.
        if (rotationAnimator != null) {
            rotationAnimator.end();
            rotationAnimator = null;
        }
        super.onPreDismiss();
    }

    /**
     * An event carrying an error goes to handleVerificationError; any other event replaces the
     * stored one.
     */
    public void onEventMainThread(VerificationEvent verificationEvent) {
        if (verificationEvent.getError() != null) {
            handleVerificationError(verificationEvent.getError());
        } else {
            this.verificationEvent = verificationEvent;
        }
    }

    /**
     * Every error drops the stored event. A rate limit only restarts the resend cooldown. Invalid
     * phone, token and code clear the session data and switch to states 18, 16 and 17. An internal
     * error clears the data and switches to state 11 with the connection error text, and other
     * values do nothing else.
     */
    void handleVerificationError(VerificationError error) {
        verificationEvent = null;
        switch(error) {
            case RATE_LIMIT_EXCEEDED:
                startResendCooldown();
                break;
            case INVALID_PHONE:
                clearVerificationData();
                NuxFlowController.getInstance().sendStateChange(this, 18, null);
                break;
            case INVALID_TOKEN:
                clearVerificationData();
                NuxFlowController.getInstance().sendStateChange(this, 16, null);
                break;
            case INVALID_CODE:
                clearVerificationData();
                NuxFlowController.getInstance().sendStateChange(this, 17, null);
                break;
            case INTERNAL_ERROR:
                clearVerificationData();
                NuxFlowController.getInstance().sendStateChange(this, 11, getString(R.string.error_connection));
                break;
            default:
                break;
        }
    }

    /**
     * Re-attaches the shared click listener and the activated bold style, but only while
     * resendEnabled is false.
     */
    private void enableResendButton() {
        if (!resendEnabled) {
            submitButton.setOnClickListener(clickListener);
            submitButton.setTextAppearance(getContext(), R.style.nux_button_bold_activated);
        }
    }

    /**
     * Runs from resendRunnable and returns early once the fragment has left its activity, so no
     * view is touched after that.
     */
    private void onResendTimeout() {
        if (getActivity() == null) {
            return;
        }
        enableResendButton();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // touches on the skip/cancel button are left to that button
        Rect skipRect = BaseViewUtils.getRectInContent(skipOrCancelButton, true, false, null, null);
        // The rectangle is recomputed on every event and tested against the raw coordinates; a hit
        // returns false without reaching the superclass.
        return skipRect.contains((int) event.getRawX(), (int) event.getRawY()) ? false : super.dispatchTouchEvent(event);
    }

    /**
     * Field initializers run when the fragment is constructed, so these listeners exist before
     * onViewCreated wires them, and each one gets this fragment.
     */
    TextWatcher codeWatcher = new VerificationCodeWatcher(this);
    TextView.OnEditorActionListener editorActionListener = new VerificationEditorActionListener(this);
    private final View.OnClickListener clickListener = new VerificationClickListener(this);

    /**
     * A single instance, so the same Runnable is posted on every cooldown.
     */
    private Runnable resendRunnable = this::onResendTimeout;

    /**
     * Resets the three session fields that the success paths fill, with the expiry set to 0.
     */
    public void clearVerificationData() {
        session.verifiedPhoneCode = null;
        session.verifiedPhoneToken = null;
        session.verifiedPhoneTokenExpires = 0L;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nux_verification_upper_card;
    }

    /**
     * Step number this card reports to the flow.
     */
    @Override
    public int getStep() {
        return 15;
    }

    @Override
    protected void runPendingAction(int pendingAction) {}

    /**
     * True only after the success spinner has finished and dismissed the card.
     */
    @Override
    public boolean shouldDimOnExit() {
        return verified;
    }
}
