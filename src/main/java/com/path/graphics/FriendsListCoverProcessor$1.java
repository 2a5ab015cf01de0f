package com.path.graphics;

import android.view.animation.Animation;

import com.path.base.util.ThreadUtil;

class FriendsListCoverProcessor$1 implements Animation.AnimationListener {
   private final Runnable endRunnable;
   final FriendsListCoverProcessor processor;

   FriendsListCoverProcessor$1(FriendsListCoverProcessor processor) {
      this.processor = processor;
      this.endRunnable = new FriendsListCoverProcessor$1$1(this);
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      // Posting this to the main handler runs the callback after the current animation callback
      // returns.
      ThreadUtil.getMainHandler().post(this.endRunnable);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }
}
