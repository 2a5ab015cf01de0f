/*
 * Shows a fragment handed over through TempObjectStore under the "fragmentObject" intent extra.
 * Framework DialogFragments are shown as dialogs, and support Fragments replace the content view.
 * Anything else, or a missing key, finishes the activity. This runs only on first creation, so a
 * restored activity does not add the fragment again.
 */
package com.path.base.activities;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.path.util.TempObjectStore;

import org.apache.commons.lang3.StringUtils;

public class SimpleFragmentActivity extends com.path.base.activities.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            final String dialogId = getIntent().getStringExtra("fragmentObject");
            if (StringUtils.isEmpty(dialogId)) {
                finish();
                return;
            }

            Object o = TempObjectStore.retrieve(dialogId);
            if (o instanceof android.app.DialogFragment) {
                ((android.app.DialogFragment) o).show(getFragmentManager(), null);
            } else if (o instanceof Fragment) {
                // commitAllowingStateLoss lets the transaction go through even if the activity
                // state has already been saved.
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, ((Fragment) o)).commitAllowingStateLoss();
            }
            else {
                finish();
                return;
            }
        }
    }
}
