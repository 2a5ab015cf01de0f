/*
 * Watches edits to the confirm screen's code field. Once the field's trimmed text is non-null, it
 * drops any error shown on the field and resets the fragment's shared codeError flag.
 */
package com.path.base.nux2;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class CodeFieldWatcher extends TextWatcherAdapter {
    final Nux2ConfirmFragment fragment;

    CodeFieldWatcher(Nux2ConfirmFragment nux2ConfirmFragment) {
        this.fragment = nux2ConfirmFragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);

        if (Nux2BaseFragment.getTrimmedText(fragment.code) != null) {
            // The field error is only cleared when one was flagged.
            if (fragment.codeError) {
                fragment.code.setError(null);
            }
            fragment.codeError = false;
        }
    }
}
