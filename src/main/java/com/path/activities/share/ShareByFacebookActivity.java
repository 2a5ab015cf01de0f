/*
 * Friend-finder screen listing Facebook friends, split into those with a pathUser and those
 * without. onCreate requests Facebook authorization, builds the error dialog and starts a features
 * prefetch. Successful authorization calls start, which runs the friends task; its result is split
 * into sections by a second task and set as the adapter. The features answer may arrive before or
 * after the adapter exists. It is kept in facebookEnabled and applied both by the prefetch
 * listener and by createSectionAdapter.
 */
package com.path.activities.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.network.WebServicePrefetcher;
import com.path.base.views.SectionAdapter;
import com.path.common.util.guava.Maps;
import com.path.facebook.FacebookHandler;
import com.path.server.facebook.model.FacebookUser;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.User;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareByFacebookActivity extends FriendFinderBaseActivity {
    FriendFinderAdapter facebookAdapter;
    Dialog alertDialog;
    /**
     * Null until the features prefetch answers, meaning the Facebook section's visibility has not
     * been decided yet.
     */
    Boolean facebookEnabled;
    /**
     * Kept in a field so onDestroy can remove the same listener instance it added.
     */
    private final WebServicePrefetcher.PrefetchListener<Features> prefetchListener = new ShareByFacebookActivity$1(this);

    final Set<FacebookHandler.FbPermission> permissions;
    final FacebookHandler.AuthCallback authCallback;

    public ShareByFacebookActivity() {
        this.permissions = FacebookHandler.FbPermissionSetFactory.createDefaultSet();
        this.authCallback = new ShareByFacebookActivity$2(this, this);
    }

    @Override
    SectionAdapter createAdapter() {
        // Initial adapter before friends load: both sections built but empty.
        return createSectionAdapter(null, null);
    }

    SectionAdapter createSectionAdapter(List<User> matchedPlusContacts, List<FacebookUser> matchedFacebook) {
        FriendFinderAdapter contactsAdapter = new FriendFinderAdapter(this, getHelper().getWebServiceClient(), getHelper().userSession, imageLoader, shareButtonListener, true);
        // Replaced on every call, so the prefetch listener toggles whichever adapter was built
        // last.
        facebookAdapter = new FriendFinderAdapter(this, getHelper().getWebServiceClient(), getHelper().userSession, imageLoader, shareButtonListener, true) ;

        if (matchedPlusContacts != null) {
            contactsAdapter.addPathUsers(matchedPlusContacts);
        }
        if (matchedFacebook != null) {
            facebookAdapter.addFacebookUsers(matchedFacebook);
        }
        SectionAdapter sectionAdapter = new SectionAdapter(this);
        sectionAdapter.addSection(new FriendFinderBaseActivity.FriendSection(getString(2131296730), true, contactsAdapter));
        sectionAdapter.addSection(new FriendFinderBaseActivity.FriendSection(getString(2131296725), true, facebookAdapter));
        // Applies the features answer if it came first; otherwise the prefetch listener applies it
        // when it arrives.
        if (facebookEnabled != null) {
            if (facebookEnabled) {
                facebookAdapter.show();
            } else {
                facebookAdapter.hide();
            }
        }
        return sectionAdapter;
    }

    @Override
    protected String getEmptyMessage() {
        return null;
    }

    @Override
    protected void onRefresh() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setScreenTitle(2131296729);
        // No friends load until this authorization succeeds and the callback calls start.
        getHelper().getFacebookHandler().authorize(this.permissions, this.authCallback);
        alertDialog = new AlertDialog.Builder(this).setTitle(2131296567).setMessage(2131296554).setPositiveButton(2131296492, null).create();
        alertDialog.setOnDismissListener(new ShareByFacebookActivity$3(this));
        getHelper().getAnalyticsReporter().track(AnalyticsReporter.Event.FriendFinderMethodVisited, "method", "facebook");
        GetSupportedFeaturesPrefetcher.getInstance().addListener(prefetchListener);
        GetSupportedFeaturesPrefetcher.getInstance().prefetch();
    }

    final void start() {
        // Only the keys matter: the sectioning task calls containsKey on them, and the values stay
        // null.
        Map sharingIds = Maps.newHashMap();
        for (String id : getHelper().userSession.getSharedFacebookIds()) {
            sharingIds.put(id, null);
        }
        new ShareByFacebookActivity$4(this, this, getString(2131297062), sharingIds).execute();
    }

    @Override
    protected void onDestroy() {
        GetSupportedFeaturesPrefetcher.getInstance().removeListener(prefetchListener);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Any returned result, including from the Facebook authorization flow, closes this screen.
        finish();
    }

    @Override
    protected String getName() {
        return getString(2131296731);
    }
}
