/*
 * Supplies the text, accent, background and dot colors for one tutorial page.
 */
package com.path.base.fragments;

public interface TutorialColors {
    int getTextColor();
    int getAccentColor();
    int getBackgroundColor();
    int getDotColor();
}
