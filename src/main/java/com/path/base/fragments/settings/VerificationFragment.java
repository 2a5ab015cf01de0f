package com.path.base.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.path.R;
import com.path.base.activities.PhoneCountryChooser;
import com.path.base.controllers.VerificationController;
import com.path.base.events.nux.VerificationError;
import com.path.base.events.nux.VerificationEvent;
import com.path.base.fragments.nux.PopoverContentFragment;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.PhoneNumbers;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * Verifies a phone number by SMS: the user enters the number, a code is sent to it, and the code
 * typed back is checked with the server. A verified number goes back to the target fragment as
 * extra "verification_number_key" with RESULT_OK. The primary button steps back (to the number, or
 * out of the card); the secondary button sends the number or the code.
 */
public class VerificationFragment extends PopoverContentFragment {
    private static final int REQUEST_COUNTRY = 7;

    public enum FlowState {
        ENTER_PHONE,
        CODE_SENT
    }

    @BindView(R.id.nux_verification_title)
    TextView verificationTitle;

    @BindView(R.id.nux_verification_message)
    TextView verificationMessage;

    @BindView(R.id.nux_signup_phone_container)
    View phoneContainer;

    @BindView(R.id.nux_signup_country_selector)
    TextView countrySelector;

    @BindView(R.id.nux_signup_phone_number)
    EditText phoneNumberField;

    @BindView(R.id.nux_verification_code)
    EditText verificationCode;

    VerificationController verificationController;
    EventBus eventBus;

    private FlowState flowState = FlowState.ENTER_PHONE;
    private String phone;
    private VerificationEvent verificationEvent;

    public static VerificationFragment newInstance() {
        return new VerificationFragment();
    }

