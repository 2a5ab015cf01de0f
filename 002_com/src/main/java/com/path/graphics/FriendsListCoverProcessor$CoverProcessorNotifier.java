package com.path.graphics;

public interface FriendsListCoverProcessor$CoverProcessorNotifier {
   /**
    * Called on the main thread after the cover's fade-in animation finishes.
    */
   void onCoverLoaded();
}
