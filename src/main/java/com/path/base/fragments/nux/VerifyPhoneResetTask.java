/*
 * Requests an SMS reset for a parsed phone number, sent in E.164 form. On success it stores the
 * national number and the + country prefix in the shared NuxSession, posts a verification event
 * with the number, token and expiry, and shows the card for state 26. On failure it logs the error
 * and sends state 7 with the field's trimmed text.
 */
package com.path.base.fragments.nux;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.NuxFlowController;
import com.path.base.controllers.VerificationController;
import com.path.base.events.nux.VerificationEvent;
import com.path.base.task.FragmentAwareTask;
import com.path.common.util.Logger;
import com.path.server.path.response2.SmsResetResponse;

class VerifyPhoneResetTask extends FragmentAwareTask<SmsResetResponse> {
    private final Phonenumber.PhoneNumber phoneNumber;
    final NuxLoginResetPasswordFragment fragment;
    private boolean cancelled = false;

    public VerifyPhoneResetTask(NuxLoginResetPasswordFragment fragment, Phonenumber.PhoneNumber phoneNumber) {
        super(fragment, null);
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public SmsResetResponse call() {
        return verifyPhone();
    }

    public SmsResetResponse verifyPhone() {
        return VerificationController.getInstance().requestSmsReset(PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
    }

    @Override
    public void onResult(SmsResetResponse result) {
        onVerified(result);
    }

    public void onVerified(SmsResetResponse smsResetResponse) {
        NuxSession session = NuxSession.getInstance();

        session.verifiedPhone = String.valueOf(phoneNumber.getNationalNumber());
        // For example, country code 1 and national number 5550100 are stored as "+1" and
        // "5550100". Since the national number is a long, it carries no leading zero.
        session.phoneCountryPrefix = String.format("+%d", phoneNumber.getCountryCode());
        fragment.eventBus2.post(new VerificationEvent(
                PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164),
                smsResetResponse.token,
                smsResetResponse.expires));
        NuxFlowController.getInstance().showCardForState(fragment, 26, false);
    }

    @Override
    public void onFailure(Throwable e) {
        Logger.error(e);
        NuxFlowController.getInstance().sendStateChange(fragment, 7, PopoverContentFragment.getTrimmedText(fragment.emailOrPhoneInput));
    }

}