    @Override
    protected PopoverAnimationHelper createPopoverHelper() {
        return new PopoverAnimationHelper(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.settings_verification_card;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (verificationController == null) {
            verificationController = VerificationController.getInstance();
        }
        if (eventBus == null) {
            eventBus = EventBus.getDefault();
        }
        // The country code of the device's locale is offered until the user types a full number.
        int countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(Locale.getDefault().getCountry());
        countrySelector.setText(countryCode > 0 ? "+" + countryCode : "");
        countrySelector.setOnClickListener(v -> startActivityForResult(
                PhoneCountryChooser.createIntent(getActivity(), countryCode, Locale.getDefault().getCountry()), REQUEST_COUNTRY));
        getPrimaryButton().setOnClickListener(v -> retry());
        getSecondaryButton().setOnClickListener(v -> onSubmitClicked());
        eventBus.register(this, VerificationEvent.class);
        showEnterPhoneState();
    }

    /**
     * The country chooser hands back the picked country's calling code as its result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUNTRY && data != null && resultCode > 0) {
            countrySelector.setText("+" + resultCode);
        }
    }

    @Override
    public void onDestroyView() {
        eventBus.unregister(this, VerificationEvent.class);
        super.onDestroyView();
    }

    /**
     * Buttons are off while a number or code is with the server, so a second request cannot start.
     */
    public void setEnabled(boolean enabled) {
        getPrimaryButton().setEnabled(enabled);
        getSecondaryButton().setEnabled(enabled);
    }

    public FlowState getFlowState() {
        return flowState;
    }

    private void onSubmitClicked() {
        if (flowState == FlowState.ENTER_PHONE) {
            onSendStarted();
        } else {
            onVerifyStarted();
        }
    }

    /**
     * Sends a code to the number entered; a number that is not a valid international number is
     * marked on the field and nothing is sent.
     */
    protected void onSendStarted() {
        String entered = getTrimmedText(phoneNumberField);
        String number = entered == null ? null
                : PhoneNumbers.normalizeToE164(entered.startsWith("+") ? entered : countrySelector.getText() + entered);
        if (number == null || !PhoneNumbers.isInternationalPhone(number)) {
            phoneNumberField.setError(getString(R.string.nux_verification_invalid_phone));
            return;
        }
        phone = number;
        verificationEvent = null;
        showContainer();
        setEnabled(false);
        verificationController.enqueueVerification(phone);
    }

    public void onEventMainThread(VerificationEvent event) {
        hideContainer();
        setEnabled(true);
        // Answers for another number (an earlier request) are ignored.
        if (phone == null || (event.getPhone() != null && !phone.equals(event.getPhone()))) {
            return;
        }
        if (event.getError() != null) {
            handleVerificationError(event.getError());
        } else {
            verificationEvent = event;
            showCodeSentState();
        }
    }

    /**
     * Checks the code typed in with the server; an empty code is marked on the field.
     */
    protected void onVerifyStarted() {
        final String code = getTrimmedText(verificationCode);
        if (code == null) {
            verificationCode.setError(getString(R.string.nux_verification_error_code));
            return;
        }
        showContainer();
        setEnabled(false);
        final VerificationEvent event = verificationEvent;
        new FragmentAwareTask<Void>(this) {
            @Override
            public Void call() throws Exception {
                verificationController.verifyEventCode(phone, event, code);
                return null;
            }

            @Override
            protected void onSuccess(Void result) {
                hideContainer();
                setEnabled(true);
                onVerifySucceeded();
            }

            @Override
            protected void onFailure(Throwable error) {
                hideContainer();
                setEnabled(true);
                handleVerificationError(error instanceof VerificationController.ServerError
                        ? ((VerificationController.ServerError) error).getVerificationError()
                        : VerificationError.INTERNAL_ERROR);
            }
        }.execute();
    }

    /**
     * Hands the verified number to the fragment that asked for it and closes the card.
     */
    protected void onVerifySucceeded() {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                    new Intent().putExtra("verification_number_key", phone));
        }
        startExitAnimation();
    }

    void handleVerificationError(VerificationError error) {
        switch (error) {
            case INVALID_PHONE:
                showEnterPhoneState();
                phoneNumberField.setError(getString(R.string.nux_verification_invalid_phone));
                break;
            case INVALID_CODE:
                verificationCode.setError(getString(R.string.nux_verification_wrong_code));
                break;
            case INVALID_TOKEN:
                // The code sent has expired: a new one has to be asked for.
                verificationEvent = null;
                showEnterPhoneState();
                verificationMessage.setText(R.string.nux_verification_token_expired);
                break;
            default:
                verificationMessage.setText(R.string.error_connection);
                break;
        }
    }

    /**
     * Steps back: from the code to the number, and from the number out of the card.
     */
    protected void retry() {
        if (flowState == FlowState.CODE_SENT) {
            showEnterPhoneState();
        } else {
            startExitAnimation();
        }
    }

    protected void showEnterPhoneState() {
        flowState = FlowState.ENTER_PHONE;
        verificationTitle.setText(R.string.settings_me_phone);
        verificationMessage.setText(null);
        phoneContainer.setVisibility(View.VISIBLE);
        verificationCode.setVisibility(View.GONE);
        setSelectedView(phoneNumberField);
        getPrimaryButton().setText(R.string.dialog_cancel);
        getSecondaryButton().setText(R.string.nux_verification_send_again_button);
    }

    protected void showCodeSentState() {
        flowState = FlowState.CODE_SENT;
        String formatted = PhoneNumbers.formatInternational(phone);
        verificationTitle.setText(getString(R.string.nux_verification_title, formatted != null ? formatted : phone));
        verificationMessage.setText(null);
        phoneContainer.setVisibility(View.GONE);
        verificationCode.setText(null);
        verificationCode.setVisibility(View.VISIBLE);
        setSelectedView(verificationCode);
        getPrimaryButton().setText(R.string.nux_verification_edit_phone_button);
        getSecondaryButton().setText(R.string.nux_verification_code_button);
    }
}
