/*
 * Base for onboarding screens. It wraps each subclass layout in a shared shell that holds a
 * progress overlay. It also supplies back handling, forward navigation and numbered alert dialogs.
 * showAlert maps an alert type to a dialog and records that type as the NuxSession flow state.
 * Each dialog button carries an action code, which handleAlertAction turns into a state restore, a
 * no-op, navigation to another screen or an external intent. An unknown action code is treated as
 * an invalid state: the user is logged out, the session is reset and the activity closes.
 * Subclasses supply the layout and the next step through getLayoutResId and proceed.
 */
package com.path.base.nux2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.LogoutManager;
import com.path.base.activities.support.NuxSession;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.Logger;

import org.apache.commons.lang3.StringUtils;

public abstract class Nux2BaseFragment extends RxBaseFragment {
    private ViewGroup progressContainer;
    private ProgressBar progressBar;
    /**
     * Per instance, this records whether alert type 7 has been shown once. Only the first showing
     * omits the contact button.
     */
    private boolean resetFailedShown = false;

    public ViewGroup getProgressContainer() {
        return progressContainer;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shell is inflated without attaching it, because the framework adds the returned root
        // to the container itself.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.nux2_base_fragment, container, false);
        ViewGroup content = (ViewGroup) root.findViewById(R.id.fragment_content);

        progressContainer = (ViewGroup) root.findViewById(R.id.progress_container);
        // Giving the overlay a click listener makes it clickable, so taps are consumed while
        // progress is visible and do not reach the views beneath it.
        progressContainer.setOnClickListener(Nux2BaseFragment::onProgressClick);
        progressBar = (ProgressBar) root.findViewById(R.id.progress);

        // The subclass layout is attached inside the content container, under the shared overlay.
        inflater.inflate(getLayoutResId(), content, true);
        return root;
    }

    private static void onProgressClick(View v) {
        //do nothing;
    }

