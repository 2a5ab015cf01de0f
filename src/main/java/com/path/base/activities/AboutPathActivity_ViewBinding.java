/*
 * Butter Knife binder that finds the required WebView by id and stores it in the activity's field
 * when constructed, then nulls that field on unbind. Clearing the target makes unbind one-shot, so
 * a second call throws IllegalStateException.
 */
package com.path.base.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class AboutPathActivity_ViewBinding implements Unbinder {
  private AboutPathActivity target;

  public AboutPathActivity_ViewBinding(AboutPathActivity target, View source) {
    this.target = target;

    target.aboutWebview = Utils.findRequiredViewAsType(source, R.id.about_webview, "field 'aboutWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    AboutPathActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aboutWebview = null;
  }
}
