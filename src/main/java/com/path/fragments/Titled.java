/*
 * Requires a title string exposed through getTitle2.
 */
package com.path.fragments;

public interface Titled {
  String getTitle2();
}
