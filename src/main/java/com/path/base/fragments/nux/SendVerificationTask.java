/*
 * Requests an SMS reset for a phone number formatted as E.164. On success it posts a sticky
 * VerificationEvent holding that number and the server's token and expiry, then shows the card for
 * state 26. On failure it logs the error and sends state 18 to NuxFlowController with the
 * session's phone.
 */
package com.path.base.fragments.nux;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.path.base.controllers.NuxFlowController;
import com.path.base.controllers.VerificationController;
import com.path.base.events.nux.VerificationEvent;
import com.path.base.task.FragmentAwareTask;
import com.path.common.util.Logger;
import com.path.server.path.response2.SmsResetResponse;

class SendVerificationTask extends FragmentAwareTask<SmsResetResponse> {
    final NuxSignupVerificationFragment fragment;
    private final Phonenumber.PhoneNumber phoneNumber;

    public SendVerificationTask(NuxSignupVerificationFragment fragment, Phonenumber.PhoneNumber phoneNumber) {
        super(fragment, null);
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public SmsResetResponse call() {
        // E.164 joins a plus sign, the country code and the national number; for example, country
        // code 1 with 4155550100 becomes +14155550100.
        return VerificationController.getInstance().requestSmsReset(PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
    }

    @Override
    public void onSuccess(SmsResetResponse r) {
        // The event is posted sticky and before the card is shown, so a subscriber that registers
        // later still receives it.
        fragment.eventBus2.postSticky(new VerificationEvent(PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164), r.token, r.expires));
        NuxFlowController.getInstance().showCardForState(fragment, 26, false);
    }

    @Override
    public void onFailure(Throwable e) {
        Logger.error(e);
        NuxFlowController.getInstance().sendStateChange(fragment, 18, fragment.session.phone);
    }
}
