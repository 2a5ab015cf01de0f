/*
 * A contract for views that report padding on four sides around the photo they display.
 */
package com.path.base.views;

public interface ImageViewWithPhotoPadding {

    int getPhotoPaddingTop();
    int getPhotoPaddingLeft();
    int getPhotoPaddingBottom();
    int getPhotoPaddingRight();

}
