/*
 * Asks the server for a new SMS code for the confirm screen's phone number and posts the reply as
 * a sticky VerificationEvent. The number is formatted as E.164 for both the request and the event,
 * and the event carries the returned token and expiry for later code checks.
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

class ResendSmsTask extends FragmentAwareTask<SmsResetResponse> {
    final Nux2ConfirmFragment fragment;
    private final Phonenumber.PhoneNumber phoneNumber;

    public ResendSmsTask(Nux2ConfirmFragment fragment, Phonenumber.PhoneNumber phoneNumber) {
        super(fragment, null);
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public SmsResetResponse call() {
        return requestSms();
    }

    @Override
    public void onSuccess(SmsResetResponse smsResetResponse) {
        onSmsSent(smsResetResponse);
    }

    public SmsResetResponse requestSms() {
        return VerificationController.getInstance().requestSmsReset(PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
    }

    public void onSmsSent(SmsResetResponse s) {
        final VerificationEvent event = new VerificationEvent(PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164), s.token, s.expires);
        // Sticky, so screens that register later, and the 60-second resend check in
        // LoginOrSignupTask, can read the latest event.
        fragment.eventBus.postSticky(event);
    }


    @Override
    public void onFailure(Throwable e1) {
        Logger.debug(e1);
        // A failure shows alert 18 with the session's phone rather than the number that was sent.
        fragment.showAlert(18, NuxSession.getInstance().phone);
    }
}
