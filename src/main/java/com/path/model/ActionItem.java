package com.path.model;

/**
 * One entry of an action dialog: an icon drawable and the text shown beside it. The dialog's
 * list adapter shows {@link #toString()} as the row text.
 */
public class ActionItem {
    public final int resId;
    public final String text;

    public ActionItem(int resId, String text) {
        this.resId = resId;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
