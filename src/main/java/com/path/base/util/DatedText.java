/*
 * Pairs a piece of text with the DateDiff it refers to.
 */
package com.path.base.util;

public class DatedText {

    public final String text;
    public final DateDiff dateDiff;

    public DatedText(String text, DateDiff dateDiff) {
        this.text = text;
        this.dateDiff = dateDiff;

    }
}
