/*
 * Lets the user enter an SMS verification code, either during sign-up or, after setFromLogin,
 * during a password reset. The fragment listens for VerificationEvent on the event bus. It also
 * reads the sticky copy on resume, and it keeps the latest error-free event. Error events become
 * numbered alerts and clear the stored phone data in NuxSession. Verify launches a reset or
 * sign-up verification task. onCodeVerified and onResetCodeVerified copy the stored event's token
 * and expiry into NuxSession, or clear them when no event is held. The sign-up path ends with a
 * timed rotating logo and then moves to the full-name screen. The reset path ends with alert type
 * 6.
 */
package com.path.base.nux2;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.VerificationController;
import com.path.base.events.nux.VerificationError;
import com.path.base.events.nux.VerificationEvent;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.PhoneNumbers;

import org.apache.commons.lang3.StringUtils;

public class Nux2ConfirmFragment extends Nux2BaseFragment {
    @BindView(R.id.nux_verification_title)
    TextView title;
    @BindView(R.id.nux_verification_code)
    EditText code;
    @BindView(R.id.next_btn)
    TextView buttonVerify;
    @BindView(R.id.nux2_resend_code)
    TextView resendCodeBtn;
    @BindView(R.id.nux2_skip)
    TextView skipBtn;
    @BindView(R.id.button_edit_phone)
    ImageView buttonEditPhone;
    /**
     * Chooses between the reset and sign-up paths. It must be set through setFromLogin before the
     * view is created, because onViewCreated reads it for the skip button label.
     */
    boolean fromLogin;
    boolean codeError = false;
    /**
     * Verify starts a task only while this is null. Its value is copied into the session when
     * verification succeeds.
     */
    String verificationCode = null;
    /**
     * The most recent VerificationEvent without an error, or null. It supplies the token, the
     * expiry and, on the reset path, the phone number used to resend.
     */
    VerificationEvent verificationEvent;

    TextWatcher codeWatcher = new CodeFieldWatcher(this);
    private final View.OnClickListener clickListener = new ConfirmClickListener(this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        code.addTextChangedListener(codeWatcher);
        buttonVerify.setOnClickListener(clickListener);
        resendCodeBtn.setOnClickListener(clickListener);
        buttonEditPhone.setOnClickListener(clickListener);
        title.setText(getResources().getString(R.string.nux2_signup_texted_code, getDisplayPhone()));
        eventBus.register(this, VerificationEvent.class, new Class[0]);
        skipBtn.setOnClickListener(clickListener);
        if (fromLogin) {
            skipBtn.setText(R.string.nux_reset_cancel);
        }
    }


    private String getDisplayPhone() {
        NuxSession nuxSession = NuxSession.getInstance();
        String verifiedPhone = nuxSession.verifiedPhone;
        String phoneCountryCode = nuxSession.phoneCountryPrefix;
        if (verifiedPhone == null || phoneCountryCode == null) {
            return null;
        }
        // A prefix is prepended only when it is non-empty and the phone has no '+'. For example,
        // prefix "+1" with phone "123" formats "+1123", while phone "+1123" is formatted as it is.
        String formattedInternationalLocal = StringUtils.isNotEmpty(phoneCountryCode) && !verifiedPhone.contains("+") ? PhoneNumbers.formatInternational(phoneCountryCode + verifiedPhone) : PhoneNumbers.formatInternational(verifiedPhone);
        // If formatting fails, the prefix is followed by the number; a number with "+" loses as
        // many leading characters as the prefix has.
        return formattedInternationalLocal != null ? formattedInternationalLocal.replaceAll(" ", "\u00A0") : phoneCountryCode + "\u00A0" + (verifiedPhone.contains("+") ? verifiedPhone.substring(phoneCountryCode.length()) : verifiedPhone);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.nux2_confirm_fragment;
    }

    /**
     * Called on the main thread for posted events. An error is handled straight away, and a
     * success replaces the stored event.
     */
    public void onEventMainThread(VerificationEvent event) {
        if (event.getError() != null) {
            handleVerificationError(event.getError());
        } else {
            verificationEvent = event;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideProgress();
        // The sticky copy covers an event that arrived while this fragment was not registered. An
        // error stored in it is ignored here.
        VerificationEvent event = (VerificationEvent) eventBus.getStickyEvent(VerificationEvent.class);
        if (event != null && event.getError() == null) {
            verificationEvent = event;
        }
    }

    final void onVerifyClicked() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXVerifyMeButtonTapped, "source", "on_signup");
        // Progress is shown before validation and hidden again when the code is empty, leaving
        // only the field error set.
        showProgress();
        if (getTrimmedText(code) == null) {
            code.setError(getString(R.string.nux_invalid_code));
            codeError = true;
            hideProgress();
            return;
        }

