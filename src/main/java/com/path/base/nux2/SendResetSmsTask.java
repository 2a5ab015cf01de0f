/*
 * Starts a password reset by SMS, sending the number to the server in E.164 form. On success it
 * stores the number in the session, posts the reply's token and expiry as a sticky
 * VerificationEvent, and moves to the confirm screen in its login mode. On failure it shows alert
 * 7 with the typed text.
 */
package com.path.base.nux2;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.VerificationController;
import com.path.base.events.nux.VerificationEvent;
import com.path.base.task.FragmentAwareTask;
import com.path.common.util.Logger;
import com.path.server.path.response2.SmsResetResponse;

class SendResetSmsTask extends FragmentAwareTask<SmsResetResponse> {
    final Nux2ResetPasswordFragment fragment;
    private final Phonenumber.PhoneNumber phoneNumber;

    public SendResetSmsTask(Nux2ResetPasswordFragment fragment, Phonenumber.PhoneNumber phoneNumber) {
        super(fragment, null);
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public SmsResetResponse call() {
        return requestSmsReset();
    }

    @Override
    public void onSuccess(SmsResetResponse smsResetResponse) {
        onSmsSent(smsResetResponse);
    }

    public SmsResetResponse requestSmsReset() {

        return VerificationController.getInstance().requestSmsReset(PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
    }

    public void onSmsSent(SmsResetResponse smsReset) {
        NuxSession ns = NuxSession.getInstance();
        // The session keeps the national number and the country prefix apart; for example, country
        // code 44 becomes "+44".
        ns.verifiedPhone = String.valueOf(phoneNumber.getNationalNumber());
        ns.phoneCountryPrefix = String.format("+%d", phoneNumber.getCountryCode());
        final VerificationEvent event = new VerificationEvent(PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164), smsReset.token, smsReset.expires);
        // Posted before navigating, so the event is already in place when the confirm screen
        // starts.
        fragment.eventBus.postSticky(event);
        fragment.navigateTo(new Nux2ConfirmFragment().setFromLogin());
    }

    @Override
    public void onFailure(Throwable e) {
        Logger.debug(e);
        fragment.showAlert(7, Nux2BaseFragment.getTrimmedText(fragment.emailOrPhoneInput));


    }

}
