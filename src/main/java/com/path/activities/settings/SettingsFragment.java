/*
 * A settings screen that builds its sections from groups of row observers, loads the user's
 * settings in a background task, and pushes each loaded settings object to every observer so the
 * rows redraw. onViewCreated inserts the sections ahead of the layout's own children and records
 * each one by its title resource. onResume either reapplies settings already held or starts a
 * GetSettingsTask, and then binds the row listeners. Feature flags in the loaded settings hide
 * importer and sharing rows, and hide a whole section when none of its rows is enabled. Connected
 * networks collect in a shared map that onStop hands to UploadService before it saves the settings
 * through the controller, while photo results reach onActivityResult by request code.
 */
package com.path.activities.settings;
import com.path.base.tasks.BackgroundTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.path.R;
import com.path.base.UserSession;
import com.path.activities.ActionBarFragment;
import com.path.activities.settings.widgets.SettingsPhoneAndEmail;
import com.path.activities.settings.widgets.SettingsSharing;
import com.path.controllers.SettingsController;
import com.path.base.dialogs.SafeDialog;
import com.path.base.fragments.settings.SettingsSection;
import com.path.base.fragments.settings.widgets.SettingsCover;
import com.path.base.fragments.settings.widgets.SettingsSectionItemObserver;
import com.path.base.fragments.settings.widgets.SettingsSectionItemObserverInterface;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.dialogs.SafeProgressDialog;
import com.path.events.user.PostedSettingsEvent;
import com.path.facebook.FacebookHandler;
import com.path.server.path.model2.Features;
import com.path.server.path.response2.SettingsResponse;
import com.path.services.UploadService;
import com.path.tasks.UploadCoverTask;
import com.path.util.CameraController;
import com.path.util.Validator;
import com.path.common.util.VersionUtil;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.views.ObservableScrollView;
import com.path.views.observable.SocialNetworkObserver;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import roboguice.inject.InjectView;
import roboguice.util.Strings;
import com.path.server.path.response2.Response;
import android.content.Context;
import android.net.Uri;
import com.path.tasks.UploadProfilePhotoTask;
import com.path.util.ImageUtils;

public class SettingsFragment extends ActionBarFragment {
    static final int DEFAULT_SECTION_KEY = 1;
    static final int SECTION_FACEBOOK_SHARING = 4;
    static final int SECTION_TWITTER_SHARING = 5;
    static final int SECTION_TUMBLR_SHARING = 6;
    static final int SECTION_FOURSQUARE_SHARING = 8;
    static final int SECTION_OTHER = 9;
    /**
     * Request codes for the cover photo prompt, passed by showCoverPhotoPrompt together with 5 for
     * the custom result; onActivityResult matches them in its switch alongside the literal codes
     * 1, 4 and 6 used by the profile photo prompt.
     */
    static final int RETURN_FROM_CHOOSING_COVER_PHOTO = 3;
    static final int RETURN_FROM_TAKING_COVER_PHOTO = 2;
    public static final String TAG = "settings_fragment";
    static final int SECTION_SOCIAL = 7;
    static final int SECTION_NOTIFICATIONS_EXTRA = 12;
    static final int SECTION_PRIVACY = 10;
    static final int SECTION_SECURITY = 11;
    static final int SECTION_ABOUT = 12;
    @InjectView(R.id.scroll_view)
    ObservableScrollView scrollView;
    @InjectView(R.id.section_container)
    ViewGroup sectionContainer;
    @InjectView(R.id.web_pages__webview)
    WebView aboutWebView;
    @InjectView(R.id.save)
    Button saveButton;
    @InjectView(R.id.about_btn)
    Button aboutButton;
    @InjectView(R.id.version_text)
    TextView versionText;
    /**
     * Number of children the section container holds before any section is added; addSection uses
     * it to put each new section ahead of those original views, so sections keep their call order.
     * With 3 original children, the first section goes in at index 3-3=0 and the second at 4-3=1.
     */
    private int initialChildCount;

