/*
 * Holds one photo's shape category (1 landscape through 5 tall), its aspect ratio and its pixel
 * size for row layout. toString names the category and returns null for any other code, such as a
 * reset 0.
 */
package com.path.fragments;

class PhotoSpec {
  public int category;
  public float aspectRatio;
  public float width;
  public float height;
  final PhotoRowDecoration owner;

  public PhotoSpec(PhotoRowDecoration owner, int category, float aspectRatio, float width, float height) {
    this.owner = owner;
    this.category = category;
    this.aspectRatio = aspectRatio;
    this.width = width;
    this.height = height;
  }

  @Override
  public String toString() {
    switch (category) {
      case 1: return "LANDSCAPE";
      case 2: return "PORTRAIT";
      case 3: return "SQUARE";
      case 4: return "PANORAMA";
      case 5: return "TALL";
    }
    return null;
  }
}
