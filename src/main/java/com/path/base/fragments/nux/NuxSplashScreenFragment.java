/*
 * Shows the first splash screen with the app name, logo, a fixed tagline and a terms and privacy
 * line. Of the two buttons, only login gets a click listener here; signup is styled as disabled.
 * onPrepare linkifies the terms text, routing taps to onLinkClick, and starts a prefetch of
 * supported features whose listener is removed in onDestroy. Results from the flow's activities go
 * to NuxFlowController.
 */
package com.path.base.fragments.nux;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.AboutPathActivity;
import com.path.base.controllers.NuxFlowController;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.HtmlLinkifier;
import com.path.base.util.LinkClickListener;
import com.path.base.util.network.WebServicePrefetcher;
import com.path.common.util.IntentBuilder;
import com.path.server.path.model2.Features;

import java.lang.ref.WeakReference;

public class NuxSplashScreenFragment extends NuxBaseFragment implements LinkClickListener {

    @BindView(R.id.nux_splash_login)
    TextView loginButton;

    @BindView(R.id.nux_splash_login_closed)
    TextView closed;

    @BindView(R.id.nux_splash_signup)
    TextView signupButton;

    @BindView(R.id.splash_app_name)
    TextView appNameView;

    @BindView(R.id.nux_splash_icon)
    ImageView logo;

    @BindView(R.id.nux_info_terms_of_service_link)
    TextView termsOfServiceLink;

    @BindView(R.id.splash_message)
    TextView splashMessage;

    @BindView(R.id.nux_splash_path_footer_logo)
    ImageView pathFooter;

    /**
     * The values travel as Bundle arguments so they survive re-creation of the fragment;
     * onViewCreated reads them back with the same keys.
     */
    public static NuxSplashScreenFragment newInstance(String appName, int logoId, int mainMessageTextId, boolean displayFooter) {
        final NuxSplashScreenFragment fragment = new NuxSplashScreenFragment();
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
     * Registered in onPrepare and removed in onDestroy.
     */
    private final WebServicePrefetcher.PrefetchListener<Features> prefetchListener = new FeaturesPrefetchListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nux_splash_screen_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the layout's defaults stay in place. A null app name hides its view
        // and pads the message by 15 dp instead, and the footer stays visible unless the argument
        // is explicitly false.
        if (bundle != null) {
            String appName = bundle.getString("APP_NAME_KEY");
            int logoId = bundle.getInt("LOGO_ID_KEY");
            bundle.getInt("APP_MESSAGE");
            if (appName != null) {
                appNameView.setText(appName);
            } else {
                appNameView.setVisibility(View.GONE);
                int dpToPx = BaseViewUtils.dpToPx(15.0f);
                splashMessage.setPadding(0, dpToPx, 0, 0);
            }
            logo.setImageDrawable(App.getInstance().getResources().getDrawable(logoId));
            splashMessage.setText("Beautiful, Private Sharing");
            boolean displayFooter = bundle.getBoolean("DISPLAY_FOOTER", true);
            if (!displayFooter) {
                pathFooter.setVisibility(View.GONE);
            }
        }
        // Only the login button gets a click listener here; the signup button is styled as
        // disabled and the closed label is shown.
        loginButton.setOnClickListener(clickListener);
        closed.setVisibility(View.VISIBLE);
        signupButton.setTextAppearance(getContext(), R.style.basic_button_disabled);
        loginButton.setTextAppearance(getContext(), R.style.basic_button_white);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        // The app name fills the privacy text. The linkifier holds this fragment only through a
        // WeakReference, so it does not keep a destroyed fragment alive.
        SpannableStringBuilder spannableStringBuilder = HtmlLinkifier.linkifyHtml(getString(R.string.nux_privacy_policy_text, getString(R.string.app_name)), null, new WeakReference<LinkClickListener>(this));

        termsOfServiceLink.setText(spannableStringBuilder);

        // ColorStateList uses the first state set that matches. The pressed state must come before
        // the empty set, which matches every state, otherwise links would always be white.
        final int[] EMPTY = new int[0];
        final int[][] CAN_PRESS = new int[][]{
                new int[]{android.R.attr.state_pressed},
                EMPTY
        };
        final int[] COLORS = new int[]{
                getResources().getColor(R.color.path_red_light_30),
                getResources().getColor(R.color.white)
        };
        final ColorStateList linkColor = new ColorStateList(CAN_PRESS, COLORS);

        termsOfServiceLink.setLinkTextColor(linkColor);
        // LinkMovementMethod lets the link spans receive taps.
        termsOfServiceLink.setMovementMethod(LinkMovementMethod.getInstance());
        // The listener is added before the prefetch starts.
        GetSupportedFeaturesPrefetcher.getInstance().addPrefetchListener(prefetchListener);
        GetSupportedFeaturesPrefetcher.getInstance().prefetch();
    }

    /**
     * Removes the prefetch listener before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        GetSupportedFeaturesPrefetcher.getInstance().removePrefetchListener(prefetchListener);
        super.onDestroy();
    }

    private final View.OnClickListener clickListener = new SplashScreenClickListener(this);

    @Override
    public int getStep() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NuxFlowController.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * The linkifier uses "TOS" and "PP" as link targets, and both open AboutPathActivity with the
     * same value as content_link. Any other URL is ignored.
     */
    @Override
    public void onLinkClick(String url, View view) {
        if (url.equals("TOS")) {
            startActivity(new IntentBuilder(getBaseActivity(), AboutPathActivity.class).getIntent().putExtra("content_link", "TOS"));
        } else if (url.equals("PP")) {
            startActivity(new IntentBuilder(getBaseActivity(), AboutPathActivity.class).getIntent().putExtra("content_link", "PP"));
        }
    }
}
