/*
 * Mutable holder for a row's author photo view; MomentItemHolder sets the field after
 * construction.
 */
package com.path.views.moment;

import com.path.views.widget.CacheableProfilePhotoWithReaction;

public class ProfilePhotoHolder {
    public CacheableProfilePhotoWithReaction profilePhoto;
}
