/*
 * Inline editor for a chatroom's name that reports the result through a RenameCallback. It
 * inflates a layout with a text field, a cancel button and an optional up button. The keyboard's
 * Done action submits the current text, the cancel button calls onCancel, and the up button
 * navigates up through ActivityHelper. While no callback is set, submit and cancel do nothing.
 */
package com.path.talk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.ActivityHelper;
import com.path.base.util.ThreadUtil;

public class ChatroomRenameView extends FrameLayout {
    private EditText editText;
    private RenameCallback callback;

    public ChatroomRenameView(Context context) {
        super(context);
        initViews(context);
    }

    public ChatroomRenameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChatroomRenameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // inflate attaches the layout to this view, so root is this view and the lookups below
        // search its new children.
        View root = inflate(context, R.layout.chatroom_rename_view, this);
        editText = (EditText) root.findViewById(R.id.group_name);
        editText.setOnEditorActionListener(this::onEditorAction);

        View upContainer = root.findViewById(R.id.up_button_container);
        // The up container is optional in the layout, but cancel_btn is looked up without a null
        // check, so the layout must provide it.
        if (upContainer != null) {
            upContainer.setOnClickListener(this::onUpClick);
        }

        root.findViewById(R.id.cancel_btn).setOnClickListener(this::onCancelClick);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && callback != null) {
            // The submitted text is the field's live CharSequence, passed as is to the callback.
            callback.onSubmit(v.getText());
        }
        // Returning false leaves the action unhandled, so the editor's default Done behavior still
        // runs after the callback.
        return false;
    }

    private void onUpClick(View v) {
        ActivityHelper activityHelper = ActivityHelper.getHelper(getContext());
        if (activityHelper != null) {
            activityHelper.navigateUp();
        }
    }

    private void onCancelClick(View v) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * The text is set at once, while focus and the keyboard follow 300 ms later through
     * ThreadUtil.
     */
    public void setName(final CharSequence name, boolean focus) {
        editText.setText(name);
        if (focus) {
            // name is captured for the lambda, so the caret is placed using the length of the text
            // given here.
            ThreadUtil.postDelayed2(() -> focusAndShowKeyboard(name), 300L);
        }
    }

    private void focusAndShowKeyboard(CharSequence name) {
        editText.requestFocus();
        // Puts the caret after the last character; for "Group" that is index 5.
        editText.setSelection(name.length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested only after focus is taken on the line above.
        imm.showSoftInput(editText, 0);
    }

    public void setCallback(RenameCallback callback) {
        this.callback = callback;
    }
}
