package com.path.internaluri.providers.moments;

import android.app.Activity;

import com.path.activities.PermalinkFragment;
import com.path.base.activities.FragmentActivity;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriParam;

/**
 * Base for every link that names a moment. The moment opens in its permalink unless a subclass
 * picks another screen; each subclass template uses the subset of these parameters it needs.
 */
public abstract class MomentsInternalUriProvider extends BaseInternalUriProvider {

    @UriParam
    String momentId;
    @UriParam
    String momentShortHash;
    @UriParam
    String commentId;
    @UriParam
    Boolean showKeyboard;

    protected MomentsInternalUriProvider() {
    }

    protected MomentsInternalUriProvider(String momentId) {
        this.momentId = momentId;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getMomentShortHash() {
        return momentShortHash;
    }

    public String getCommentId() {
        return commentId;
    }

    public boolean shouldShowKeyboard() {
        return showKeyboard != null && showKeyboard;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean forResult) {
        callback.handleProviderFragment(this, FragmentActivity.class, PermalinkFragment.class, forResult);
    }
}
