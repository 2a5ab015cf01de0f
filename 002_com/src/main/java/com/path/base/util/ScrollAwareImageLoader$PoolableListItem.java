package com.path.base.util;

import android.view.View;

/**
 * One queued image request. prepare shows a placeholder when it is queued, and render starts the
 * real load.
 */
public interface ScrollAwareImageLoader$PoolableListItem<Id> {
    public void setItemId(Id id);
    public Id getItemId();
    public Integer getTag();
    public void setTag(Integer tag);
    public String getUrl();
    public void prepare(ImageLoader delegate);
    public void render(ImageLoader delegate);
    public View getView();
}
