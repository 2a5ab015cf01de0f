/*
 * Sticker keyboard callbacks for the share screen. The only sticker view offered is the activity's
 * root view, wrapped in a FitsSystemWindowsHelper. It reports no visible pager and zero pages, and
 * the attach and dismiss events do nothing.
 */
package com.path.activities.composers;

import com.path.base.activities.StickerKeyboardCallbacks;
import com.path.base.activities.StickerKeyboardDialogFragment;
import com.path.base.views.helpers.FitsSystemWindowsHelper;
import com.path.common.util.guava.Lists;

import java.util.List;

class StickerHelperProvider implements StickerKeyboardCallbacks {
  final ShareMomentActivity activity;
  private List<FitsSystemWindowsHelper> helpers;

  StickerHelperProvider(ShareMomentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void attachTo(StickerKeyboardDialogFragment dialog) {
  }

  @Override
  public void onDismiss() {
  }

  @Override
  public List<FitsSystemWindowsHelper> getStickerViews() {
    // The list is built on the first request and the same list is returned after that, so it keeps
    // the root view it wrapped at that time.
    if (helpers == null) {
      helpers = Lists.newArrayList(new FitsSystemWindowsHelper[]{FitsSystemWindowsHelper.forView(activity.root)});
    }
    return helpers;
  }

  @Override
  public boolean isPagerVisible() {
    return false;
  }

  @Override
  public int getPageCount() {
    return 0;
  }
}
