/*
 * A text span that opens its link text with UrlPreviewHelper's shared session when clicked.
 */
package com.path.views.cover;

import android.text.style.ClickableSpan;
import android.view.View;

import com.path.base.activities.BaseActivity;
import com.path.base.util.UrlPreviewHelper;

class LinkClickSpan extends ClickableSpan {
    final FeedCoverRow owner;
    final View view;
    final String linkText;

    LinkClickSpan(FeedCoverRow owner, View view, String linkText) {
        this.owner = owner;
        this.view = view;
        this.linkText = linkText;
    }

    @Override
    public void onClick(View view) {
        // Uses the view given to the constructor, not the clicked one, and casts its context to
        // BaseActivity, so that view must belong to a BaseActivity.
        UrlPreviewHelper.getInstance().openUrl((BaseActivity) (this.view.getContext()), linkText, UrlPreviewHelper.getInstance().session);
    }
}
