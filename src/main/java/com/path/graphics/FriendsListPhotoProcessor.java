package com.path.graphics;

import com.path.R;

public class FriendsListPhotoProcessor extends CircularPhotoProcessor {
    public FriendsListPhotoProcessor() {
        // The same dimension is used for width and height, so the circle is round.
        super(R.dimen.friends_carousel_image_dimension, R.dimen.friends_carousel_image_dimension, "FriendsListPhoto");
    }
}