        // With a code already set, a tap only hides nothing and leaves the progress overlay
        // showing.
        if (verificationCode == null) {
            if (fromLogin) {
                new VerifyResetCodeTask(this).execute();
            } else {
                new ConfirmCodeTask(this).execute();
            }
        }
    }

    final void onResendClicked() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXSendAgainButtonTapped, "source", "on_signup");
        // On the reset path, a resend needs a phone number from an event. If neither a stored nor
        // a sticky event exists, the tap does nothing.
        if (fromLogin) {
            if (verificationEvent == null) {
                VerificationEvent event = (VerificationEvent) eventBus.getStickyEvent(VerificationEvent.class);
                if (event != null) {
                    verificationEvent = event;
                }
            }
            if (verificationEvent != null) {
                new ResendSmsTask(this, PhoneNumbers.parsePhoneNumber(verificationEvent.getPhone())).execute();
            }
        } else {
            // On the sign-up path, the old event is dropped so that the event from the new
            // verification replaces it.
            verificationEvent = null;
            VerificationController.getInstance().enqueueVerification(NuxSession.getInstance().verifiedPhone);
        }
    }

    final void onCodeVerified() {
        if (verificationEvent != null) {
            NuxSession nuxSession = NuxSession.getInstance();
            nuxSession.verifiedPhoneToken = verificationEvent.getToken();
            nuxSession.verifiedPhoneTokenExpires = verificationEvent.getExpires();
            nuxSession.verifiedPhoneCode = verificationCode;
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXVerificationSuccessful, "source", "on_signup");
        } else {
            clearVerifiedPhone();
        }
        if (fromLogin) {
            // A null message makes alert 6 use its default text, which includes the session's
            // email address.
            showAlert(6, null);
        } else {
            showRotatingLogo();
        }
    }

    void onResetCodeVerified(String np) {
        if (verificationEvent != null) {
            NuxSession nuxSession = NuxSession.getInstance();
            nuxSession.verifiedPhoneToken = verificationEvent.getToken();
            nuxSession.verifiedPhoneTokenExpires = verificationEvent.getExpires();
            nuxSession.verifiedPhoneCode = verificationCode;
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXVerificationSuccessful, "source", "on_resetting");
        } else {
            clearVerifiedPhone();
        }
        // The message is non-empty, so alert 6 shows it in place of the email text.
        showAlert(6, getString(R.string.nux_pwd_resetted_message_by_sms, np));
    }

    private void showRotatingLogo() {
        ViewGroup.LayoutParams params = getProgressBar().getLayoutParams();
        // Both dimensions become wrap-content. The same params object is then given to both image
        // views.
        params.height = -2;
        params.width = -2;
        if (getProgressContainer().getVisibility() != View.VISIBLE) {
            getProgressContainer().setVisibility(View.VISIBLE);
        }
        // The spinner is hidden, and the overlay now shows only the starburst and the logo added
        // below.
        getProgressBar().setVisibility(View.GONE);

        ImageView background = new ImageView(getContext());
        background.setImageResource(R.drawable.skinny_invites_starburst);
        background.setLayoutParams(params);
        ImageView plogo = new ImageView(getContext());
        plogo.setImageResource(R.drawable.image_action_plogo);
        plogo.setLayoutParams(params);
        getProgressContainer().addView(background);
        getProgressContainer().addView(plogo);
        background.setVisibility(View.VISIBLE);
        plogo.setVisibility(View.VISIBLE);
        // The animator is built once per view lifetime. It rotates the starburst a full turn every
        // 8 seconds and repeats until ended.
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(background, "rotation", 0.0f, 360.0f);
            rotationAnimator.setDuration(8000L);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setRepeatCount(-1);
            rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
        rotationAnimator.start();
        // After 1.5 seconds the rotation stops and the flow moves on, so the spinner shows for a
        // fixed time rather than until an event arrives.
        plogo.postDelayed(this::onLogoAnimationEnd, 1500L);
    }

    private void onLogoAnimationEnd() {
        if (rotationAnimator != null) {
            rotationAnimator.end();
        }
        // proceed is skipped when the fragment has already been detached by the time the delayed
        // callback runs.
        if (getActivity() != null) {
            proceed();
        }
    }

    private ObjectAnimator rotationAnimator;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ending the animator and clearing it here means a pending logo callback finds it null and
        // does not touch it.
        if (rotationAnimator != null) {
            rotationAnimator.end();
            rotationAnimator = null;
        }
    }

    void handleVerificationError(VerificationError error) {
        // The stored event is dropped for every error value. Each listed value also clears the
        // session's phone data and shows its alert: 18, 16, 17 or 11. Any other value only drops
        // the event.
        verificationEvent = null;
        switch (error) {
            case INVALID_PHONE:
                clearVerifiedPhone();
                showAlert(18, null);
                break;
            case INVALID_TOKEN:
                clearVerifiedPhone();
                showAlert(16, null);
                break;
            case INVALID_CODE:
                clearVerifiedPhone();
                showAlert(17, null);
                break;
            case INTERNAL_ERROR:
                clearVerifiedPhone();
                showAlert(11, getString(R.string.error_connection));
                break;
        }
    }

    /**
     * Clears the code, the token and the token expiry, but keeps verifiedPhone, so the number
     * stays available for a resend.
     */
    public void clearVerifiedPhone() {
        NuxSession session = NuxSession.getInstance();
        session.verifiedPhoneCode = null;
        session.verifiedPhoneToken = null;
        session.verifiedPhoneTokenExpires = 0;
    }

    @Override
    protected void proceed() {
        navigateTo(new Nux2FullnameFragment());
    }

    /**
     * Returns the base type, so the call can be chained straight into navigateTo.
     */
    public Nux2BaseFragment setFromLogin() {
        fromLogin = true;
        return this;
    }
}
