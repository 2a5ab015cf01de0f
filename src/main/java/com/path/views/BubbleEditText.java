/*
 * A wrapping layout of tagged item views followed by one EditText, which always stays the last
 * child. addItem inserts items before the input and hides the hint; removeItem restores the hint
 * once no items remain. The callback gets two signals: text entered via the keyboard's Done
 * action, and a request to remove the last item on backspace in an empty input. The view does not
 * change itself for these signals; the callback owner calls addItem or removeItem. Tapping the
 * layout focuses the input and opens the soft keyboard.
 */
package com.path.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.path.R;
import com.path.util.ActivityHelper;
import com.path.base.views.WrapViewsLayout;
import com.path.common.util.ViewTags;

import roboguice.RoboGuice;

public class BubbleEditText extends WrapViewsLayout {
    public interface EditTextCallback {
        void onTextEntered(String text);
        void onItemRemoved(Object item);
    }

    /**
     * Called without a null check from the key and editor listeners, so it must be set before the
     * user types.
     */
    EditTextCallback editTextCallback;

    public interface OnItemsChangedCallback {
        void onItemsChanged();
    }

    /**
     * Notified only by addItem; removeItem does not call it.
     */
    BubbleEditText.OnItemsChangedCallback itemsChangedCallback;

    public final EditText editText;
    private final LayoutInflater inflater;
    private final int itemLayoutId;
    private CharSequence hintText;

    public BubbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleEditText);
        // Attribute 0 is the edit text layout and attribute 1 the item layout; -1 means use a
        // plain EditText or TextView.
        int editTextLayoutId = a.getResourceId(0, -1);
        itemLayoutId = a.getResourceId(1, -1);
        a.recycle();

        inflater = RoboGuice.getInjector(context).getInstance(LayoutInflater.class);

        if (editTextLayoutId != -1) {
            editText = ((EditText)inflater.inflate(editTextLayoutId, this, false));
        }
        else {
            editText = new EditText(context);
        }
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace in an empty input removes the last item before it
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL && editText.getText().length() == 0 && getChildCount() > 1) {
                    // Only the tag is reported; the item stays until the callback owner calls
                    // removeItem.
                    editTextCallback.onItemRemoved(ViewTags.getTag(getChildAt(getChildCount()-2)));
                    return true;
                }
                else {
                    return false;
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done is consumed only when there is text; the input is not cleared here.
                if (actionId == EditorInfo.IME_ACTION_DONE && editText.getText().length() > 0) {
                    editTextCallback.onTextEntered(v.getText().toString());
                    return true;
                }
                else {
                    return false;
                }
            }
        });
        addView(editText);

        setOnClickListener(clickListener);
    }

    /**
     * The field initializer runs before the constructor body, so this listener already exists when
     * the constructor registers it.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            focusInput();
        }
    };

    public void setEditTextCallback(EditTextCallback editTextCallback) {
        this.editTextCallback = editTextCallback;
    }

    public void setOnItemsChangedCallback(BubbleEditText.OnItemsChangedCallback itemsChangedCallback) {
        this.itemsChangedCallback = itemsChangedCallback;
    }

    public TextView addItem(Object tag, String text) {
        TextView textView;
        if (itemLayoutId != -1) {
            textView = (TextView)inflater.inflate(itemLayoutId, this, false);
        }
        else {
            textView = new TextView(getContext());
        }

        textView.setText(text);
        ViewTags.setTag(textView, tag);
        // Inserting at getChildCount()-1 keeps the EditText last, the position the backspace
        // handler relies on.
        addView(textView, getChildCount()-1);
        // The original hint is saved on the first add only, so later adds do not overwrite it with
        // the cleared null.
        if (hintText == null) {
            hintText = editText.getHint();
        }
        editText.setHint(null);

        if (itemsChangedCallback != null) {
            itemsChangedCallback.onItemsChanged();
        }
        return textView;
    }

    public void removeItem(Object tag) {
        int index = indexOfItem(tag);
        // An unknown tag is ignored.
        if (index != -1) {
            removeViewAt(index);
            // One child left means only the input remains, so the saved hint is shown again.
            if (getChildCount() == 1) {
                editText.setHint(hintText);
            }
        }
    }

    private int indexOfItem(Object tag) {
        for (int i=0; i < getChildCount(); i++) {
            // Compares tags from the first child onward, so with duplicate tags only the first
            // match is removed; a null tag throws.
            if (tag.equals(ViewTags.getTag(getChildAt(i)))) {
                return i;
            }
        }
        return -1;
    }

    public void focusInput() {
        editText.clearFocus();
        editText.requestFocus();
        // Places the cursor at the end of the current text before the keyboard is shown.
        editText.setSelection(editText.getText().toString().length());
        ActivityHelper.from(getContext()).showSoftKeyboard(editText);
    }
}
