/*
 * Sends an invite request to the API, then opens the device's SMS app for the recipients that the
 * response marks for native SMS. call returns fetchInvites' result, and onSuccess expects that
 * same invite list and passes it to sendNativeSms. Subclasses supply how the SMS intent is
 * started, and what happens when there are no native-SMS recipients or no invites at all.
 */
package com.path.base.util;

import android.app.Activity;
import android.content.Intent;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.json.JsonUtils;
import com.path.common.util.IntentBuilder;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.Invite;
import com.path.server.path.model2.PathJsonInvites;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class SendInvitesTask extends FragmentAwareTask {
  protected final PathJsonInvites invitesRequest;

  @Override
  protected void onSuccess(Object result) {
    sendNativeSms((List<Invite>) result);
  }

  @Override
  public Object call() {
    return fetchInvites();
  }

  /**
   * Shows a progress dialog while sending if showProgressDialog is set.
   */
  public SendInvitesTask(Activity activity, PathJsonInvites invites, boolean showProgressDialog) {
    // A null message is passed when no progress dialog is wanted.
    super(activity, showProgressDialog ? activity.getString(R.string.progress_dialog_send_invites) : null);
    this.invitesRequest = invites;
  }

  public List<Invite> fetchInvites() {
    // Recipients still marked sms are logged as errors and rewritten to sms_native before the
    // request is sent.
    for(Invite.PathJsonInvite inv : invitesRequest.recipients) {
      if(Invite.Method.sms.equals(inv.method)) {
        Logger.error("send native sms task is called w/ a non-native method :/. %s", JsonUtils.toJson(inv));
        inv.method = Invite.Method.sms_native;
      }
    }
    final List<Invite> invites = PathApiClient.getInstance().sendInvites(invitesRequest).invites;
    // A response with no invites list is reported and then raised as a RuntimeException.
    if(invites == null) {
      ErrorReporting.report("unexpected response to invite call. is result null?" + (invites == null) + ", request: " + JsonUtils.toJson(invitesRequest));
      throw new RuntimeException("invalid response. is null?" + (invites == null));
    }
    return invites;
  }

  protected abstract void startSmsIntent(Activity activity, Intent smsIntent);

  protected abstract void onNoNativeSmsRecipients();

  protected abstract void onNoRecipients();

  protected final void sendNativeSms(List<Invite> invites) {
    List<String> phoneNumbers = Lists.newArrayList();
    String msgText = null;
    for(Invite invite : invites) {
      // Every native-SMS invite adds its destination, but only the first one's smsNativeMessage
      // becomes the body.
      if(invite.method == Invite.Method.sms_native) {
        phoneNumbers.add(invite.destination);
        if(msgText == null) {
          msgText = invite.smsNativeMessage;
          Logger.debug("sms- text body: %s", msgText);
        }
      }
    }
    if(phoneNumbers.size() > 0) {
      try {
        Activity activity = getActivity();
        // If the activity is gone, nothing is sent and neither fallback hook runs.
        if(activity != null) {
          // The numbers are joined with SmsUtils.listSeparator, so destinations A and B give A;B,
          // or A,B where the separator is a comma.
          Intent nativeSmsIntent = IntentBuilder.smsIntent(StringUtils.join(phoneNumbers, SmsUtils.listSeparator), msgText).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startSmsIntent(activity, nativeSmsIntent);
        }
      } catch (Exception e) {
        ErrorReporting.report("failed to send sms via native", e);
      }
    } else if(invites.size() > 0) {
      onNoNativeSmsRecipients();
    } else {
      onNoRecipients();
    }
  }
}
