package com.path.util;

import android.view.View;

/**
 * Callback for clicks on links in text.
 */
public interface ILinkedTextOnClick {
    /**
     * Receives the link's URL and the view whose text was clicked.
     */
    public void onLinkClicked(String url, View widget);
}
