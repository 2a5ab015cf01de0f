/*
 * Callback contract for bubble text fields: reports typed text or a picked object.
 */
package com.path.base.views.bubbleview;

public interface IBubbleEditText {
    interface EditTextCallback {
        void onTextEntered(String text);
        void onObjectSelected(Object object);
    }
}
