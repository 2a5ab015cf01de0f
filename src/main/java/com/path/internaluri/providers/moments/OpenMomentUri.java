package com.path.internaluri.providers.moments;

import android.app.Activity;

import com.path.base.activities.OpenMomentDetailFragment;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.server.path.model2.Moment;

/**
 * Opens an open (public) moment in its detail screen, with the suggestion data that led there.
 * The moment itself rides along when the caller has it; otherwise the screen loads it by id.
 */
@UriClass(internalUri = "path://moments/{momentId}/open")
public class OpenMomentUri extends MomentsInternalUriProvider {

    public transient Moment moment;
    /**
     * Photo to show first; the screen clears it once shown.
     */
    public Integer photoIndex;
    public String refererTab;
    public String suggestionBucket;
    public String suggestionSource;

    public OpenMomentUri() {
    }

    public OpenMomentUri(String momentId) {
        super(momentId);
    }

    public OpenMomentUri(Moment moment) {
        super(moment.id);
        this.moment = moment;
    }

    public OpenMomentUri(Moment moment, Integer photoIndex) {
        this(moment);
        this.photoIndex = photoIndex;
    }

    public String getRefererTab() {
        return refererTab;
    }

    public void setRefererTab(String refererTab) {
        this.refererTab = refererTab;
    }

    public String getSuggestionBucket() {
        return suggestionBucket;
    }

    public void setSuggestionBucket(String suggestionBucket) {
        this.suggestionBucket = suggestionBucket;
    }

    public String getSuggestionSource() {
        return suggestionSource;
    }

    public void setSuggestionSource(String suggestionSource) {
        this.suggestionSource = suggestionSource;
    }

    public OpenMomentUri withRefererTab(String refererTab) {
        this.refererTab = refererTab;
        return this;
    }

    public OpenMomentUri withSuggestionBucket(String suggestionBucket) {
        this.suggestionBucket = suggestionBucket;
        return this;
    }

    public OpenMomentUri withSuggestionSource(String suggestionSource) {
        this.suggestionSource = suggestionSource;
        return this;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean forResult) {
        callback.handleProviderFragment(this, PortraitFragmentActivity.class, OpenMomentDetailFragment.class, forResult);
    }
}
