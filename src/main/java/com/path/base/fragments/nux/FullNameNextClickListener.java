/*
 * Handles clicks on the fragment's next button: it submits the full name only when
 * validateFields() passes and ignores clicks from any other view.
 */
package com.path.base.fragments.nux;

import android.view.View;

class FullNameNextClickListener implements View.OnClickListener {
    final NuxSignupFullNameCardFragment fragment;

    FullNameNextClickListener(final NuxSignupFullNameCardFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(final View view) {
        if (view == fragment.nextButton) {
            if (!fragment.validateFields()) {
                return;
            }

            fragment.submitFullName();
        }
    }
}