    @Override
    public String getFragmentTitle() {
        return TAG;
    }

    /**
     * The load in flight, or null; GetSettingsTask.onFinally resets it, and refreshSettings and
     * handlesBackPress use it to cancel a running load.
     */
    SettingsFragment.GetSettingsTask getSettingsTask;
    @Inject
    private CameraController cameraController;
    @InjectView(R.id.loading_view)
    View loadingView;
    @Inject
    FacebookHandler facebookHandler;
    LoadingRefreshViewUtil loadingRefreshUtil;
    @Inject
    SettingsController settingsController;
    @InjectView(R.id.focus)
    View focusView;
    @Inject
    UserSession userSession;
    /**
     * Last settings applied to the rows; onResume and GetSettingsTask.onException treat a null
     * first name here as nothing loaded yet.
     */
    SettingsResponse.Settings settings = new SettingsResponse.Settings();
    /**
     * Page last loaded into the web view; loadAboutPage skips reloading when the same page is
     * asked for again.
     */
    SettingsFragment.AboutPage currentAboutPage = null;
    SafeProgressDialog progressDialog = null;
    /**
     * While true, onStop skips both the network upload and the settings save.
     */
    boolean isSaving = false;
    /**
     * Connected social networks, keyed by each network's API field name and holding the session
     * value from markConnected; disconnect removes the key, getSavedNetwork tests for it, and
     * onStop sends the map to UploadService when it is not empty.
     */
    final HashMap<String, String> networks = Maps.newHashMap();
    /**
     * Cover and profile picture URLs shared with the profile rows; onViewCreated seeds them from
     * the session and FetchUserDetailsTask overwrites them.
     */
    final SettingsCover.CoverSettings coverSettings = new SettingsCover.CoverSettings();
    /**
     * Section views keyed by the key given to addSection, which here is always the title string
     * resource, in insertion order; applyFeatures looks sections up here to hide them, and
     * onDestroyView empties it.
     */
    private final Map<Integer, View> sectionViews = Maps.newLinkedHashMap();
    final View.OnFocusChangeListener focusChangeListener = new SettingsFragmentShowKeyboardOnFocus(this);
    final Handler mainHandler = new Handler();
    final Runnable fetchUserDetailsRunnable = new SettingsFragmentFetchUserDetailsRunnable(this);
    /**
     * Run directly by SettingsUploadProfilePhotoTask once a profile photo upload completes.
     */
    final Runnable refreshRunnable = new SettingsFragmentRefreshRunnable(this);
    private final List<? extends SettingsSectionItemObserver> discoveryObservers = Lists.newArrayList(
            new SettingsFragmentDiscoveryCheckBox[]{new SettingsFragmentDiscoveryCheckBox(this)});
    private final List<? extends SettingsSectionItemObserver> visibilityObservers = Lists.newArrayList(
            new SettingsFragmentPrivateProfileCheckBox[]{new SettingsFragmentPrivateProfileCheckBox(this)});
    /**
     * Life importer rows, one per network; this map feeds the social section, the feature
     * filtering in applyFeatures and the fallback request-code dispatch in onActivityResult.
     */
    final Map<SocialNetworkObserver.SocialNetwork, SettingsFragment.SettingsSocialNetworkObserver> socialNetworkObservers = ImmutableMap.<SocialNetworkObserver.SocialNetwork, SettingsFragment.SettingsSocialNetworkObserver>builder()
            .put(SocialNetworkObserver.SocialNetwork.FACEBOOK,
                    new SettingsFragmentFacebookImporter(this, SocialNetworkObserver.SocialNetwork.FACEBOOK))
            .put(SocialNetworkObserver.SocialNetwork.INSTAGRAM,
                    new SettingsFragmentInstagramImporter(this, SocialNetworkObserver.SocialNetwork.INSTAGRAM))
            .put(SocialNetworkObserver.SocialNetwork.FOURSQUARE,
                    new SettingsFragmentFoursquareImporter(this, SocialNetworkObserver.SocialNetwork.FOURSQUARE))
            .build();
    /**
     * Profile rows, package-visible so FetchUserDetailsTask can redraw them after new photo URLs
     * arrive.
     */
    final List<? extends SettingsSectionItemObserver> profileObservers = Lists.newArrayList(
            new SettingsSectionItemObserver[]{
                    new SettingsFragmentCoverAndPhoto(this),
                    new SettingsFragmentFirstNameField(this),
                    new SettingsFragmentLastNameField(this),
                    new SettingsFragmentPhoneField(this),
                    new SettingsFragmentBirthdayItem(this),
                    new SettingsFragmentGenderItem(this)
            });
    private final List<? extends SettingsSectionItemObserver> notificationObservers = Lists.newArrayList(
            new SettingsPhoneAndEmail[]{
                    new SettingsFragmentFriendRequestNotifications(this),
                    new SettingsFragmentMomentNotifications(this),
                    new SettingsFragmentTaggedNotifications(this),
                    new SettingsFragmentCommentNotifications(this),
                    new SettingsFragmentEmotionNotifications(this),
                    new SettingsFragmentNudgeNotifications(this),
                    new SettingsFragmentMessageNotifications(this, true, false),
                    new SettingsFragmentLocalMessageNotifications(this, true, false)
            });
    private final List<? extends SettingsSectionItemObserver> extraObservers = Lists.newArrayList(
            new SettingsFragmentExtraCheckBox[]{new SettingsFragmentExtraCheckBox(this)});
    private final List<? extends SettingsSectionItemObserver> soundObservers = Lists.newArrayList(
            new SettingsFragmentSoundEffectsCheckBox[]{new SettingsFragmentSoundEffectsCheckBox(this)});
    /**
     * Sharing rows, added as the last section; applyFeatures hides each row whose network the
     * syndication features disable.
     */
    final List<? extends SettingsSharing> sharingObservers = Lists.newArrayList(
            new SettingsSharing[]{
                    new SettingsFragmentFacebookSharing(this, SocialNetworkObserver.SocialNetwork.FACEBOOK),
                    new SettingsFragmentTwitterSharing(this, SocialNetworkObserver.SocialNetwork.TWITTER),
                    new SettingsFragmentTumblrSharing(this, SocialNetworkObserver.SocialNetwork.TUMBLR),
                    new SettingsFragmentFoursquareSharing(this, SocialNetworkObserver.SocialNetwork.FOURSQUARE)
            });

