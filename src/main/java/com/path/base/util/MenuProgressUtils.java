/*
 * Shows the menu's progress item and starts the animation on its action view, or hides the item
 * and clears the animation.
 */
package com.path.base.util;

import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;

import com.path.R;

public class MenuProgressUtils {
  public static void setProgressAnimation(Menu menu, Animation animation, boolean repeat) {
    MenuItem progressItem = menu.findItem(R.id.progress);
    if(progressItem != null) {
      // A false repeat or a null animation hides the item, and a menu without the item is left
      // untouched.
      if(repeat && animation != null) {
        progressItem.setVisible(true);
        progressItem.getActionView().startAnimation(animation);
      } else {
        progressItem.setVisible(false);
        progressItem.getActionView().clearAnimation();
      }
    }
  }
}
