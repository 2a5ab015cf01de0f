/*
 * Text field that tells a listener after the platform has handled cut, copy or paste from its text
 * context menu.
 */
package com.path.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ContextCatcheableEditText extends EditText {
    /**
     * Null means the onCut, onCopy and onPaste hooks do nothing.
     */
    private CutCopyPasteListener cutCopyPasteListener;

    public void setOnCutCopyPasteListener(CutCopyPasteListener onCutCopyPasteListener) {
        cutCopyPasteListener = onCutCopyPasteListener;
    }

    public ContextCatcheableEditText(Context context) {
        super(context);
    }

    public ContextCatcheableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextCatcheableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The platform action runs first, so the listener sees the text after the change; the
        // listener is called even if this returns false, and the result is passed back unchanged.
        boolean superRet = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.cut:
                onCut();
                break;
            case android.R.id.copy:
                onCopy();
                break;
            case android.R.id.paste:
                onPaste();
                break;
        }
        return superRet;
    }

    /**
     * Public, so these hooks can also be called directly to notify the listener.
     */
    public void onCut() {
        if (cutCopyPasteListener != null) {
            cutCopyPasteListener.onCut();
        }
    }

    public void onCopy() {
        if (cutCopyPasteListener != null) {
            cutCopyPasteListener.onCopy();
        }
    }

    public void onPaste() {
        if (cutCopyPasteListener != null) {
            cutCopyPasteListener.onPaste();
        }
    }
}
