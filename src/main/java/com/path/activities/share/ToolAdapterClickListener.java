/*
 * Opens a tool's screen on click, but only opens the contacts screen once contacts access has been
 * granted or requested.
 */
package com.path.activities.share;

import android.view.View;

import com.path.R;

class ToolAdapterClickListener implements View.OnClickListener {
    final ToolAdapter adapter;
    final Class targetClass;

    ToolAdapterClickListener(ToolAdapter adapter, Class targetClass) {
        this.adapter = adapter;
        this.targetClass = targetClass;
    }

    @Override
    public void onClick(View v) {
        // This is true when targetClass is ShareByContactsActivity or one of its supertypes. If
        // access was never asked for, it is requested with the id that ToolAdapter.launchByCode
        // handles.
        if(targetClass.isAssignableFrom(ShareByContactsActivity.class)) {
            if(adapter.contactAccessController.hasContactAccess() || adapter.contactAccessController.wasAccessRequested()) {
                ToolAdapter.launchActivity(adapter.activity, targetClass);
            } else {
                adapter.contactAccessController.requestAccess(adapter.activity, R.id.contacts_access_share_rationale_dialog);
            }
        } else {
            ToolAdapter.launchActivity(adapter.activity, targetClass);
        }
    }
}
