package com.path.base.util;

/**
 * Told whether a crop step (preparing the image, writing the cropped file) worked.
 */
public interface CropListener {
    void onSuccess();

    void onFailure();
}