    /**
     * Shows or hides each importer and sharing row from the feature flags, and hides a whole
     * section when it has no enabled rows. If Facebook is the only enabled importer, the Instagram
     * and Foursquare rows go GONE and the count ends at 1, so the social section stays. Rows come
     * back when enabled again, but this method never makes a hidden section visible again. A null
     * features object changes nothing.
     */
    private void applyFeatures(Features features) {
        if (features != null) {
            int lifeImportersEnabled = 0;
            for (Map.Entry<SocialNetworkObserver.SocialNetwork, SettingsFragment.SettingsSocialNetworkObserver> lifeImporter : socialNetworkObservers.entrySet()) {
                boolean enabled = features.getUserSettings().isLifeImporterEnabled(lifeImporter.getValue().getNetwork());
                lifeImporter.getValue().setVisibility(enabled ? View.VISIBLE : View.GONE);
                lifeImportersEnabled += enabled ? 1 : 0;
            }

            // The lookup by title resource works because addSection used the title as the key; it
            // returns null once onDestroyView has cleared the map.
            View lifeImportersView = sectionViews.get(R.string.settings_section_title_social);
            if (lifeImportersEnabled == 0 && lifeImportersView != null) {
                lifeImportersView.setVisibility(View.GONE);
            }

            int socialNetworksEnabled = 0;
            for (SettingsSharing socialNetworkObserver : sharingObservers) {
                boolean enabled = features.getSyndication().isEnabled(socialNetworkObserver.getNetwork());
                socialNetworkObserver.setVisibility(enabled ? View.VISIBLE : View.GONE);
                socialNetworksEnabled += enabled ? 1 : 0;
            }

            if (socialNetworksEnabled == 0) {
                // The sharing rows were added under the other section title, so that is the key
                // hidden here.
                View socialNetworksView = sectionViews.get(R.string.settings_section_title_other);
                if (socialNetworksView != null) {
                    socialNetworksView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Marks any running load as cancelled, so its result is dropped, then starts a new
     * GetSettingsTask; the flag only stops the result from being applied and does not stop the
     * background work.
     */
    final void refreshSettings() {
        if (getSettingsTask != null) {
            getSettingsTask.cancel();
        }
        getSettingsTask = new SettingsFragment.GetSettingsTask(this);
        getSettingsTask.execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be read before the first addSection call, since each call uses it to work out the
        // insert index.
        initialChildCount = sectionContainer.getChildCount();
        loadingRefreshUtil = new LoadingRefreshViewUtil(loadingView, new SettingsFragmentRetryClickListener(this));
        // Starts in loading mode; onResume or GetSettingsTask switches to loaded once settings are
        // available.
        loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADING);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Sections appear in this call order, and only the last one is added without a bottom
        // margin.
        addSection(inflater, R.string.settings_section_title_discovery, discoveryObservers, true);
        addSection(inflater, R.string.path_privacy, visibilityObservers, true);
        addSection(inflater, R.string.settings_section_title_social, socialNetworkObservers.values(), true);
        addSection(inflater, R.string.settings_section_title_profile, profileObservers, true);
        addSection(inflater, R.string.settings_section_title_notifications, notificationObservers, true);
        addSection(inflater, R.string.settings_section_title_sound, soundObservers, true);
        addSection(inflater, R.string.settings_section_title_other, sharingObservers, false);

        scrollView.setOnTouchListener(new SettingsFragmentHideKeyboardOnScroll(this));

        saveButton.setOnClickListener(new SettingsFragmentLogoutClickListener(this));

        aboutButton.setOnClickListener(new SettingsFragmentAboutClickListener(this));

        versionText.setText(getString(R.string.version_number_display, Strings.toString(VersionUtil.getVersionNameFromManifest(versionText.getContext()))));

        aboutWebView.setOnTouchListener(new SettingsFragmentFocusWebViewOnTouch(this));

        focusAndHideKeyboard();

        // Seeds the header with the session's cached URLs, medium sizes on high-resolution
        // screens, so images show before FetchUserDetailsTask returns.
        coverSettings.setCoverUrl(BaseViewUtils.supportsHighRes(getActivity()) ? userSession.getCoverUrlMedium() : userSession.getCoverUrlSmall());
        coverSettings.setPictureUrl(BaseViewUtils.supportsHighRes(getActivity()) ? userSession.getPhotoUrlMedium() : userSession.getPhotoUrl());

        // A successful posted-settings event then reloads the settings through onEventMainThread.
        eventBus.register(this, PostedSettingsEvent.class);
    }

    /**
     * Delivered on the main thread through the registration in onViewCreated; failed posts are
     * ignored.
     */
    public void onEventMainThread(PostedSettingsEvent event) {
        if (event.isSuccessful()) {
            refreshSettings();
        }
    }

    @Override
    public void onDestroyView() {
        sectionViews.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null first name means settings are already held, so they are reapplied with no new
        // load.
        if (settings.getUserFirstName() != null) {
            loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADED);
            applySettings(settings);
        } else {
            refreshSettings();
            // Starts the Facebook request task only when the session is connected to Facebook but
            // has no Facebook name.
            if (userSession.isConnectedWithFacebook() && userSession.getFacebookName() == null) {
                new SettingsFragmentFacebookMeTask(this, facebookHandler, getActivity(), null, null).execute();
            }
        }

        // Listeners are bound again on each resume; the importer and sharing rows are not bound
        // here.
        setupListenersFor(discoveryObservers);
        setupListenersFor(visibilityObservers);
        setupListenersFor(profileObservers);
        setupListenersFor(notificationObservers);
        setupListenersFor(soundObservers);
    }

    /**
     * Toggles the about web view. It opens and loads a page only when the view is hidden and a
     * page is given; any other call, including the null from the back handler, hides it and
     * dismisses a loading dialog that is still showing.
     */
    final void showAboutPage(@Nullable final SettingsFragment.AboutPage which) {
        if (aboutWebView.getVisibility() == View.GONE && which != null) {
            loadAboutPage(which);
            aboutWebView.setVisibility(View.VISIBLE);
            aboutWebView.requestFocus();
        } else {
            aboutWebView.setVisibility(View.GONE);
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    private void loadAboutPage(SettingsFragment.AboutPage page) {
        // Asking for the same page again keeps the web view's current content and history, and
        // shows no progress dialog.
        if (!page.equals(currentAboutPage)) {
            currentAboutPage = page;
            progressDialog = new SafeProgressDialog(getActivity(), "", getString(R.string.loading), true, true,
                    new SettingsFragmentAboutPageCancelListener(this));
            progressDialog.show();

            aboutWebView.setWebViewClient(new SettingsFragmentAboutWebViewClient(this));
            aboutWebView.setWebChromeClient(new SettingsFragmentAboutWebChromeClient(this));

            // Clears the old page so it does not stay on screen while the new URL loads.
            aboutWebView.clearView();
            aboutWebView.loadUrl(page.url);
        }
    }

    @Override
    public void onStop() {
        // On each stop, unless a save is in progress, connected networks go to UploadService and
        // the current settings go to the controller.
        if (!isSaving) {
            if (!networks.isEmpty()) {
                Intent updateIntent = UploadService.createIntent(getActivity());
                getActivity().startService(UploadService.withNetworks(updateIntent, networks));
                getActivity().startService(updateIntent);
            }

            settingsController.saveSettings(settings);
        }
        super.onStop();
    }

    @Override
    public boolean handlesBackPress() {
        // Back first steps through the about web view's history and then closes it; both cases
        // consume the press.
        if (aboutWebView != null && aboutWebView.getVisibility() == View.VISIBLE) {
            if (aboutWebView.canGoBack()) {
                aboutWebView.goBack();
            } else {
                showAboutPage(null);
            }
            return true;
        }
        // A running load is marked cancelled and the press is not consumed, so the screen closes
        // without applying a late result.
        if (getSettingsTask != null) {
            getSettingsTask.cancel();
            return false;
        }
        // A blank first or last name keeps the user here with a dialog and consumes the press.
        String unsavedMessage = getUnsavedMessage();
        if (unsavedMessage != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.unsaved_changes)
                    .setMessage(unsavedMessage)
                    .setPositiveButton(2131492931, null);
            SafeDialog.show(builder.create());
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1, 4 and 6 come from showProfilePhotoPrompt and 2, 3 and 5 from
        // showCoverPhotoPrompt. Any other code goes first to the importer rows and then to the
        // sharing rows, and the first observer whose request code matches handles it.
        switch (requestCode) {
            case 1:
                cameraController.handleCaptureResult(CameraController.ActionType.PHOTO, resultCode, data, new SettingsFragmentProfilePhotoCaptureHandler(this));
                break;
            case RETURN_FROM_TAKING_COVER_PHOTO:
                cameraController.handleCaptureResult(CameraController.ActionType.PHOTO, resultCode, data, new SettingsFragmentCoverPhotoCaptureHandler(this));
                break;
            case RETURN_FROM_CHOOSING_COVER_PHOTO:
                // Only a successful pick is uploaded, and the result data is read only in that
                // case.
                if (resultCode == Activity.RESULT_OK) {
                    new UploadCoverTask(getActivity(), getFragmentActivity().getHelper().webServiceClient, data.getData()).execute();
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    new SettingsFragment.SettingsUploadProfilePhotoTask(this, data.getData()).execute();
                }
                break;
            case 5:
                cameraController.handleCustomResult(resultCode, data, new SettingsFragmentCoverPhotoCustomCaptureHandler(this));
                break;
            case 6:
                cameraController.handleCustomResult(resultCode, data, new SettingsFragmentProfilePhotoCustomCaptureHandler(this));
                break;
            default:
                for (SettingsFragment.SettingsSocialNetworkObserver socialNetworkObserver : socialNetworkObservers.values()) {
                    if (socialNetworkObserver.getRequestCode() == requestCode) {
                        socialNetworkObserver.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                }
                for (SettingsSharing observer : sharingObservers) {
                    if (observer.getRequestCode() == requestCode) {
                        observer.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                }
        }
    }

    /**
     * Passes the capture, choose and custom request codes in that order, matching the cases in
     * onActivityResult.
     */
    public void showCoverPhotoPrompt() {
        CameraController.CameraPromptParams params = new CameraController.CameraPromptParams(getActivity(),
                RETURN_FROM_TAKING_COVER_PHOTO,
                RETURN_FROM_CHOOSING_COVER_PHOTO,
                5)
                .withTitle(getString(R.string.add_profile_cover))
                .withAllowGallery(false);
        cameraController.showCameraPrompt(params);
    }

    public void showProfilePhotoPrompt() {
        CameraController.CameraPromptParams params = new CameraController.CameraPromptParams(getActivity(),
                1,
                4,
                6)
                .withTitle(getString(R.string.add_profile_photo))
                .setFlagged(true)
                .withAllowGallery(false);
        cameraController.showCameraPrompt(params);
    }

    /**
     * Uses the title resource as the sectionViews key as well.
     */
    private void addSection(LayoutInflater inflater, int titleRes, Collection<? extends SettingsSectionItemObserverInterface> items, boolean addMargin) {
        addSection(inflater, titleRes, titleRes, items, addMargin);
    }

    private void addSection(LayoutInflater inflater, int key, int titleRes, Collection<? extends SettingsSectionItemObserverInterface> items, boolean addMargin) {
        // Builds the section with its title and one row per item, inside the section container.
        View view = SettingsSection.createSectionView(inflater, titleRes, 0, 0, true, items, sectionContainer);
        // sections go in front of the views the layout already holds
        sectionContainer.addView(view,
                sectionContainer.getChildCount() - initialChildCount);
        int margin = (int) getResources().getDimension(R.dimen.setting_item_section_spacing);
        // Sections added without the margin, here only the sharing section, keep the layout params
        // they were built with.
        if (addMargin) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.bottomMargin = margin;
            view.setLayoutParams(params);
        }
        sectionViews.put(key, view);
    }

    /**
     * Stores the settings, applies feature visibility, then tells every observer group, in section
     * order, to redraw from the new data.
     */
    final void applySettings(SettingsResponse.Settings settings) {
        this.settings = settings;
        applyFeatures(settings.getFeatures());

        notifyObservers(discoveryObservers);
        notifyObservers(visibilityObservers);
        notifyObservers(socialNetworkObservers.values());
        notifyObservers(profileObservers);
        notifyObservers(notificationObservers);
        notifyObservers(soundObservers);
        notifyObservers(sharingObservers);
    }

    /**
     * Moves focus to a dedicated view so that no text field keeps it, then hides the soft
     * keyboard.
     */
    final void focusAndHideKeyboard() {
        focusView.requestFocus();
        getFragmentActivity().getHelper().hideSoftKeyboard();
    }

    final void notifyObservers(Collection<? extends SettingsSectionItemObserverInterface> observers) {
        for (SettingsSectionItemObserverInterface observer : observers) {
            observer.notifyDataSetChanged();
        }
    }

    private void setupListenersFor(List<? extends SettingsSectionItemObserver> observers) {
        for (SettingsSectionItemObserver observer : observers) {
            observer.bindListeners();
        }
    }

    /**
     * Returns the message that blocks leaving, or null when both names are present; only the names
     * are checked.
     */
    private String getUnsavedMessage() {
        if (Validator.isBlank(settings.getUserFirstName()) || Validator.isBlank(settings.getUserLastName())) {
            return getString(R.string.invalid_name_message);
        }
        return null;
    }

    @Override
    protected void onRefreshClicked() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_fragment;
    }

    @Override
    protected String getName() {
        return getString(R.string.settings);
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

/**
 * Pages the about button can open in the web view; each holds the URL that loadAboutPage loads.
 */
enum AboutPage {
   TERMS_OF_USE("https://social-app.example/terms?nolayout"),
   PRIVACY("https://social-app.example/privacy?nolayout"),
   SUPPORT("http://service.social-app.example");

   String url;

   private AboutPage(String url) {
      this.url = url;
   }

   /**
    * Linear search over all pages for an exact URL match; it returns null when nothing matches,
    * including the same page reached with a different query string.
    */
   private static SettingsFragment.AboutPage fromUrl(String url) {
      SettingsFragment.AboutPage[] pages = values();
      int length = pages.length;

      for(int i = 0; i < length; ++i) {
         SettingsFragment.AboutPage page = pages[i];
         if(page.url.equals(url)) {
            return page;
         }
      }

      return null;
   }
}

/**
 * Loads the user's profile in the background and copies its cover and photo URLs into the
 * fragment's coverSettings.
 */
static class FetchUserDetailsTask extends BackgroundTask<Response> {
   final SettingsFragment fragment;

   public FetchUserDetailsTask(SettingsFragment fragment) {
      super(fragment.getFragmentActivity());
      this.fragment = fragment;
   }

   @Override
   public Response call() {
      return this.fetchUser();
   }

   public Response fetchUser() {
      return this.fragment.getFragmentActivity().getHelper().webServiceClient.getUserProfile(this.fragment.userSession.getUserId());
   }

   @Override
   public void onResult(Response response) {
      this.applyUserDetails(response);
   }

   public void applyUserDetails(Response response) {
      // Does nothing once the task's activity is gone; a missing cover or user leaves the earlier
      // URL in place.
      if(this.getActivity() != null) {
         if(response.getCover() != null) {
            SettingsCover.CoverSettings coverSettings = this.fragment.coverSettings;
            String coverUrl;
            if(BaseViewUtils.supportsHighRes(this.getActivity())) {
               coverUrl = response.getCover().mediumUrl;
            } else {
               coverUrl = response.getCover().smallUrl;
            }

            coverSettings.setCoverUrl(coverUrl);
         }

         if(response.getUser() != null) {
            SettingsCover.CoverSettings coverSettings = this.fragment.coverSettings;
            String photoUrl;
            if(BaseViewUtils.supportsHighRes(this.getActivity())) {
               photoUrl = response.getUser().mediumUrl;
            } else {
               photoUrl = response.getUser().smallUrl;
            }

            coverSettings.setPictureUrl(photoUrl);
         }

         // The rows are redrawn only while the fragment still has a view, since they belong to it.
         if(this.fragment.getView() != null) {
            this.fragment.notifyObservers(this.fragment.profileObservers);
         }

      }
   }
}

/**
 * Loads settings through the controller, first showing any stored copy from onPreExecute.
 */
static class GetSettingsTask extends BackgroundTask<SettingsResponse.Settings> {
   final SettingsFragment fragment;
   /**
    * Set by cancel; it only stops applySettings from applying the result.
    */
   private boolean isCancelled = false;

   public GetSettingsTask(SettingsFragment fragment) {
      super(fragment.getFragmentActivity(), null, true);
      this.fragment = fragment;
      // Lets the base task drive the fragment's loading and retry view.
      super.setViewUtil(fragment.loadingRefreshUtil);
   }

   @Override
   public SettingsResponse.Settings call() throws InterruptedException {
      return this.loadSettings();
   }

   public void cancel() {
      this.isCancelled = true;
   }

   @Override
   public void execute() {
      // Runs on the activity's task executor.
      this.execute(this.fragment.getFragmentActivity().getTaskExecutor());
   }

   @Override
   public void onException(Throwable error) {
      // The error is shown only if no settings have been loaded yet. Otherwise a failure leaves
      // the current values shown.
      if(this.fragment.settings == null || this.fragment.settings.getUserFirstName() == null) {
         super.onException(error);
      }

   }

   @Override
   public void onFinally() {
      // Clears the fragment's reference after success or failure, so refreshSettings and
      // handlesBackPress see no running load.
      this.fragment.getSettingsTask = null;
   }

   @Override
   public void onPreExecute() {
      // Asks the controller for stored settings, passing true when the session has none saved.
      // Non-default settings are shown at once and the base loading step is skipped; the
      // background load still runs afterwards and replaces them.
      SettingsResponse.Settings settings = this.fragment.settingsController.getSettings(!this.fragment.userSession.hasSavedSettings());
      if(!settings.isDefaultSettings()) {
         this.fragment.loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADED);
         this.fragment.applySettings(settings);
      } else {
         super.onPreExecute();
      }

   }

   @Override
   public void onResult(SettingsResponse.Settings settings) {
      this.applySettings(settings);
   }

   public void applySettings(SettingsResponse.Settings settings) {
      // A cancelled task drops its result and leaves the settings already shown.
      if(!this.isCancelled) {
         this.fragment.applySettings(settings);
         super.onResult(settings);
      }

   }

   public SettingsResponse.Settings loadSettings() throws InterruptedException {
      return SettingsController.getInstance().loadSettings(true);
   }
}

/**
 * Adapts a social network connection row to a settings section. Its connection state lives in the
 * fragment's networks map, so getSelection is non-null only while that network's key is present.
 */
static abstract class SettingsSocialNetworkObserver extends SocialNetworkObserver implements SettingsSectionItemObserverInterface {
   final SettingsFragment fragment;

   public SettingsSocialNetworkObserver(SettingsFragment fragment, SocialNetworkObserver.SocialNetwork network) {
      super(network);
      this.fragment = fragment;
   }

   @Override
   public Object getSelection() {
      return this.getSavedNetwork();
   }

   @Override
   public int getLayoutId() {
      return 2130903248;
   }

   @Override
   public Context getContext() {
      return this.fragment.getActivity();
   }

   public SocialNetworkObserver.SocialNetwork getSavedNetwork() {
      // Connected means the network's API field name is a key in the shared map.
      return this.fragment.networks.containsKey(this.getNetwork().apiFieldName)?this.getNetwork():null;
   }

   @Override
   public boolean usesCustomLayout() {
      return true;
   }

   @Override
   public void markConnected(SocialNetworkObserver.SocialNetwork network) {
      // Stores the session value under the network's API field name; connecting again replaces the
      // earlier value.
      this.fragment.networks.put(network.apiFieldName, this.getSessionValue(network));
   }

   @Override
   public void disconnect() {
      this.fragment.networks.remove(this.getNetwork().apiFieldName);
   }

   @Override
   public View buildView(LayoutInflater inflater, ViewGroup parent) {
      return this.createView(inflater);
   }

   @Override
   public boolean needsDivider() {
      return true;
   }

   @Override
   public boolean isClickable() {
      return true;
   }
}

/**
 * Uploads a picked profile photo; on success it reloads through the fragment's refresh runnable,
 * and on failure it shows the upload error.
 */
static class SettingsUploadProfilePhotoTask extends UploadProfilePhotoTask {
   final SettingsFragment fragment;

   public SettingsUploadProfilePhotoTask(SettingsFragment fragment, Uri uri) {
      super(fragment.getFragmentActivity(), fragment.getFragmentActivity().getHelper().webServiceClient, uri);
      this.fragment = fragment;
   }

   @Override
   protected void onUploadComplete() {
      this.fragment.refreshRunnable.run();
   }

   @Override
   protected void onUploadFailed(Exception e) {
      ImageUtils.showUploadError(this.getActivity());
   }
}
}
