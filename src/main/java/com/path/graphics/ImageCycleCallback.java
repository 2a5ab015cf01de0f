/*
 * After a fade swaps in a pending image, asks the loader to fetch the next URL, but only while its
 * view still exists.
 */
package com.path.graphics;

import com.path.views.FadingImagesImageView;

class ImageCycleCallback implements TransitionListener {
    final FadingImageLoader owner;

    ImageCycleCallback(FadingImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        FadingImagesImageView imageView = owner.viewRef.get();
        if (imageView != null) {
            owner.showNext(imageView);
        }
    }
}
