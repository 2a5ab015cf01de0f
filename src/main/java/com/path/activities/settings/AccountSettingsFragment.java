package com.path.activities.settings;

import android.os.Bundle;
import android.view.View;

import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.events.user.FetchedUserCoverEvent;
import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.base.fragments.settings.bubble.UserInfo;
import com.path.common.util.guava.Lists;
import com.path.model.CoverModel;
import com.path.model.KirbyUserModel;
import com.path.model.UserModel;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.User;
import com.path.server.path.response2.SettingsResponse.Settings;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The user's own account: cover and photo, name, about, e-mail, phone, password, gender, birthday,
 * profile link, and disabling or deleting the account.
 */
public class AccountSettingsFragment extends KirbySettingsFragment {
    UserSession userSession;
    KirbyUserModel userModel;

    /**
     * What the cover row shows; filled from the settings, the stored own user and her stored cover each time they load,
     * and its photo and cover again once her cover is fetched after a new profile picture or cover.
     */
    final UserInfo user = new UserInfo();

    /**
     * Leaving an edited field sends what was typed.
     */
    final View.OnFocusChangeListener focusListener = this::onFieldFocusChanged;

    final AccountSettingsCoverItem coverSection = new AccountSettingsCoverItem(this);

    final List<SettingItem> mainRows = Lists.newArrayList(new SettingItem[]{
            coverSection,
            new FirstNameItem(this),
            new LastNameItem(this),
            new InfoItem(this),
            new GenderItem(this),
            new BirthdayItem(this),
            new UserUrlSetting(this)});
    private final List<SettingItem> loginRows = Lists.newArrayList(new SettingItem[]{
            new EmailItem(this),
            new PhoneItem(this),
            new PasswordItem(this)});
    private final List<SettingItem> accountRows = Lists.newArrayList(new SettingItem[]{
            new AccountDisableItem(this)});

    @Override
    protected void buildSettings() {
        addSection(R.string.settings_section_title_profile, 0, 0, 0, mainRows, true);
        addSection(R.string.settings_me_email, 0, 0, 0, loginRows, true);
        addSection(R.string.settings_disable_account, 0, R.string.settings_disable_description, 0, accountRows, false);
    }

    @Override
    protected void applySettings(Settings settings) {
        user.setDisplayName(StringUtils.trimToEmpty(StringUtils.defaultString(settings.user_first_name) + " " + StringUtils.defaultString(settings.user_last_name)));
        user.setGender(StringUtils.isNotBlank(settings.user_gender) ? User.Gender.valueOf(settings.user_gender) : User.Gender.unspecified);
        User me = UserModel.getInstance().loadMe();
        if (me != null) {
            user.setPhotoUrl(me.getPhotoUrl());
            Cover cover = CoverModel.getInstance().get(me.id);
            user.setCoverUrl(cover != null ? cover.mediumUrl : null);
        }
        super.applySettings(settings);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        EventBus.getDefault().register(this, FetchedUserCoverEvent.class);
    }

    public void onEventMainThread(FetchedUserCoverEvent event) {
        User owner = event.isError() ? null : event.getCover().getUser();
        User me = UserModel.getInstance().loadMe(); // the cover may hold her user as it was before the upload
        if (owner != null && me != null && owner.id.equals(me.id)) {
            user.setPhotoUrl(me.getPhotoUrl());
            user.setCoverUrl(event.getCover().mediumUrl);
            coverSection.refresh();
        }
    }

    @Override
    protected void onFeaturesLoaded(Features features) {
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.settings_section_title_profile);
    }

    public Settings getUserSettings() {
        return getSettings();
    }

    public Settings getAccount() {
        return getSettings();
    }

    public void updateRows(List<SettingItem> rows) {
        refreshObservers(rows);
    }

    public void changeCover() {
        showCoverPicker();
    }

    public void changePicture() {
        showPhotoPicker();
    }

    public void disableAccount() {
        showAccountOptions();
    }

    /**
     * A new phone number counts only once it is verified by SMS.
     */
    public void onPhoneChanged() {
        showVerificationFragment();
    }

    /**
     * The password row opens its own screen; the field being edited is left first, so its change
     * is sent.
     */
    public void onPasswordTouched() {
        View focused = getView() != null ? getView().findFocus() : null;
        if (focused != null) {
            focused.clearFocus();
        }
    }

    /**
     * The new address is sent once the user confirms with the password.
     */
    public void changeEmail(String email, boolean failedBefore) {
        showPasswordPrompt(email, failedBefore);
    }

    private void onFieldFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            saveChanges(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        App.coordinator.trackTiming("settings_account", lastResumeTime);
    }
}
