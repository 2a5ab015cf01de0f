/*
 * Runs a scrollable settings screen whose sections come from subclasses and whose rows show a
 * Settings object that is loaded asynchronously. onViewCreated records the layout's fixed
 * children, wires up the loading view and touch interception, has the subclass build sections
 * through initViews and addSection, and registers for bus events. onResume then either reapplies
 * settings that are already loaded or starts a SettingsLoader, and it re-attaches every registered
 * row. applySettings refreshes each group of rows from the current settings, and onPause sends
 * them back through SettingsController when any row was enabled. The same screen also hosts an
 * in-place WebView for about pages, picker and dialog launches, and the results that return
 * through onActivityResult.
 */
package com.path.base.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.BaseActivity;
import com.path.base.controllers.CoverController;
import com.path.base.controllers.SettingsController;
import com.path.base.dialog.DialogBuilder;
import com.path.base.dialog.DialogHelper;
import com.path.base.dialog.LocationSettingsDialog;
import com.path.base.dialog.PasswordDialog;
import com.path.base.events.user.PostedSettingsEvent;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.fragments.settings.bubble.BirthdayItem;
import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.base.fragments.settings.bubble.SettingView;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.CommonsViewUtils;
import com.path.base.util.CameraController;
import com.path.base.util.ImageRequestBuilder;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.base.views.LoadingRefreshViewUtil.ViewMode;
import com.path.base.views.ObservableScrollView;
import com.path.base.views.TouchInterceptListener;
import com.path.base.views.ViewPlaceholder;
import com.path.base.views.observable.ValueObserver;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.controllers.FriendController;
import com.path.events.activity.ActivitiesUpdatedEvent;
import com.path.model.ActivityModel;
import com.path.server.path.model2.Features;
import com.path.server.path.response2.SettingsResponse.Settings;
import com.path.server.path.response2.SettingsResponse.Settings.AppSettings;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Subclasses supply the loader, build their sections in initViews and react to Features in
 * applyFeatures; the lifecycle, saving and back handling stay here.
 */
public abstract class BaseSettingsFragment extends ActionBarFragment {
    /**
     * Inflated from webViewStub on the first showPage call, then destroyed and nulled in
     * onDestroyView. Null means no page has been shown for the current view.
     */
    private WebView webView;

    @BindView(R.id.settings_content)
    ViewGroup content;

    @BindView(R.id.loading_refresh_view)
    View loadingRefreshView;
    /**
     * Wraps loadingRefreshView; a click on it calls reloadSettings.
     */
    LoadingRefreshViewUtil loadingRefresh;

    @BindView(R.id.settings_scrollview)
    ObservableScrollView scrollView;

    @BindView(R.id.focus_off)
    View focusOff;

    @BindView(R.id.webview_stub)
    ViewStub webViewStub;

    @BindView(R.id.webview_container)
    View webViewContainer;

    /**
     * Number of children content has from the layout before any section is added. New sections go
     * in at childCount minus this value, so they stay in call order ahead of the fixed children.
     */
    private int initialChildCount;
    /**
     * Keyed by section id; addSection uses it to skip ids that are already present.
     */
    private final Map<Integer, View> sectionViews = Maps.newHashMap();
    /**
     * While true, saveChanges does nothing at all: enabled rows stay enabled and applyAppSettings
     * is not called.
     */
    public boolean suppressSync = false;
    boolean accountRemoved = false;

    /**
     * The most recent loader. reloadSettings cancels it before replacing it, and onBackPressed
     * cancels it when it is non-null.
     */
    SettingsLoader loader;

    protected Settings settings;

    /**
     * One entry per added section, in the order added; refresh, attach and save all walk this
     * list.
     */
    private final List<Collection<? extends SettingItem>> itemGroups = Lists.newArrayList();
    /**
     * Flattened rows, rebuilt on each onResume; dispatchEvent searches it for the row that holds
     * focus.
     */
    private final List<SettingItem> visibleItems = Lists.newArrayList();

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Must be read before initViews adds sections, or the insertion offset would count
        // sections as fixed children.
        initialChildCount = content.getChildCount();

