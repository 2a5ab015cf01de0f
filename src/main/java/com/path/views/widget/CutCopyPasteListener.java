package com.path.views.widget;

/**
 * Told when text is cut, copied or pasted in an edit text, and when the text menu shows or
 * hides. Cut and copy need no answer unless a listener wants one.
 */
public interface CutCopyPasteListener {
    default void onCut() {
    }

    default void onCopy() {
    }

    void onPaste();

    void onShown();

    void onHidden();
}
