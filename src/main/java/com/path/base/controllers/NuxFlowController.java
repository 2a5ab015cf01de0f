/*
 * Runs a multi-step onboarding flow whose position is a stack of integer states held in the shared
 * NuxSession. Cards report user actions through navigate or onCardAction, and alerts report theirs
 * through onAlertAction. Each handler pushes, pops, rewinds or resets the stack. It then either
 * calls advance, which builds the card for the top state and swaps it in under fixed fragment
 * tags, or shows an alert through showAlert. When the in-memory stack is empty,
 * resolveCurrentState restores it from SharedPreferences or seeds it with the activity's start
 * index. start and startPostNux launch the flow for a result, and onActivityResult turns child
 * result codes into the host's result. States or actions that cannot be handled are logged, and
 * the user is logged out, the session is reset and the activity is finished.
 */
package com.path.base.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.path.R;
import com.path.base.App;
import com.path.base.LogoutManager;
import com.path.base.UserSession;
import com.path.base.activities.nux.NuxBaseActivity;
import com.path.base.activities.nux.NuxScreenActivity;
import com.path.base.activities.nux.NuxSplashScreen;
import com.path.base.activities.support.NuxSession;
import com.path.base.events.nux.CountryCallMappingEvent;
import com.path.base.events.nux.VerificationEvent;
import com.path.base.fragments.BaseFragment;
import com.path.base.fragments.nux.NuxAlertCardFragment;
import com.path.base.fragments.nux.NuxBaseFragment;
import com.path.base.fragments.nux.NuxCard;
import com.path.base.fragments.nux.NuxDimmedAlertCardFragment;
import com.path.base.fragments.nux.NuxFindFriendFragment;
import com.path.base.fragments.nux.NuxLoginResetPasswordFragment;
import com.path.base.fragments.nux.NuxLoginScreenCardFragment;
import com.path.base.fragments.nux.NuxPopoverView;
import com.path.base.fragments.nux.NuxPostLoginVerificationCardFragment;
import com.path.base.fragments.nux.NuxSignupCardFragment;
import com.path.base.fragments.nux.NuxSignupFullNameCardFragment;
import com.path.base.fragments.nux.NuxSignupVerificationFragment;
import com.path.base.fragments.nux.NuxSplashAlreadyLoginFragment;
import com.path.base.fragments.nux.NuxSplashScreenFragment;
import com.path.base.fragments.nux.NuxWelcomeBubbleFragment;
import com.path.base.fragments.nux.PopoverContentFragment;
import com.path.base.popover.PopoverNoDrag;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.dialogs.NudgeSnoozer;
import com.path.fragments.nux.NuxFindFriendsCardFragment;
import com.path.jobs.NormalJobManager;
import com.path.jobs.user.PromoteMyPathJob;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance is handed out by getInstance. Apart from the session singleton, its only mutable
 * state is resetFailureShown, which persists between flows until setResetFailureShown changes it.
 */
public class NuxFlowController {

    /**
     * Chooses between the two variants of the state-7 alert. The first build sets it to true, so
     * every later build offers the action-18 button next to retry. Nothing in this class sets it
     * back to false.
     */
    private boolean resetFailureShown = false;

    /**
     * Checked exception thrown by createFragmentForState and createAlertForState when a state has
     * no matching fragment. It carries the controller that raised it, and callers catch it to log
     * the problem and tear the flow down.
     */
    public static class InvalidStateOperation extends Exception {
        final NuxFlowController controller;

        public InvalidStateOperation(NuxFlowController controller, String message) {
            super(message);
            this.controller = controller;
        }
    }

    /**
     * Protected, so instances come from getInstance() or a subclass.
     */
    protected NuxFlowController() {}

    //////////////////////
    //ACCESSORS		    //
    //////////////////////
    public static NuxFlowController getInstance() {
        return NuxFlowHolder.INSTANCE;
    }

    /**
     * Resolves resource text through the application context, so alerts can be built without an
     * activity reference.
     */
    protected String getString2(int id) {
        return App.getAppContext().getString(id);
    }


    /**
     * Packs the target state under PARAM_STATE, plus an optional message under PARAM_MESSAGE, and
     * hands them to the card's proceed with action 12. These keys are the ones the case-12 branch
     * of onCardAction reads to open an alert.
     */
    public void sendStateChange(NuxCard nuxCard, int newState, String someText) {
		Bundle params = new Bundle();
		params.putInt("PARAM_STATE", newState);
		// A null message is simply left out, so the later getString returns null and the alert
		// builders fall back to their default text.
		if (someText != null)
			params.putString("PARAM_MESSAGE", someText);
		
		nuxCard.proceed(12, params);
	}
	
	/**
	 * Opens the alert for newState over the current card. If no alert exists for the state,
	 * logInvalidState ends the whole flow rather than silently ignoring it.
	 */
	private void openAlertForState(NuxCard sender, int newState, String message) {

        if (!sender.isActivityAlive()) {
            return;
        }

		FragmentActivity activity = sender.getNuxActivity();

        // The state is pushed before the alert is built, so it stays on the stack even when
        // showAlert throws or the show call fails.
        getSession().getStateStack().push(newState);

		try {
			showAlert(newState, activity.getSupportFragmentManager(), message);
    	} catch (InvalidStateOperation e){
    		logInvalidState(sender, "no alert to open for this state.", e);
    	}
	}
	
