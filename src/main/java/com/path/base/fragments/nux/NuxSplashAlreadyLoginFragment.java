/*
 * Shows a splash screen for a user who already has a session. It reuses the standard splash
 * layout, hides the terms link, the sign-in message and the closed label, and puts the session's
 * first name into both buttons. Both buttons share one SplashLoginClickListener.
 * onExistingUserClick and onContinueClick choose the next step. goToStep hands that step to
 * NuxFlowController by feeding in an activity result with request code 13 and the step as the
 * result code.
 */
package com.path.base.fragments.nux;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.LogoutManager;
import com.path.base.UserSession;
import com.path.base.controllers.NuxFlowController;
import com.path.base.controllers.SettingsController;
import com.path.base.util.BaseViewUtils;

public class NuxSplashAlreadyLoginFragment extends NuxBaseFragment {
    @BindView(R.id.nux_splash_login)
    TextView logOut;

    @BindView(R.id.nux_splash_login_closed)
    TextView closed;

    @BindView(R.id.nux_splash_signup)
    TextView useExistingUserButton;

    @BindView(R.id.splash_app_name)
    TextView appNameView;

    @BindView(R.id.nux_splash_icon)
    ImageView logo;

    @BindView(R.id.splash_message)
    TextView splashMessage;

    @BindView(R.id.nux_info_terms_of_service_link)
    TextView hideMessage1;

    @BindView(R.id.nux_splash_signin_msg)
    TextView hideMessage2;

    @BindView(R.id.nux_splash_path_footer_logo)
    ImageView pathFooter;
    private final View.OnClickListener clickListener = new SplashLoginClickListener(this);

    /**
     * The values travel as Bundle arguments so they survive re-creation of the fragment;
     * onViewCreated reads them back with the same keys.
     */
    public static NuxSplashAlreadyLoginFragment newInstance(String appName, int logoId, int mainMessageTextId, boolean displayFooter) {
        final NuxSplashAlreadyLoginFragment fragment = new NuxSplashAlreadyLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("APP_NAME_KEY", appName);
        bundle.putInt("LOGO_ID_KEY", logoId);
        bundle.putInt("APP_MESSAGE", mainMessageTextId);
        bundle.putBoolean("DISPLAY_FOOTER", displayFooter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }


    /**
     * Clears logout state before moving to step 6.
     */
    protected void onExistingUserClick() {
        LogoutManager.getInstance().resetLogoutStates();
        goToStep(6);
    }

    /**
     * Resets the user session, then reads the phone from the settings loaded with false. If the
     * NUX card is due and no phone is on record, it starts the post-NUX verification flow with
     * request code 14; otherwise it moves to step 5.
     */
    protected void onContinueClick() {
        UserSession.getInstance().reset();
        String userNumber = SettingsController.getInstance().loadSettings(false).user_phone;
        if (NuxFlowController.getInstance().shouldShowNuxCard() && userNumber == null) {
            NuxFlowController.getInstance().startPostNux(getActivity(), 14, NuxFlowController.PostNuxType.VERIFICATION);
        } else {
            goToStep(5);
        }
    }

    /**
     * Routes the step through this fragment's own onActivityResult, which forwards it to
     * NuxFlowController.
     */
    private void goToStep(int stepId) {
        onActivityResult(13, stepId, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nux_splash_screen_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared layout carries the terms link and sign-in message, and this screen hides
        // both.
        hideMessage1.setVisibility(View.GONE);
        hideMessage2.setVisibility(View.GONE);
        Bundle bundle = getArguments();
        // Without arguments the layout's defaults stay in place.
        if (bundle != null) {
            String appName = bundle.getString("APP_NAME_KEY");
            int logoId = bundle.getInt("LOGO_ID_KEY");
            bundle.getInt("APP_MESSAGE");
            // A null app name hides its view and adds 15 dp of top padding to the message instead.
            if (appName != null) {
                appNameView.setText(appName);
            } else {
                appNameView.setVisibility(View.GONE);
                int dpToPx = BaseViewUtils.dpToPx(15.0f);
                splashMessage.setPadding(0, dpToPx, 0, 0);
            }
            logo.setImageDrawable(App.getInstance().getResources().getDrawable(logoId));
            splashMessage.setText("Beautiful, Private Sharing");
            // The footer stays visible unless the argument is explicitly false.
            boolean displayFooter = bundle.getBoolean("DISPLAY_FOOTER", true);
            if (!displayFooter) {
                pathFooter.setVisibility(View.GONE);
            }
        }
        logOut.setOnClickListener(clickListener);
        closed.setVisibility(View.GONE);
        useExistingUserButton.setOnClickListener(clickListener);

        UserSession userSession = UserSession.getInstance();
        // Both labels are filled from the first name in the current UserSession; the two buttons
        // then get the white button style.
        logOut.setText(getString(R.string.nux_iam_not_button, userSession.getFirstName()));
        useExistingUserButton.setText(getString(R.string.nux_continue_as_button, userSession.getFirstName()));
        useExistingUserButton.setTextAppearance(getContext(), R.style.basic_button_white);
        logOut.setTextAppearance(getContext(), R.style.basic_button_white);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    @Override
    public int getStep() {
        return 24;
    }

    /**
     * Lets the superclass handle the result first, then passes the same codes to
     * NuxFlowController.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NuxFlowController.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
    }
}
