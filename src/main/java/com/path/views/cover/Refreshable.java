/*
 * A single-method callback through which an object is told that the cover changed.
 */
package com.path.views.cover;

public interface Refreshable {
    public void onCoverChanged();
}
