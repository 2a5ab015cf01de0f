/*
 * The contract the scroll-aware loader uses to tag, key, preview and finally render a deferred
 * image request.
 */
package com.path.base.util;

import android.view.View;

public interface RenderRequest<Id> {
    Id getId();
    void setId(Id id);

    void renderIfStale(ImageDrawableSetter loader);
    void render(ImageDrawableSetter loader);

    View getView();

    int getKey();
    void setKey(int key);
}
