/*
 * Clickable text span that opens a fixed URL through UrlPreviewHelper with its shared session. The
 * stored TextView's context is cast to BaseActivity, so that view must live in a BaseActivity or
 * the click throws ClassCastException.
 */
package com.path.activities.settings;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.path.base.activities.BaseActivity;
import com.path.base.util.UrlPreviewHelper;

class UrlClickableSpan extends ClickableSpan {
    final BackupSetting owner;
    final TextView view;
    final String url;

    UrlClickableSpan(BackupSetting owner, TextView view, String url) {
        this.owner = owner;
        this.view = view;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        UrlPreviewHelper.getInstance().openUrl((BaseActivity) view.getContext(), url, UrlPreviewHelper.getInstance().session);
    }
}