	/**
	 * Pushes newState and lets advance build the card. The push must come first, because advance
	 * reads the top of the stack to decide what to show. Without it, advance would find the
	 * existing card already matching and do nothing.
	 */
	public void showCardForState(NuxCard sender, int newState, boolean clearBackStack) {

        if (!sender.isActivityAlive()) {
            return;
        }

        NuxBaseActivity activity = sender.getNuxActivity();
        getSession().getStateStack().push(newState);
        advance(activity, clearBackStack);
	}
	
	/**
	 * Maps a card state to a new card instance. Cases 8, 15, 22 and 26 use the hasPendingAction
	 * factories. States 15 and 26 both yield NuxSignupVerificationFragment, and 26 additionally
	 * switches it into reset mode. Any unlisted state throws.
	 */
	private NuxCard createFragmentForState(int state) throws InvalidStateOperation {
		NuxCard fragment = null;
		switch (state) {
		case 1:
			fragment = NuxLoginScreenCardFragment.newInstance();
			break;
		case 4:
			fragment = NuxLoginResetPasswordFragment.newInstance();
			break;
		case 8:
			fragment = NuxSignupCardFragment.hasPendingAction();
			break;
		case 9:
            fragment = NuxSignupFullNameCardFragment.newInstance(true);
            break;
		case 10:
			// For the welcome bubble, the state itself is passed in, so the card reports the same
			// step that advance later compares against the stack top.
			fragment = NuxWelcomeBubbleFragment.newInstance(App.getAppContext().getResources().getString(R.string.app_name),
																R.drawable.nux_logo_moments_p,
                                                                state,
																6,
																R.string.nux_ok_button,
																false,
                                                                false,
																6);
			break;
		case 15:
            fragment = NuxSignupVerificationFragment.hasPendingAction();
			break;
        case 21:
            fragment = NuxFindFriendFragment.newInstance(App.getAppContext().getResources().getString(R.string.app_name),
                                                         R.drawable.nux_logo_moments_p,
                                                         state,
                                                         14,
                                                         R.string.kirby_nux_find_friends_welcome_button,
                                                         13,
                                                         R.string.kirby_nux_find_friends_welcome_message,
                                                         R.string.kirby_nux_find_friends_welcome_title);
            break;
        case 22:
            fragment = NuxFindFriendsCardFragment.hasPendingAction();
            break;
        case 25:
            fragment = NuxPostLoginVerificationCardFragment.newInstance();
            break;
        case 26:
			fragment = NuxSignupVerificationFragment.hasPendingAction();
            ((NuxSignupVerificationFragment)fragment).setResetMode(true);
            break;
		default:
			throw new InvalidStateOperation(this, "you cannot create a fragment for this state :"+state);
		}
		
		return fragment;
	}
	
