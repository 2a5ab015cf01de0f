/*
 * Fills an array indexed by Version ordinal that gives V3 through V6 the labels 1 to 4, and any
 * other constant keeps 0.
 */
package com.path.base.util;

// Maps HttpRequestBuilder.Version ordinals to switch case labels.
class VersionSwitchMap {
  static final int[] VERSION = new int[HttpRequestBuilder.Version.values().length];

  static {
    try {
      // A NoSuchFieldError for one constant is caught, so the remaining assignments still run.
      VERSION[HttpRequestBuilder.Version.V3.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {}
    try {
      VERSION[HttpRequestBuilder.Version.V4.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {}
    try {
      VERSION[HttpRequestBuilder.Version.V5.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {}
    try {
      VERSION[HttpRequestBuilder.Version.V6.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {}
  }
}
