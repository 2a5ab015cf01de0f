package com.path.activities.settings;

import com.path.R;
import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.common.util.guava.Lists;
import com.path.model.UserModel;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.User;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Claims, deactivates or reactivates the user's open (public) account id.
 */
public class OpenAccountSettingsFragment extends KirbySettingsFragment {
    static final int STATE_ACTIVE = 1;
    static final int STATE_NO_ID = 2;
    static final int STATE_INACTIVE = 3;

    /**
     * The one server call running for this screen, if any.
     */
    Disposable pendingSubscription;
    int accountState = STATE_NO_ID;

    private final List<SettingItem> items = Lists.newArrayList(new SettingItem[]{new OpenIdSettingsItem(this)});

    @Override
    protected void buildSettings() {
        addSection(R.string.open_id_activate, 0, 0, 0, items, false);
    }

    @Override
    protected void refreshSections() {
        User me = UserModel.getInstance().loadMe();
        if (me != null && me.isPublicAccount()) {
            accountState = STATE_ACTIVE;
        } else if (me != null && StringUtils.isNotEmpty(me.openId)) {
            accountState = STATE_INACTIVE;
        } else {
            accountState = STATE_NO_ID;
        }
        super.refreshSections();
    }

    @Override
    protected void onFeaturesLoaded(Features features) {
    }

    void goBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        if (pendingSubscription != null) {
            pendingSubscription.dispose();
            pendingSubscription = null;
        }
        super.onDestroyView();
    }
}