	/**
	 * Maps an alert state to a new alert fragment. The integers following each button label are
	 * the same values onAlertAction switches on, such as -1, -2, 3, 4, 5, 17, 18, 9, 16 and 11.
	 * This ties each button to a branch there. An unlisted state throws.
	 */
	private BaseFragment createAlertForState(int state, String message) throws InvalidStateOperation {
	
		BaseFragment fragment = null;
		
		switch (state) {	
		case 2:
			fragment = NuxAlertCardFragment.newInstance(state,
												 		 R.string.nux_login_error_title,
												 		 getString2(R.string.nux_login_error_message),
												 		 R.string.nux_ok_button,
												 		 -1,
												 		 0,
												 		 0);
			break;
		case 3:
			// Tracked every time this alert is built, not when the user acts on it.
			AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ConnectionErrorDisplayed);
			fragment = NuxAlertCardFragment.newInstance(state,
					 									 R.string.nux_login_internet_error_title,
					 									 message == null ? getString2(R.string.nux_login_internet_error_message) : message,
					 									 R.string.nux_cancel_button,
					 									 -2,
					 									 R.string.nux_try_again_button,
					 									 2);
			break;
		case 5:
			fragment = NuxAlertCardFragment.newInstance(state,
												 		 R.string.error_generic_title,
												 		 getString2(R.string.error_user_session_write),
												 		 R.string.nux_ok_button,
												 		 -2,
												 		 0,
												 		 0);
			break;
		case 6:
			fragment = NuxAlertCardFragment.newInstance(state,
														  R.string.nux_pwd_resetted_title,
														  StringUtils.isNotEmpty(message) ?
                                                            message :
                                                            getString2(R.string.nux_pwd_resetted_message),
														  R.string.nux_login,
														  3,
														  R.string.nux_open_email,
														  4);
			break;
        case 7:
            // The caller's message is substituted into the format resource. The formatted text is
            // the same for both button layouts below.
            String messageFailure = App.getAppContext().getString(R.string.nux_reset_pwd_failed_message_v2, message);
            // The first failure offers only retry (action -1). Every later one, while the flag
            // stays true, offers action 18 and retry.
            if (!resetFailureShown) {
                resetFailureShown = true;
                fragment = NuxAlertCardFragment.newInstance(state,
                                                              R.string.nux_reset_pwd_failed_title,
                                                              messageFailure,
                                                              R.string.generic_retry,
                                                              -1,
                                                              0,
                                                              0);
            } else {
                fragment = NuxAlertCardFragment.newInstance(state,
                                                              R.string.nux_reset_pwd_failed_title,
                                                              messageFailure,
                                                              R.string.nux_contact_us,
                                                              18,
                                                              R.string.generic_retry,
                                                              -1);
            }
			break;
        case 11:
			// Records the same connection-error event as state 3. It differs only in its default
			// text and its second action (-1 instead of 2).
			AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ConnectionErrorDisplayed);
			fragment = NuxAlertCardFragment.newInstance(state,
					 									 R.string.nux_login_internet_error_title,
					 									 message == null ? getString2(R.string.nux_signup_internet_error_message) : message,
					 									 R.string.nux_cancel_button,
					 									 -2,
					 									 R.string.nux_try_again_button,
					 									 -1);
			break;
        case 12:
            fragment = NuxAlertCardFragment.newInstance(state,
					 									 R.string.nux_account_exit_wrong_pwd,
					 									 getString2(R.string.nux_signup_account_exists_password_wrong_trigger_alert),
					 									 R.string.nux_iforgot,
					 									 17,
					 									 R.string.nux_ok_button,
					 									 -1);
			break;
		case 13:
			// Logged each time the account-exists alert is created.
			AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXAccountExistsDisplayed);
            fragment = NuxAlertCardFragment.newInstance(state,
					 									 R.string.nux_welcome_back,
					 									 getString2(R.string.nux_signup_account_exists_try_login),
					 									 R.string.nux_cancel_button,
					 									 -1,
					 									 R.string.nux_login,
					 									 5);
			break;
        case 14:
            fragment = NuxAlertCardFragment.newInstance(state,
					 									 R.string.nux_login_internet_error_title,
					 									 getString2(R.string.nux_error_sign_in),
					 									 R.string.nux_cancel_button,
					 									 -1,
					 									 R.string.nux_login,
					 									 3);
			break;
        case 16:
            fragment = NuxAlertCardFragment.newInstance(state,
			 									 		 R.string.nux_verification_error_code,
			 									 		 getString2(R.string.nux_verification_token_expired),
			 									 		 R.string.nux_cancel_button,
			 									 		 -1,
			 									 		 0,
			 									 		 0);
    		break;
        case 17:
            // Logged each time the wrong-code alert is created.
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXWrongCodeCardDisplayed);
            fragment = NuxAlertCardFragment.newInstance(state,
			 									 R.string.nux_verification_error_code,
			 									 getString2(R.string.nux_verification_wrong_code),
			 									 R.string.nux_try_again_button,
			 									 -1,
			 									 0,
			 									 0);
            break;
        case 18:
            fragment = NuxAlertCardFragment.newInstance(state,
			 									 R.string.generic_whoops,
			 									 getString2(R.string.nux_verification_invalid_phone),
			 									 R.string.nux_cancel_button,
			 									 -1,
			 									 0,
			 									 0);

            break;
        case 19:
            // States 19 and 20 use the dimmed variant. Its button actions (16 and 9, or -1 and 11)
            // route to the contact-permission and close handlers in onAlertAction.
            fragment = NuxDimmedAlertCardFragment.newInstance(
                                                                 state,
			 									         R.string.nux_find_friends_title,
			 									         getString2(R.string.nux_find_friends_prompt_message),
			 									         R.string.nux_find_friends_do_not_allow_contact,
			 									         16,
			 									         R.string.nux_ok_button,
			 									         9);

			break;
        case 20:
            fragment = NuxDimmedAlertCardFragment.newInstance(
                                                                 state,
                                                                 R.string.nux_find_friends_skip,
			 									         getString2(R.string.kirby_nux_find_friends_skip_message),
			 									         R.string.nux_cancel_button,
			 									         -1,
			 									         R.string.nux_find_friends_skip_shy,
			 									         11);

            break;
        case 27:
            fragment = NuxAlertCardFragment.newInstance(state,
                                                                  R.string.nux_try_later_title,
                                                                  message == null ? getString2(R.string.nux_login_error_message) : message,
                                                                  R.string.nux_try_later_button,
                                                                  -1,
                                                                  0,
                                                                  0);
            break;
        case 29:
            fragment = NuxAlertCardFragment.newInstance(state,
                                                                  R.string.nux_empty_passwordl,
                                                                  message == null ? getString2(R.string.sign_in_error_bad_login) : message,
                                                                  R.string.nux_cancel_button,
                                                                  -2,
                                                                  R.string.nux_try_again_button,
                                                                  -1);
            break;
        default:
			throw new InvalidStateOperation(this, "this type of alert is not supported: "+state);
		}
		
		return fragment;
	}
	
	/**
	 * Passing true to removeExistingFragments removes any dialog, alert and country selector but
	 * leaves the main NUX_FRAG_TAG card in place, so the alert appears over it. The transaction is
	 * handed to show, which commits it.
	 */
	private void showAlert(int newState, FragmentManager fragmentManager, String message) throws InvalidStateOperation {
		
		Logger.debug("NUX_DEBUG - open alert:" +newState);
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		removeExistingFragments(fragmentManager, transaction, true);
		BaseFragment alert = createAlertForState(newState, message);

        try {
            // Any exception from show is reported and swallowed. The pushed state and the staged
            // removals are not rolled back.
            alert.show(transaction, "NUX_ALERT_TAG");
        } catch (Exception e) {
            ErrorReporting.report(e);
        }
	}
	
	/**
	 * Adds the bubble into the activity container under NUX_FRAG_TAG. When clearBackStack is
	 * false, the previous main card is faded out in the same transaction; when it is true, the old
	 * card is left in place.
	 */
	private void showBubbleFragment(NuxWelcomeBubbleFragment newFragment, FragmentManager manager, int resId, boolean clearBackStack) {

		FragmentTransaction transaction = manager.beginTransaction();
		removeExistingFragments(manager, transaction, clearBackStack);
		// Uses add rather than replace, so clearing the old card depends entirely on
		// removeExistingFragments above.
		transaction.add(resId, newFragment, "NUX_FRAG_TAG");
		transaction.commit();
	}
	
	/**
	 * Shows a popover card as a dialog under NUX_DIALOG_TAG. Any previous dialog or alert is
	 * removed in the same transaction, and the main card only when clearBackStack is false.
	 */
	private void showDialog(int newState, FragmentManager fragmentManager, PopoverContentFragment newFragment, boolean clearBackStack) {
		Logger.debug("NUX_DEBUG - show dialog:"+newState);
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		removeExistingFragments(fragmentManager, transaction, clearBackStack);
		
		newFragment.show(transaction, "NUX_DIALOG_TAG");	
	}
	
	/**
	 * Stages removals on the caller's transaction without committing, so the caller's commit or
	 * show applies them together with the new fragment. A true removeAll keeps the NUX_FRAG_TAG
	 * card.
	 */
	private void removeExistingFragments(FragmentManager fragmentManager, FragmentTransaction transaction, boolean removeAll) {

        Fragment prevDialog = fragmentManager.findFragmentByTag("NUX_DIALOG_TAG");
        if (prevDialog!=null)
        	transaction.remove(prevDialog);

        Fragment prevAlert = fragmentManager.findFragmentByTag("NUX_ALERT_TAG");
        if (prevAlert!=null)
        	transaction.remove(prevAlert);

        // The country selector is found by container id rather than by tag, because it is not
        // added under any of the tags this class uses.
        Fragment countrySelector = fragmentManager.findFragmentById(R.id.nux_signup_country_selector);
        if (countrySelector != null)
            transaction.remove(countrySelector);

        if (!removeAll)
            removeFragmentForState(fragmentManager, transaction);
	}
	
	private void removeFragmentForState(FragmentManager fragmentManager, FragmentTransaction transaction) {
		Fragment prev = fragmentManager.findFragmentByTag("NUX_FRAG_TAG");
		if (prev!=null) {
        	// Animations must be set before remove for the removal to use them.
        	transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        	transaction.remove(prev);
        }
	}
	
	public void advance(NuxBaseActivity activity) {
		advance(activity, false);
	}
	
	/**
	 * Resolves the current state and rebuilds the card only when the tagged card is missing or
	 * reports a different step, so repeated calls for the same state do nothing. Example: the
	 * stack top is 15 and the tagged card's step is 8, so a verification card is created. If the
	 * top is 9 and the card is already step 9, nothing changes.
	 */
	public void advance(NuxBaseActivity activity, boolean deleteHistory) {

        // The activity's start index is used only when neither memory nor preferences hold a
        // state.
        int currentState = resolveCurrentState(activity.getStartIndex());

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Whatever sits under NUX_FRAG_TAG is cast to NuxCard, so only NuxCard fragments may be
        // added under that tag.
        NuxCard currentFragment = (NuxCard) activity.getSupportFragmentManager().findFragmentByTag("NUX_FRAG_TAG");
        
        if (currentFragment == null || currentFragment.getStep()!=currentState) {
        	
			NuxCard nuxCard;

            try {
            	 nuxCard = createFragmentForState(currentState);
            } catch (InvalidStateOperation e){
        		Logger.error(e, "NUX_FLOW - %s", e.getMessage());
        		// An unknown state ends the flow: the user is logged out, the session is reset to
        		// state 0 and the activity is finished.
        		dismissActivity(activity);
        		return;
        	}

            // Popover cards go through showDialog and welcome bubbles through showBubbleFragment.
            // Any other card type is treated like an unknown state and dismisses the activity.
            if (nuxCard instanceof PopoverContentFragment) {
                showDialog(currentState, fragmentManager, (PopoverContentFragment) nuxCard , deleteHistory);
            } else if (nuxCard instanceof NuxWelcomeBubbleFragment){
            	showBubbleFragment((NuxWelcomeBubbleFragment) nuxCard, fragmentManager, activity.getContainerId(), deleteHistory);
            } else {
            	Logger.error("NUX_FLOW - %s", "This nuxFlowElement has not been fully defined: "+nuxCard.getClass().getSimpleName());
				dismissActivity(activity);
            }
        }
	}


    /**
     * A type of 1 selects the already-logged-in splash, and any other value selects the standard
     * splash. These are the two type values passed to NuxSplashScreen.newIntent by showSplash and
     * showAlreadyLoggedInSplash.
     */
    public Fragment createSplashFragment(int type) {
		if (type != 1)
            return NuxSplashScreenFragment.newInstance(null, R.drawable.nux_logo_moments, R.string.kirby_nux_splash_message, false);
        else
            return NuxSplashAlreadyLoginFragment.newInstance(null,
                                                             R.drawable.nux_logo_moments,
                                                             R.string.kirby_nux_splash_message,
                                                             false);
    }

    /**
     * Result codes are checked before the request code. Codes 2, 5 and 6 are forwarded unchanged
     * and finish the host, and 8 goes through finishWithUserResult. Example: request 1 with result
     * 8 ends with result 3 or 7, not the request-1 branch. Only RESULT_OK reaches the request-code
     * switch.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == 2) {
            activity.setResult(2, data);
            activity.finish();
            return;
        } else if (resultCode == 8) {
            finishWithUserResult(activity, data);
            activity.finish();
            return;
        } else if (resultCode == 5) {
            activity.setResult(5, data);
            activity.finish();
            return;
        } else if (resultCode == 6) {
        	activity.setResult(6, data);
            activity.finish();
            return;
        } else if (resultCode != Activity.RESULT_OK) {
        	NuxSession.clearInstance();
        	return;
        }

        // With RESULT_OK, request 5 resolves through finishWithUserResult, 14 becomes result 5 and
        // 1 becomes result 3. Any other request code does nothing.
        switch (requestCode) {
            case 5:
                finishWithUserResult(activity, data);
                activity.finish();
                break;
            case 14:
            	activity.setResult(5, data);
                activity.finish();
            	break;
            case 1:
                activity.setResult(3, data);
                activity.finish();
                break;
        }
    }


	/**
	 * Returns 7 and keeps the NuxSession when UserSession still needs verification, so a later
	 * verification step can continue it. Otherwise it clears the session and returns 3.
	 */
	private void finishWithUserResult(Activity activity, Intent data) {
        if (UserSession.getInstance().shouldRunNuxUserVerification()) {
            activity.setResult(7, data);
        } else {
            NuxSession.clearInstance();
            activity.setResult(3, data);
        }
    }

	//=================================
	// ALERT
	//=================================
	protected NuxSession getSession() {
		// Fetched on every call instead of being cached, so nothing here keeps a session across
		// resetInstance or clearInstance.
		return NuxSession.getInstance();
	}
	/**
	 * Handles a button tap on an alert. Most branches adjust the stack and then back out of the
	 * alert with onBackPressed, so the card underneath reacts to the new stack. Example: action 5
	 * rewinds the stack to state 1, records last state 2, then backs out. Action 3 does the same
	 * rewind but leaves last state 0.
	 */
	public void onAlertAction(NuxPopoverView alert, int action) {

        if (!alert.isActivityAlive()) {
            return;
        }

        // Cleared before the switch, so any action that does not set it leaves getSessionState
        // returning 0.
        getSession().getStateStack().setLastState(0);
		switch (action) {
        case 2:
            getSession().getStateStack().setLastState(2);
            alert.onBackPressed();
            break;
        case 18:
            // Opens a fixed support page in whichever app handles ACTION_VIEW for that address.
            // The stack is left as it is.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.example/customer/portal/emails/new"));
            alert.getNuxActivity().startActivity(browserIntent);
            break;
        case -2:
            // Action -2 wipes the whole stack before backing out.
            getSession().getStateStack().reset();
            alert.onBackPressed();
            break;
        case 17:
            // Actions 17 and 4 have the same effect: rewind to state 1 and record 4 as the last
            // state.
            getSession().getStateStack().rewindTo(1);
            getSession().getStateStack().setLastState(4);
            alert.onBackPressed();
            break;
        case -1:
            alert.onBackPressed();
            break;
        case 3:
            getSession().getStateStack().rewindTo(1);
            alert.onBackPressed();
            break;
        case 4:
            getSession().getStateStack().rewindTo(1);
            getSession().getStateStack().setLastState(4);
            alert.onBackPressed();
            break;
        case 5:
            getSession().getStateStack().rewindTo(1);
            getSession().getStateStack().setLastState(2);
            alert.onBackPressed();
            break;
        case 8:
            // Rewinds to state 21 and then opens the skip alert (state 20). The cast requires this
            // alert to also be a NuxCard.
            getSession().getStateStack().rewindTo(21);
            onSkipFindFriendsTapped((NuxCard)alert);
            break;
        case 9:
            onOkContactsPermission(alert);
            break;
        case 16:
            onDontAllowContacts(alert);
            break;
        case 11:
            closeAlert(alert);
            break;
        default:
			// Unknown actions go through logInvalidState, which logs the user out and finishes the
			// activity.
			logInvalidState(alert, "This alert action has not been implemented.", null);
		}
	}

    private void onDontAllowContacts(NuxPopoverView alert) {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsDontAllowContactsPermissionTapped);
        closeAlert(alert);
    }

    private void closeAlert(NuxPopoverView alert) {
        finishAlert(alert);
    }

    /**
     * Tracks the tap, then calls logInvalidState, which logs out, resets the session and finishes
     * the activity, and then dismisses the alert. It is protected so a subclass can replace this
     * handling.
     */
    protected void onOkContactsPermission(NuxPopoverView alert) {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsOKContactsPermissionTapped);
        logInvalidState(alert, "This alert action is not meant to be used in Kirby.", null);
        finishAlert(alert);
    }

    /**
     * Hides the bubble on a welcome-bubble main card only while the activity is alive. The alert
     * is dismissed in either case.
     */
    protected void finishAlert(NuxPopoverView alert) {

        if(alert.isActivityAlive()) {
            FragmentActivity activity = alert.getNuxActivity();
            Fragment mainFrag = activity.getSupportFragmentManager().findFragmentByTag("NUX_FRAG_TAG");
            if (mainFrag instanceof NuxWelcomeBubbleFragment) {
                ((NuxWelcomeBubbleFragment) mainFrag).hideBubble();
            }
        }
        alert.dismiss();
    }

    /**
     * A card asks to move in the flow; the action is one onCardAction takes (-1 goes back).
     */
    public void navigate(NuxCard nuxCard, int action) {
        onCardAction(nuxCard, action);
    }

    public void onCardAction(NuxCard nuxCard, int action) {
        onCardAction(nuxCard, action, null);
    }

    /**
     * Dispatches card actions. Action 1 pops the top state, unless the card is a PopoverNoDrag,
     * and removes the card. It then finishes the activity if peek now reports -1, or otherwise
     * calls advance. Example: with stack 8,15, a step-15 card sending action 1 leaves 8 on top, so
     * advance rebuilds the step-8 card.
     */
    public void onCardAction(NuxCard nuxCard, int action, Bundle params) {

        if(!nuxCard.isActivityAlive()) {
            return;
        }

        NuxBaseActivity activity = nuxCard.getNuxActivity();

        switch (action) {
        case -1:
            nuxCard.onBackPressed();
            break;
        case 14:
            onFindFriendsTapped(nuxCard);
            break;
        case 13:
            onSkipFindFriendsTapped(nuxCard);
            break;
        case 1:
            if(!(nuxCard instanceof PopoverNoDrag)) {
                getSession().getStateStack().pop(false);
            }
            clearCardFragment(nuxCard, activity);
            if(isSessionUnset(activity)) {
                finishActivity(activity);
            } else {
                advance(activity);
            }
            break;
        case 6:
        case 7:
            advanceCard(nuxCard);
            break;
        // Action 15 pops and removes the card without calling advance, so nothing new is shown
        // until another call drives the flow.
        case 15:
            getSession().getStateStack().pop(false);
            clearCardFragment(nuxCard, activity);
            break;
        case 12:
            // Action 12 needs a Bundle with PARAM_STATE. -1 is the "missing" default, so -1 can
            // never be requested as an alert state.
            if (params == null) {
                logInvalidState(nuxCard, "This card action missing some parameters.", null);
            } else {
                int newState = params.getInt("PARAM_STATE", -1);
                if (newState == -1) {
                    logInvalidState(nuxCard, "This card action missing state parameter.", null);
                } else {
                    openAlertForState(nuxCard, newState, params.getString("PARAM_MESSAGE"));
                }
            }
            break;
        default:
        	// Unknown actions end the flow through logInvalidState.
        	logInvalidState(nuxCard, "This card action as not been implemented :", null);
        }
    }

    private void onFindFriendsTapped(NuxCard nuxCard) {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsFindFriendsButtonTapped);
        showFindFriendsNext(nuxCard);
    }

    private void onSkipFindFriendsTapped(NuxCard nuxCard) {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsSkipFindFriendsButtonTapped);
        // Skipping does not move on directly. It opens alert state 20 through the same action-12
        // path cards use.
        sendStateChange(nuxCard, 20, null);
    }

    /**
     * Popover cards finish themselves. NuxBaseFragment cards are faded out of NUX_FRAG_TAG in
     * their own committed transaction. Any other card type is left in place.
     */
    private void clearCardFragment(NuxCard nuxCard, FragmentActivity activity) {
        if (nuxCard instanceof PopoverContentFragment) {
            ((PopoverContentFragment) nuxCard).finish();
        } else if (nuxCard instanceof NuxBaseFragment) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();

            FragmentTransaction ft = fragmentManager.beginTransaction();

            removeFragmentForState(fragmentManager, ft);

            ft.commit();
        }
    }

    /**
     * Chooses the next state from the card's step. For example: 8 goes to 15 or 10 depending on
     * shouldShowNuxCard, 10 and 15 go to 9, and 26 goes to 1. Steps 1, 9, 19, 20, 22 and 25 set a
     * result, reset the stack and route through action 1, which finishes the activity once peek
     * reports -1.
     */
    private void advanceCard(NuxCard nuxCard) {

        if (!nuxCard.isActivityAlive()) {
            return;
        }

        switch (nuxCard.getStep()) {
        case 1:
            // Step 1 returns result 8, which onActivityResult routes through finishWithUserResult.
            nuxCard.getNuxActivity().setResult(8);
            getSession().getStateStack().reset();// reset it
            onCardAction(nuxCard, 1, null);
            break;
        case 8:
            if (shouldShowNuxCard())
                showCardForState(nuxCard, 15, false);
            else
                showCardForState(nuxCard, 10, false);
            break;
        case 10:
            showCardForState(nuxCard, 9, false);
            break;
        case 15:
            showCardForState(nuxCard, 9, false);
            break;
        case 9:
            // Step 9 returns result 2, which onActivityResult forwards unchanged.
            nuxCard.getNuxActivity().setResult(2);
            getSession().getStateStack().reset();
            onCardAction(nuxCard, 1, null);
            break;
        case 19:
        case 20:
        case 22:
        case 25:
            nuxCard.getNuxActivity().setResult(Activity.RESULT_OK);
            getSession().getStateStack().reset();// reset it
            onCardAction(nuxCard, 1, null);
            break;
        case 26:
            showCardForState(nuxCard, 1, false);
            break;
        default:
            logInvalidState(nuxCard, "no next card for state", null);
        }
    }

    /**
     * Clears the two sticky events so a later flow does not receive stale country or verification
     * data. Each one is removed only if present.
     */
    protected void clearCountryVerificationEvents() {
        final EventBus eventBus = EventBus.getDefault();
        if (eventBus.getStickyEvent(CountryCallMappingEvent.class) != null) {
            eventBus.removeStickyEvent(CountryCallMappingEvent.class);
        }
        if (eventBus.getStickyEvent(VerificationEvent.class) != null) {
            eventBus.removeStickyEvent(VerificationEvent.class);
        }
    }
    
    public void finishActivity(Activity activity) {
        activity.finish();
        // Called right after finish, so the closing activity plays no exit animation.
        activity.overridePendingTransition(0, 0);
        clearCountryVerificationEvents();
    }

    /**
     * Every invalid state or action ends the flow. It logs the sender's step and message, with the
     * exception when there is one, and then dismisses the card.
     */
    protected void logInvalidState(NuxCard sender, String msg, InvalidStateOperation e){
    	if (e!=null){
    		Logger.error(e, "NUX_FLOW - invalid state: %s: %s ", String.valueOf(sender.getStep()), msg);
    	} else {
    		Logger.error("NUX_FLOW - invalid state: %s: %s ", String.valueOf(sender.getStep()), msg);
    	}    	
		dismissCard(sender);
    }
    
    private boolean isSessionUnset(NuxBaseActivity activity){
    	// peek returning -1 is how this class detects an empty stack.
    	return getSession().getStateStack().peek() == -1;
    }

    public void reset() {
        getPreferences();
        getSession();
    }

	/**
	 * Returns the top state. If memory is empty, it loads the stack from preferences. If that is
	 * also empty, it resets the session seeded with initialState. Example: in a fresh process with
	 * no saved state and a start index of 21, it clears preferences, pushes 21 and returns 21.
	 */
	private int resolveCurrentState(int initialState) {
		int currentState = getSession().getStateStack().peek();
		// This reference is taken before loading and is used only to load from preferences. The
		// reloaded top is read again through getSession.
		NuxSession nuxSession = getSession();
			
		if (currentState == -1){// no state in memory, try to restore it from the preferences
			nuxSession.loadFromPreferences( getPreferences() );
			
			currentState = getSession().getStateStack().peek();// to retrieve the loaded state
			if (currentState == -1){
                currentState = resetSession(initialState);
            }
		}
		
		return currentState;
	}
	
    /**
     * Logs the user out and resets the session to state 0 before finishing, so the next start does
     * not resume the abandoned flow. The card is re-enabled first.
     */
    public void dismissCard(NuxCard nuxCard) {
    	LogoutManager.getInstance().logoutNow();
        resetSession(0);
        nuxCard.setEnabled(true);
        nuxCard.getNuxActivity().finish();
    }
    
    /**
     * The same teardown as dismissCard, for callers that only have the activity.
     */
    public void dismissActivity(NuxBaseActivity activity) {
    	LogoutManager.getInstance().logoutNow();
        resetSession(0);
        activity.finish();
    }

	/**
	 * Clears preferences through the current session, replaces the singleton, then pushes
	 * initialState onto the fresh session's stack. It returns initialState so callers can use it
	 * as the current state. The log compares getSession with the singleton, which differ only if a
	 * subclass overrides getSession.
	 */
	public int resetSession(int initialState) {

		NuxSession nuxSession = getSession();
		Logger.warn("NUX_DEBUG - something might have gotten wrong, resetting nuxSession, is same instance of Nux2BaseFragment's = %s", nuxSession == NuxSession.getInstance());
		nuxSession.clearPreferences( getPreferences() );
		NuxSession.resetInstance();
        getSession().getStateStack().push(initialState);

		return initialState;
	}
	
	/**
	 * Reads the last state recorded by onAlertAction: 0, 2 or 4 in the branches shown.
	 */
	public int getSessionState() {
		return getSession().getStateStack().getLastState();
	}
	
	/**
	 * Starts the new-user flow from its splash; the result comes back to the host under requestCode.
	 */
	public void start(Activity hostActivityForResult, int requestCode) {
		showSplash(hostActivityForResult, requestCode);
	}

	/**
	 * Paints the host window, pushes state 0 and launches splash type 0. The flow's final result
	 * comes back to the host's onActivityResult under requestCode.
	 */
	public void showSplash(Activity hostActivityForResult, int requestCode) {
        hostActivityForResult.getWindow().setBackgroundDrawable(hostActivityForResult.getResources().getDrawable(R.color.path_red));
        getSession().getStateStack().push(0);
        hostActivityForResult.startActivityForResult(NuxSplashScreen.newIntent(hostActivityForResult, 0),
                requestCode);
    }

    private void showAlreadyLoggedInSplash(Activity hostActivityForResult, int requestCode) {
        hostActivityForResult.getWindow().setBackgroundDrawable(hostActivityForResult.getResources().getDrawable(R.color.path_red));
        // Same as showSplash but with splash type 1. The stack is not reset first, so 0 is pushed
        // onto whatever is already there.
        getSession().getStateStack().push(0);
        hostActivityForResult.startActivityForResult(NuxSplashScreen.newIntent(hostActivityForResult, 1), requestCode);
    }

    private void showVerificationScreen(Activity hostActivityForResult, int requestCode) {
        // The stack is reset first, so 25 is the only state when the verification screen starts.
        // The start is then made without a transition animation.
        getSession().getStateStack().reset();
        getSession().getStateStack().push(25);
        hostActivityForResult.startActivityForResult(NuxScreenActivity.newIntent(hostActivityForResult, 25), requestCode);
        hostActivityForResult.overridePendingTransition(0, 0);
    }

    private void showFriendsScreen(Activity hostActivityForResult, int requestCode) {
        // Pushes 21 onto the existing stack without resetting it.
        getSession().getStateStack().push(21);
        hostActivityForResult.startActivityForResult(NuxScreenActivity.newIntent(hostActivityForResult, 21), requestCode);
    }

    public void startPostNux(Activity hostActivityForResult, int requestCode, PostNuxType postNuxType) {
        // Switching on a null type throws NullPointerException. Every current enum value has a
        // branch, so the default is reached by none of them.
        switch (postNuxType) {
            case VERIFICATION:
                showVerificationScreen(hostActivityForResult, requestCode);
                break;
            case FRIENDS:
                showFriendsScreen(hostActivityForResult, requestCode);
                break;
            case SPLASH:
                showAlreadyLoggedInSplash(hostActivityForResult, requestCode);
                break;
            default:
                // no-op
        }
    }

    public enum PostNuxType {
        SPLASH, VERIFICATION, FRIENDS;
    }

    /**
     * Lets callers re-arm or clear the state-7 variant choice.
     */
    public void setResetFailureShown(boolean resetFailureShown) {
        this.resetFailureShown = resetFailureShown;
    }

    private SharedPreferences getPreferences() {
        // A single private preferences file holds the saved stack. resolveCurrentState loads from
        // it and resetSession clears it.
        return App.getInstance().getApplicationContext().getSharedPreferences("com.path.kirby.nux", Context.MODE_PRIVATE);
    }

    public void scheduleMyPathPromotion() {
        // Queues a PromoteMyPathJob on the shared job manager with these arguments as they stand,
        // then calls NudgeSnoozer.snooze.
        NormalJobManager.getInstance().addJob(new PromoteMyPathJob(1000, 1000, true));
        NudgeSnoozer.snooze();
    }

    /**
     * Hides the bubble on a find-friends main card while the activity is alive, then shows state
     * 22. Passing true to showCardForState makes the new card's transaction leave the existing
     * main card in place.
     */
    private void showFindFriendsNext(NuxCard nuxCard) {

        if(nuxCard.isActivityAlive()) {
            FragmentActivity activity = nuxCard.getNuxActivity();
            Fragment frag = activity.getSupportFragmentManager().findFragmentByTag("NUX_FRAG_TAG");
            if (frag instanceof NuxFindFriendFragment) {
                ((NuxWelcomeBubbleFragment)frag).hideBubble();
            }
        }

        showCardForState(nuxCard, 22, true);
    }

    public boolean shouldShowNuxCard() {
        // Returns true here, so advanceCard sends a signup card (step 8) to state 15. It is public
        // and non-final, so a subclass can change that branch.
        return true;
    }
}