    /**
     * The method is final, so every subclass gets the same back behaviour, and it returns true in
     * all cases. A screen that is not NuxValidatable pops to the previous screen when there is
     * one. A NuxValidatable screen, or the first screen, closes the whole activity.
     */
    @Override
    public final boolean onBackPressed() {
        if (!super.onBackPressed()) {
            FragmentManager fragmentManager = getFragmentManager();
            if (! (this instanceof NuxValidatable) && fragmentManager.getBackStackEntryCount() > 0) {
                // The keyboard is hidden before the pop, so it does not stay over the screen that
                // is revealed.
                syncNuxState();
                fragmentManager.popBackStack();
            } else {
                getActivity().finish();
            }
            //prevent further propagation
            return true;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the frame with the given fragment, using slide animations in both directions, and
     * records the change on the back stack so back can undo it. commitAllowingStateLoss avoids the
     * exception thrown after state has been saved. Any exception, including one from a detached
     * fragment whose fragment manager is null, is swallowed, and navigation then does nothing.
     */
    protected void navigateTo(Nux2BaseFragment nux2BaseFragment) {
        try {
            syncNuxState();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.nux2_enter_slide_in, R.anim.nux2_exit_slide_out, R.anim.nux2_popenter_slide_in, R.anim.nux2_popexit_slide_out);
            ft.replace(R.id.frame, nux2BaseFragment);
            //add to backstack. in this case, no name. no point giving it a name.
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {}
    }

    /**
     * The flow state is set only after the dialog is shown. An unsupported type throws from
     * createAlert before show, so the state stays unchanged and only a stack trace is printed.
     */
    protected void showAlert(int type, String message) {
        try {
            hideProgress();
            syncNuxState();
            createAlert(getContext(), type, message).show();
            NuxSession.getInstance().getFlowState().setState(type);

        } catch (InvalidStateOperation invalidStateOperation) {
            invalidStateOperation.printStackTrace();
        }
    }

    /**
     * Each case passes a title, a message, a positive button with its action code, and an optional
     * negative button with its action code. A negative title of 0 means there is no negative
     * button. For example, type 3 with a null message uses the default connection text; Cancel
     * runs action -2, which restores the previous state, and Try again runs action 2, which opens
     * login with auto-login.
     */
    protected Dialog createAlert(Context context, int type, String message) throws InvalidStateOperation {
        switch (type) {
            case 2:
                return buildAlert(context, R.string.nux_login_error_title, getString(R.string.nux_login_error_message), R.string.nux_ok_button, -1, 0, 0);
            case 3:
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ConnectionErrorDisplayed);
                return buildAlert(context, R.string.nux_login_internet_error_title, message == null ? getString(R.string.nux_login_internet_error_message) : message, R.string.nux_cancel_button, -2, R.string.nux_try_again_button, 2);
            case 5:
                return buildAlert(context, R.string.error_generic_title, getString(R.string.error_user_session_write), R.string.nux_ok_button, -2, 0, 0);
            case 6:
                return buildAlert(context, R.string.nux2_check_email, StringUtils.isNotEmpty(message) ? message : getString(R.string.nux2_sent_reset_email, NuxSession.getInstance().emailAddress), R.string.nux_login, 3, R.string.nux2_open_mail, 4);
            case 7:
                String message_v2 = App.getAppContext().getString(R.string.nux_reset_pwd_failed_message_v2, message);
                // The first failure offers only Retry. Later failures on the same fragment offer
                // Contact, with action 18, and Retry.
                if (!resetFailedShown) {
                    resetFailedShown = true;
                    return buildAlert(context, R.string.nux_reset_pwd_failed_title, message_v2, R.string.generic_retry, -1, 0, 0);
                }
                return buildAlert(context, R.string.nux_reset_pwd_failed_title, message_v2, R.string.nux_contact_us, 18, R.string.generic_retry, -1);
            case 11:
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ConnectionErrorDisplayed);
                return buildAlert(context, R.string.nux_login_internet_error_title, message == null ? getString(R.string.nux_signup_internet_error_message) : message, R.string.nux_cancel_button, -2, R.string.nux_try_again_button, -1);
            case 12:
                return buildAlert(context, R.string.nux_account_exit_wrong_pwd, getString(R.string.nux_signup_account_exists_password_wrong_trigger_alert), R.string.nux_iforgot, 17, R.string.nux_ok_button, -1);
            case 13:
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXAccountExistsDisplayed);
                return buildAlert(context, R.string.nux_welcome_back, getString(R.string.nux_signup_account_exists_try_login), R.string.nux_cancel_button, -1, R.string.nux_login, 5);
            case 14:
                return buildAlert(context, R.string.nux_login_internet_error_title, getString(R.string.nux_error_sign_in), R.string.nux_cancel_button, -1, R.string.nux_login, 3);
            case 16:
                return buildAlert(context, R.string.nux_verification_error_code, getString(R.string.nux_verification_token_expired), R.string.nux_cancel_button, -1, 0, 0);
            case 17:
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXWrongCodeCardDisplayed);
                return buildAlert(context, R.string.nux_verification_error_code, getString(R.string.nux_verification_wrong_code), R.string.nux_try_again_button, -1, 0, 0);
            case 18:
                return buildAlert(context, R.string.generic_whoops, getString(R.string.nux_verification_invalid_phone), R.string.nux_cancel_button, -1, 0, 0);
            case 19:
                return buildAlert(context, R.string.nux_find_friends_title, getString(R.string.nux_find_friends_prompt_message), R.string.nux_find_friends_do_not_allow_contact, 16, R.string.nux_ok_button, 9);
            case 20:
                return buildAlert(context, R.string.nux_find_friends_skip, getString(R.string.kirby_nux_find_friends_skip_message), R.string.nux_cancel_button, -1, R.string.nux_find_friends_skip_shy, 11);
            case 27:
                return buildAlert(context, R.string.nux_try_later_title, message == null ? getString(R.string.nux_login_error_message) : message, R.string.nux_try_later_button, -1, 0, 0);
            case 29:
                return buildAlert(context, R.string.nux_empty_passwordl, message == null ? getString(R.string.sign_in_error_bad_login) : message, R.string.nux_cancel_button, -2, R.string.nux_try_again_button, -1);
        }
        // Every type not listed above ends up here, and the caller decides how to report it.
        throw new InvalidStateOperation(this, "this type of alert is not supported: " + type);
    }


    /**
     * The positive button is always added. The negative button is added only when its title
     * resource is greater than zero. Both handlers dismiss the dialog first and then route their
     * action code through handleAlertAction.
     */
    protected Dialog buildAlert(Context context, int title, String message, int btnPositiveTitle, int actionPositive, int btnNegativeTitle, int actionNegative) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setTitle(title)
                .setPositiveButton(btnPositiveTitle, (dialog, which) -> handlePositive(actionPositive, dialog, which));
        if (btnNegativeTitle > 0) {
            builder.setNegativeButton(btnNegativeTitle, (dialog, which) -> handleNegative(actionNegative, dialog, which));
        }
        return builder.create();
    }

    private void handlePositive(int action, DialogInterface dialog, int which) {
        dialog.dismiss();
        handleAlertAction(action);
    }

    private void handleNegative(int action, DialogInterface dialog, int which) {
        dialog.dismiss();
        handleAlertAction(action);
    }

    public void handleAlertAction(final int actionOnButton) {
        // Ignored when isRemoving() holds, leaving the session untouched.
        if (isRemoving()) {
            return;
        }
        final NuxSession nuxSession = NuxSession.getInstance();
        // The sub-state is cleared for every action, including no-op actions, before the switch
        // runs.
        nuxSession.getFlowState().setSubState(0);
        switch (actionOnButton) {
            case -2:
                // -2 undoes the state that showAlert recorded for the dialog.
                nuxSession.getFlowState().restorePreviousState();
                break;
            // These codes close the dialog with no further effect, for example the deny button of
            // alert type 19, which carries code 16.
            case -1:
            case 8:
            case 11:
            case 16:
                break;
            case 2:
                navigateTo(new Nux2LoginFragment().requestAutoLogin());
                break;
            case 3:
                navigateTo(new Nux2LoginFragment());
                break;
            case 4:
                // Codes 2 and 5 both start login with auto-login. Code 4 opens login, which then
                // launches the email app on resume.
                navigateTo(new Nux2LoginFragment().requestEmailAppOnResume());
                break;
            case 5:
                navigateTo(new Nux2LoginFragment().requestAutoLogin());
                break;
            case 9: {
                navigateTo(new Nux2FindFriendFragment());
                break;
            }
            case 17:
                navigateTo(new Nux2LoginFragment().requestResetPasswordOnResume());
                break;
            case 18:
                // Opens the support page in whatever app handles ACTION_VIEW for that address.
                Intent supportIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://service.example/customer/portal/emails/new"));
                getActivity().startActivity(supportIntent);
                break;
            default: {
                // An unmapped code is not ignored: logInvalidState logs the user out and finishes
                // the activity.
                logInvalidState("This alert action has not been implemented.", null);
            }
        }
    }


    /**
     * The current flow state number is logged, at error level when an exception is supplied. Every
     * call then ends the flow through resetSession, whether or not an exception is given.
     */
    protected void logInvalidState(String s, InvalidStateOperation e) {
        if (e != null) {
            Logger.error(e, "NUX_FLOW - invalid state: %s: %s ", String.valueOf(NuxSession.getInstance().getFlowState().getState()), s);
        } else {
            Logger.log("NUX_FLOW - invalid state: %s: %s ", String.valueOf(NuxSession.getInstance().getFlowState().getState()), s);
        }
        resetSession();
    }

    /**
     * Logs out, returns the onboarding session to state 0, and closes the host activity, in that
     * order.
     */
    public void resetSession() {
        LogoutManager.getInstance().logoutNow();
        resetNuxSession(0);
        getActivity().finish();
    }

    /**
     * Preferences are handed to the instance fetched before resetInstance, and that same reference
     * then receives the new state. The argument is returned unchanged.
     */
    private int resetNuxSession(int state) {
        Logger.debug("NUX_DEBUG - something might have gotten wrong, resetting nuxSession");
        NuxSession nuxSession = NuxSession.getInstance();
        nuxSession.setPreferences(getNuxPreferences());
        NuxSession.resetInstance();
        nuxSession.getFlowState().setState(state);
        return state;
    }

    private SharedPreferences getNuxPreferences() {
        // A private preferences file specific to onboarding, opened from the application context
        // so it does not depend on this fragment's lifecycle.
        return App.getInstance().getApplicationContext().getSharedPreferences("com.path.kirby.nux", Context.MODE_PRIVATE);
    }

    /**
     * This is package-private, so only subclasses in this package can implement it. The returned
     * layout is inflated into the shell's content area.
     */
    abstract int getLayoutResId();
    protected abstract void proceed();

    /**
     * Both progress toggles are valid only after onCreateView has assigned progressContainer.
     */
    protected void hideProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    protected void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null for a null view or for whitespace-only text, and otherwise the trimmed text.
     * For example, "  42 " gives "42", while "   " gives null.
     */
    protected static final String getTrimmedText(TextView editText) {
        if (editText == null) return null;
        String text = editText.getText().toString().trim();
        if (text.length() == 0) return null;
        return text;
    }

    /**
     * The only sync step is hiding the keyboard for this fragment's root view.
     */
    public void syncNuxState() {
        getLifecycleHelper().hideKeyboard(getView());
    }
}
