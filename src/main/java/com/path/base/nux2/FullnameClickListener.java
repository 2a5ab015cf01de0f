/*
 * Click handler for the name step's two continue buttons, thatsMe and skipContactUpload. It
 * records which one was pressed, then saves and continues only when the fragment's validation
 * passes.
 */
package com.path.base.nux2;

import android.view.View;

class FullnameClickListener implements View.OnClickListener {
    final Nux2FullnameFragment fragment;

    FullnameClickListener(Nux2FullnameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Set on every click and before validation, so a failed check still updates the flag.
        fragment.fromFindFriends = (v == fragment.skipContactUpload);
        if (v == fragment.thatsMe || v == fragment.skipContactUpload) {
            if (!fragment.validateInputs()) {
                return;
            }
            fragment.saveAndContinue();
        }
    }
}
