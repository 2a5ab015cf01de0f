package com.path.graphics;

class FriendsListCoverProcessor$1$1 implements Runnable {
   final FriendsListCoverProcessor$1 listener;

   FriendsListCoverProcessor$1$1(FriendsListCoverProcessor$1 listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      // The notifier is read when the runnable runs, so one set after the animation started is
      // still called, and a null one is skipped.
      FriendsListCoverProcessor.CoverProcessorNotifier notifier = this.listener.processor.notifier;
      if(notifier != null) {
         notifier.onCoverLoaded();
      }

   }
}
