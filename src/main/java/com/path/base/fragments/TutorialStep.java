package com.path.base.fragments;

/**
 * Text and colors for one tutorial page; a null footer is allowed.
 */
public interface TutorialStep {
    String getTitle();
    String getSubtitle();
    String getBody();
    TutorialColors getAction();
    String getFooter();
    String getCaption();
    int getItemCount();
}
