package com.path.views.listeners;

import android.view.View;

import com.path.base.views.listeners.BaseProfilePhotoClickUtil;
import com.path.views.widget.FeedLayoutCache;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyProfilePhotoClickUtil extends BaseProfilePhotoClickUtil {

    @Inject
    public KirbyProfilePhotoClickUtil() {
    }

    /**
     * A photo inside a reactions row cannot be clicked while that row is dragged. Any other
     * parent always allows the click.
     */
    @Override
    protected boolean isPhotoClickable(View v) {
        return !(v.getParent() instanceof FeedLayoutCache) || !((FeedLayoutCache)v.getParent()).isClickBlocked();
    }

    /**
     * view param can be used for determining if reaction view is opened or not
     */
    @Override
    protected boolean isPhotoLongClickable(View v) {
        return !(v.getParent() instanceof FeedLayoutCache) || !((FeedLayoutCache)v.getParent()).isClickBlocked();
    }
}