        loadingRefresh = new LoadingRefreshViewUtil(loadingRefreshView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshClicked(v);
            }
        });
        // Stays in the loading state until onResume either reuses data or a loader finishes.
        loadingRefresh.applyViewMode(ViewMode.LOADING);

        // Every touch the scroll view intercepts is first offered to the focused row through
        // dispatchEvent.
        scrollView.setOnInterceptTouchListener(new TouchInterceptListener() {
            @Override
            public boolean onInterceptTouch(ViewGroup vg, MotionEvent event) {
                return BaseSettingsFragment.this.onInterceptTouch(vg, event);
            }
        });

        // Sections must exist before focus moves to focusOff, so that no row's field starts out
        // focused and the keyboard is hidden.
        initViews();
        setupFocusAndHelper();

        // The sticky registration for ViewPlaceholder also delivers an event posted before this
        // fragment registered.
        EventBus.getDefault().register(this, PostedSettingsEvent.class, new Class[0]);
        EventBus.getDefault().registerSticky(this, ViewPlaceholder.class);

        // An empty Settings marks "not loaded yet"; onResume() uses a null user_first_name to choose
        // between reusing data and reloading.
        settings = new Settings();
    }

    private void onRefreshClicked(View v) {
        reloadSettings();
    }

    private boolean onInterceptTouch(ViewGroup vg, MotionEvent event) {
        return dispatchEvent(event);
    }

    /**
     * Only a successful post reloads; a failed post leaves the screen as it is.
     */
    public void onEventMainThread(PostedSettingsEvent postSettingsEvent) {
        if (postSettingsEvent.isSuccessful()) {
            reloadSettings();
        }
    }

    public void onEventMainThread(ViewPlaceholder viewPlaceholder) {
        // Removes the sticky event so a later sticky registration does not receive it again, then
        // reloads.
        EventBus.getDefault().removeStickyEvent(viewPlaceholder);
        reloadSettings();
    }

    protected ViewGroup getContentGroup() {
        return content;
    }

    /**
     * Cancels any running loader first so only the newest load is in flight.
     */
    private void reloadSettings() {
        if (loader != null) {
            loader.cancel();
        }

        loader = createLoader();
        loader.execute();
    }

    /**
     * Same as the full overload with incorporateText set to true.
     */
    protected void addSection(int sectionId, int titleId, int descriptionId, int itemsId,
                                      Collection<? extends SettingItem> items, boolean hasBottomMargin) {
        addSection(sectionId, titleId, descriptionId, itemsId, items, hasBottomMargin, true);
    }

    protected void addSection(int sectionId, int titleId, int descriptionId, int itemsId,
                                      Collection<? extends SettingItem> items, boolean hasBottomMargin, boolean incorporateText) {
        // Repeated calls with the same sectionId neither add a second view nor register the items
        // again.
        if (!sectionViews.containsKey(sectionId)) {
            addSectionView(getInflater(), sectionId, titleId, descriptionId, itemsId, items, hasBottomMargin, incorporateText);
            registerGroup(items);
        }
    }

    private void addSectionView(LayoutInflater inflater, int sectionId, int titleId, int descriptionId, int itemsId,
                                Collection<? extends SettingView> views, boolean hasBottomMargin, boolean incorporateText) {
        View section = SettingsSectionInflater.createSectionView(inflater, titleId, descriptionId, itemsId, incorporateText, views, content);
        // For example, with two fixed children the first section goes in at index 0 (2 - 2) and
        // the second at index 1 (3 - 2).
        content.addView(section, content.getChildCount() - initialChildCount);
        int sectionMargin = (int) getResources().getDimension(R.dimen.settings_section_margin);
        if (hasBottomMargin) {
            // The cast assumes content hands out MarginLayoutParams; the margin is set only when
            // hasBottomMargin is true.
            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) section.getLayoutParams();
            marginParams.bottomMargin = sectionMargin;
            section.setLayoutParams(marginParams);
        }
        sectionViews.put(sectionId, section);
    }

    protected Map<Integer, View> getSectionViews() {
        return sectionViews;
    }

    public Settings getSettings() {
        return settings;
    }

    public AppSettings getAppSettings() {
        return settings.getAppSettings();
    }

    private void registerGroup(Collection<? extends SettingItem> items) {
        itemGroups.add(items);
    }

    private LocationSettingsDialog locationDialog;

    public void showLocationDialog() {
        // Created once and reused on later calls.
        if (locationDialog == null) {
            locationDialog = new LocationSettingsDialog(this.getActivity(), getString(R.string.settings_location_no_location_dialog_message),
                    new SettingsActionListener(this));
        }
        locationDialog.show();
    }

    /**
     * Features are applied before the rows refresh, so subclass changes to sections are in place
     * when values are pushed into them.
     */
    protected void applySettings(Settings settings) {
        this.settings = settings;
        applyFeatures(this.settings.getFeatures());
        refreshSections();
    }

    protected void refreshSections() {
        // Refresh sections with items
        for (Collection<? extends SettingItem> section : itemGroups) {
            refreshObservers(section);
        }
    }

    protected List<Collection<? extends SettingItem>> getItemGroups() {
        return itemGroups;
    }

    /**
     * Each observer refreshes itself from the state it reads.
     */
    public void refreshObservers(Collection<? extends ValueObserver> observers) {
        for (ValueObserver entry : observers) {
            entry.refresh();
        }
    }

    private void attachItems(Collection<? extends SettingItem> items) {
        for (SettingItem item : items) {
            // Runs on every resume, because visibleItems is rebuilt each time.
            item.setupListeners();
            visibleItems.add(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A non-null user_first_name marks data as already loaded. For example, when the user
        // returns from another screen the stored settings are reapplied without a new load.
        if (settings.user_first_name != null) {
            this.loadingRefresh.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADED);
            applySettings(settings);
        } else {
            reloadSettings();
        }

        // Cleared first so repeated resumes do not list the same row twice.
        visibleItems.clear();
        for (Collection<? extends SettingItem> section : itemGroups) {
            attachItems(section);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveChanges(false);
    }

    /**
     * Any enabled row counts as a change and is disabled so the next save does not count it again.
     * If one row out of two sections is enabled, sync becomes true and applyAppSettings runs once;
     * ignoreChanges=true forces that call even when no row was enabled.
     */
    protected void saveChanges(boolean ignoreChanges) {
        if (!suppressSync) {
            boolean sync = false;
            for (Collection<? extends SettingItem> section : getItemGroups()) {
                for (SettingItem entry : section) {
                    if (entry.isEnabled()) {
                        entry.setEnabled(false);
                        //resync events when birthday changes (add or delete activities)
                        if (entry instanceof BirthdayItem) {
                            // A birthday change removes the birthday collection activities and
                            // posts an update event, so activity lists rebuild.
                            ActivityModel activityModel = ActivityModel.getInstance();
                            activityModel.deleteBirthdayCollectionActivities();
                            EventBus.getDefault().post(new ActivitiesUpdatedEvent(true));
                        }
                        sync = true;
                    }
                }
            }

            if (ignoreChanges || sync) {
                SettingsController.getInstance().applyAppSettings(settings);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in this order: web history, closing the web page, the focused row,
        // cancelling the loader, and finally the back error dialog.
        if (webView != null && webViewContainer.getVisibility() == View.VISIBLE) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                showPage(null);
            }
            return true;
        }
        if (dispatchBack()) {
            return true;
        }
        // Cancelling a load still lets the back press go through.
        if (loader != null) {
            loader.cancel();
            return false;
        }
        // By default the error check is enabled but getBackErrorMessage returns null. A subclass
        // that returns a message blocks back and shows the message instead.
        if (isBackErrorEnabled()) {
            String backErrorMessage = getBackErrorMessage();
            if (backErrorMessage != null) {
                showErrorDialog(backErrorMessage, null);
                return true;
            }
        }
        return false;
    }

    protected void showErrorDialog(String message, DialogInterface.OnClickListener onClickListener) {
        // Not cancelable, so only OK closes it, and OK calls onClickListener when one is given.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_error_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, onClickListener);
        DialogHelper.showSafely(alertDialogBuilder.create());
    }

    public void setupFocusAndHelper() {
        focusOff.requestFocus();
        getBaseActivity().getHelper().hideKeyboard();
    }

    private boolean dispatchBack() {
        // A null event stands for a back press in dispatchEvent.
        return dispatchEvent(null);
    }

    private boolean dispatchEvent(MotionEvent event) {
        return dispatchEvent(event, null);
    }

    /**
     * Finds the first visible row whose view contains focus and lets it handle the event. A touch
     * inside that row, or one the row does not consume, returns false; if no row has focus the
     * result is false.
     */
    private boolean dispatchEvent(MotionEvent event, View focusedView) {
        // A detached fragment has no activity to inflate with, so nothing is dispatched.
        if (this.getActivity() == null) return false;
        for (SettingItem item : visibleItems) {
            View view = item.getView(LayoutInflater.from(this.getActivity()), getContentGroup());
            if (view != null && view.findFocus() != null) {
                if (event != null) {
                    if (CommonsViewUtils.getRectInContent(view, true, true, null, null).contains(
                            (int) event.getRawX(), (int) event.getRawY()) || !item.onTouchEvent(event)) {
                        return false;
                    }
                } else if (focusedView != null) {
                    // Check if the currently focused view is the given view
                    if (focusedView != view.findFocus() || !item.onTouchEvent(event)) {
                        return false;
                    }
                } else if (!item.onTouchEvent(event)) {
                    return false;
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final CameraController controller = CameraController.resetPreferences();
        switch (requestCode) {
            case 1:
                controller.handleCameraResult(CameraController.ActionType.PHOTO, resultCode, data, new UriPreviewListener(this));
                break;
            case 2:
                controller.handleCameraResult(CameraController.ActionType.PHOTO, resultCode, data, new UriOpenListener(this));
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    CoverController.getInstance().uploadCoverWithStickers(data.getData(), null);
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    FriendController.getInstance().updateProfilePhoto(data.getData(), null);
                }
                break;
            case 5:
                controller.handleActivityResult(resultCode, data, new StickerSendListener(this));
                break;
            case 6:
                controller.handleActivityResult(resultCode, data, new StickerSaveListener(this));
                break;
            case 7:
                // The result code is not checked: if location is now enabled app-wide, the app
                // setting is turned on and the subclass is notified.
                if (App.getInstance().isLocationEnabled()) {
                    getAppSettings().setLocationEnabled(true);
                    onLocationSettingsChanged();
                }
                break;
            case 8:
                // Code 8 is the target request code set in showVerificationFragment. The verified
                // number is stored in the current settings before the hook runs.
                if (resultCode == Activity.RESULT_OK
                        && data != null
                        && data.hasExtra("verification_number_key")) {

                    final Settings settings = getSettings();
                    settings.user_phone = data.getStringExtra("verification_number_key");
                    onPhoneVerified();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // currentPage is cleared along with the WebView so that a later showPage loads the page
        // again into the new one.
        if (webView != null)
            webView.destroy();
        webView = null;
        currentPage = null;
        super.onDestroyView();
    }

    // ******************************************** //
    // ************ LOADING ABOUT PAGES *********** //
    // ******************************************** //

    public static enum AboutPage {
        /**
         * loadPage loads the url of each constant.
         */
        TERMS_OF_USE("https://app.example/terms?nolayout"),
        PRIVACY("https://app.example/privacy?nolayout"),
        LICENSES("https://app.example/licenses/android?nolayout"),
        BLOG("http://blog.app.example"),
        SUPPORT("http://service.app.example");

        String url;

        AboutPage(String url) {
            this.url = url;
        }

        public String getUrl() {
            return this.url;
        }
    }

    /**
     * The last page loaded; loadPage skips reloading it.
     */
    AboutPage currentPage = null;

    /**
     * Acts as a toggle. It opens only when the container is hidden and page is non-null; any other
     * call, including showPage(null), hides the container and turns off the activity's progress
     * indicator.
     */
    public void showPage(AboutPage page) {
        if (webView == null) {
            webView = (WebView) webViewStub.inflate();
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return requestFocusOnTouch(v, event);
                }
            });
        }
        if (webViewContainer.getVisibility() == View.GONE && page != null) {
            loadPage(page);
            webViewContainer.setVisibility(View.VISIBLE);
            webView.requestFocus();
        } else {
            webViewContainer.setVisibility(View.GONE);
            BaseActivity baseActivity = getBaseActivity();
            if (baseActivity != null) {
                baseActivity.setProgressBarIndeterminateVisibility(false);
            }
        }
    }

    private static boolean requestFocusOnTouch(View v, MotionEvent event) {
        if (!v.hasFocus()) {
            v.requestFocus();
        }
        // Returns false so the WebView still handles the touch after taking focus.
        return false;
    }

    private void loadPage(AboutPage page) {
        // Showing the same page again keeps its loaded state instead of reloading.
        if (page.equals(currentPage)) {
            return;
        }
        currentPage = page;
        webView.setWebViewClient(new AboutWebClient(this));
        webView.clearView();
        webView.loadUrl(page.url);
    }

    public void showCoverPicker() {
        ImageRequestBuilder requestBuilder =
                new ImageRequestBuilder(this, 2, 3, 5, false)
                        .setUrl(getString(R.string.set_cover_dialog_title))
                        .setFlagTwo(false)
                        .setAllowMemoryCache(false);
        CameraController.resetPreferences().launchCameraOrPicker(requestBuilder, null);
    }

    public void showPhotoPicker() {
        // Differs from showCoverPicker in its numbers and title and in setting cache-only.
        ImageRequestBuilder requestBuilder =
                new ImageRequestBuilder(this, 1, 4, 6, false)
                        .setUrl(getString(R.string.set_photo_dialog_title))
                        .setCacheOnly(true)
                        .setFlagTwo(false)
                        .setAllowMemoryCache(false);
        CameraController.resetPreferences().launchCameraOrPicker(requestBuilder, null);
    }

    public void showPasswordPrompt(String message, boolean isDelete) {
        Activity activity = getActivity();
        // isDelete is passed on as the dialog's flag; TextPromptListener carries the message.
        new PasswordDialog(activity, isDelete
                , activity.getString(R.string.settings_change_email_password_confirmation)
                , activity.getString(R.string.settings_me_verify_password_set)
                , new TextPromptListener(this, message)).showDialog();
    }

    public void showVerificationFragment() {
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Removes any existing "validation" fragment so only one verification dialog is on screen.
        Fragment prev = getFragmentManager().findFragmentByTag("validation");
        if (prev != null) {
            ft.remove(prev);
        }

        VerificationFragment verificationFragment = VerificationFragment.newInstance();
        // Request code 8 sends the result to case 8 of onActivityResult.
        verificationFragment.setTargetFragment(this, 8);
        verificationFragment.show(ft, "validation");
    }

    public void showAccountOptions() {
        // Disable runs a ToggleSettingTask at once; delete asks for confirmation and then for a
        // password.
        final DialogBuilder builder = new DialogBuilder(getActivity())
            .setTitle((CharSequence) getString(R.string.settings_disable_description));
        builder.addLabelItem(getString(R.string.settings_disable_account), new Runnable() {
            @Override
            public void run() {
                disableAccount();
            }
        });
        builder.addLabelItem(getString(R.string.settings_delete_account), new Runnable() {
            @Override
            public void run() {
                showDeleteConfirmation();
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_cancel));
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void disableAccount() {
        new ToggleSettingTask(this, null, true).execute();
    }

    private void showDeleteConfirmation() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.settings_delete_confirmation)
                .setPositiveButton(R.string.settings_delete_account, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDeleteConfirmed(dialog, which);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        DialogHelper.showSafely(alertDialog);
    }
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        showDeletePasswordDialog(false);
    }
    /**
     * Package-private, so other classes in this package can show the prompt again with
     * failedToLogin set.
     */
    void showDeletePasswordDialog(boolean failedToLogin) {
        Activity activity = getActivity();
        new PasswordDialog(activity, failedToLogin
                , activity.getString(R.string.settings_delete_password_confirmation)
                , activity.getString(R.string.settings_delete)
                , new TextCancelListener(this)).showDialog();
    }

    // ******************************************** //
    // ************* ABSTRACT METHODS ************* //
    // ******************************************** //

    protected abstract SettingsLoader createLoader();

    protected abstract void initViews();

    protected abstract void applyFeatures(Features features);

    /**
     * Returning a non-null message makes onBackPressed show it and keep the screen.
     */
    protected String getBackErrorMessage() {
        return null;
    }

    protected void onPhoneVerified() { }

    /**
     * A password check failed for another reason than a wrong password: the rows show the stored
     * values again.
     */
    void onPasswordTaskFailed() {
        refreshSections();
    }

    /**
     * A settings change was sent (or failed): the rows show the settings as they now stand.
     */
    void onSettingsUpdated() {
        refreshSections();
    }

    /**
     * Empty hooks around a load for subclasses to override.
     */
    protected void onAfterLoad() { }

    protected void onBeforeLoad() { }

    protected void onLocationSettingsChanged() { }

    /**
     * Subclasses return false to skip the back error check.
     */
    protected boolean isBackErrorEnabled() {
        return true;
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() { }

    /**
     * The layout must contain every id that the view binding requires.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.settings_fragment;
    }
}
