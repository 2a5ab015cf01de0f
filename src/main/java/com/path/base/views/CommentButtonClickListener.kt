/*
 * Opens the popup owner's permalink on click, then dismisses that popup.
 */
package com.path.base.views

import android.view.View

internal class CommentButtonClickListener(private val popup: ViewCountPopup) : View.OnClickListener {
  override fun onClick(view: View?) {
    popup.owner.openPermalink()
    popup.dismiss()
  }
}
