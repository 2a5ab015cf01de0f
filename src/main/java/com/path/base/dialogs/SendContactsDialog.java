package com.path.base.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.path.base.BaseWebServiceClient;
import com.path.base.R;
import com.path.base.UserSession;
import com.path.base.util.AnalyticsReporter;

/**
 *
 * This dialog asks the user if they'd like to share their contacts.
 * If they accept, it stores the answer and notifies the onContactsAccepted() listener callback.
 * If they decline, it notifies onContactsDeclined(). If it's not necessary to ask them,
 * the previously stored response is reported to the listener.
 */
public class SendContactsDialog extends AlertDialog {

	private final Activity activity;
	private final BaseWebServiceClient webServiceClient;
	final UserSession userSession;
	final UserResponseListener responseListener;

    /**
     * Starts false, so closing by any means other than the OK button reports a decline.
     */
    boolean accepted;

    private SendContactsDialog(final Activity activity, final BaseWebServiceClient webServiceClient, final UserSession userSession, final UserResponseListener responseListener) {
		super(activity);
		this.activity = activity;
		this.webServiceClient = webServiceClient;
		this.userSession = userSession;
		this.responseListener = responseListener;
		setTitle(R.string.invite_by_contacts_prompt_title);
		setMessage(activity.getString(R.string.invite_by_contacts_prompt_message));
		setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.invite_by_contacts_prompt_decline), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, final int i) {
				// The stored answer is set before the dismiss listener reports it.
				userSession.setOptedInToSendContacts(false);
				accepted = false;
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AddressBookPrompt, "confirmed", false);
			}
		});
		setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, final int i) {
				userSession.setOptedInToSendContacts(true);
				accepted = true;
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AddressBookPrompt, "confirmed", true);
            }
		});
		// Every close ends here, so the listener gets exactly one callback per shown dialog.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialogInterface) {
				if (accepted) {
					responseListener.onContactsAccepted();
				} else {
					responseListener.onContactsDeclined();
				}
			}
		});
	}

	/**
	 * Call this method to prompt the user if they would like to send their contacts.
	 * @param activity Activity that this dialog will be attached to and that is guaranteed to be
	 *                 alive for the duration of the dialog's display
	 * @param webServiceClient BaseWebServiceClient instance
	 * @param userSession UserSession instance
	 * @param responseListener instance of UserResponseListener
	 */
	public static void start(final Activity activity, final BaseWebServiceClient webServiceClient, final UserSession userSession, final UserResponseListener responseListener) {
		// With no need to ask, the stored answer is reported right away instead of showing the
		// dialog.
		if (shouldShowDialog(userSession)) {
			showDialog(activity, webServiceClient, userSession, responseListener);
		} else if (hasDeclinedContacts(userSession)) {
			responseListener.onContactsDeclined();
		} else {
			responseListener.onContactsAccepted();
		}
	}

	/**
	 * Call this method to prompt the user if they would like to send their contacts.
	 * You should call this if you're sure you want to show the dialog. Otherwise, call start().
	 * @param activity Activity that this dialog will be attached to and that is guaranteed to be
	 *                 alive for the duration of the dialog's display
	 * @param webServiceClient BaseWebServiceClient instance
	 * @param userSession UserSession instance
	 * @param responseListener instance of UserResponseListener
	 */
	public static void showDialog(final Activity activity, final BaseWebServiceClient webServiceClient, final UserSession userSession, final UserResponseListener responseListener) {
		// When the activity is not active the dialog is not shown and the listener gets no
		// callback.
		SafeDialog.show(new SendContactsDialog(activity, webServiceClient, userSession, responseListener));
	}

	private static boolean shouldShowDialog(final UserSession userSession) {
		// Asks when nothing is stored (null), or when the user declined and contacts were never
		// sent. For example, stored false and hasSentContacts() false asks again, while stored
		// true reports acceptance without asking.
		return (hasDeclinedContacts(userSession) && !userSession.isSentContacts()) || userSession.getOptedInToSendContacts() == null;
	}

	public static boolean hasDeclinedContacts(final UserSession userSession) {
		final Boolean hasAccepted = userSession.getOptedInToSendContacts();
		// A missing answer (null) does not count as declined.
		return hasAccepted != null && !hasAccepted;
	}

	public interface UserResponseListener {
		public void onContactsAccepted();
		public void onContactsDeclined();
	}
}
