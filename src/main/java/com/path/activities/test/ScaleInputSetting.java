/*
 * Base for the decimal fields of the scroll image loader group; it sets a decimal number keyboard,
 * a Done action and a fixed width from a dimension resource, and leaves value handling to
 * subclasses.
 */
package com.path.activities.test;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.path.R;
import com.path.base.fragments.settings.bubble.LabeledTextItem;

abstract class ScaleInputSetting extends LabeledTextItem {
    final ScrollImageLoaderGroup group;
    ScaleInputSetting(ScrollImageLoaderGroup group) {
        this.group = group;
    }

    @Override
    public void onEditTextReady(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The field must already have layout params, or this line throws.
        editText.getLayoutParams().width = editText.getResources().getDimensionPixelSize(R.dimen.debug_scroll_image_loader_edit_text_width);
    }
}
