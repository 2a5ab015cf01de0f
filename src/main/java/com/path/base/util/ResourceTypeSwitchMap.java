/*
 * Fills an int array indexed by ResourceType ordinal with the labels 1 to 4, and any constant left
 * unassigned keeps 0.
 */
package com.path.base.util;

// Maps MyMediaPlayer.ResourceType ordinals to switch case labels.
class ResourceTypeSwitchMap {
  static final int[] RESOURCE_TYPE = new int[MyMediaPlayer.ResourceType.values().length];

  static {
    // Each assignment has its own try, so a constant missing at runtime raises NoSuchFieldError
    // for that entry alone.
    try {
      RESOURCE_TYPE[MyMediaPlayer.ResourceType.ASSET_FILE_DESCRIPTOR.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {}
    try {
      RESOURCE_TYPE[MyMediaPlayer.ResourceType.URL.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {}
    try {
      RESOURCE_TYPE[MyMediaPlayer.ResourceType.ITUNES_URL.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {}
    try {
      RESOURCE_TYPE[MyMediaPlayer.ResourceType.FILE.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {}
  }
}
