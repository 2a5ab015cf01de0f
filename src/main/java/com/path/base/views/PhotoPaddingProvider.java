/*
 * Supplies the left, right, top and bottom paddings to apply around a photo.
 */
package com.path.base.views;

public interface PhotoPaddingProvider {
  int getPhotoPaddingLeft();
  int getPhotoPaddingRight();
  int getPhotoPaddingTop();
  int getPhotoPaddingBottom();
}
