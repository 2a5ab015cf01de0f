package com.path.base.fragments;

/**
 * The longest title, body and footer over a tutorial's steps (see TutorialTextMeasurer); footer is
 * null when no step has one.
 */
public class LongestTutorialTexts {
    public final String title;
    public final String body;
    public final String footer;

    public LongestTutorialTexts(String title, String body, String footer) {
        this.title = title;
        this.body = body;
        this.footer = footer;
    }
}
