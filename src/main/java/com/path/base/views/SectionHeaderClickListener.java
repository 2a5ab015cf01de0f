/*
 * Receives the header row view of a clicked section header.
 */
package com.path.base.views;

import android.view.View;

public interface SectionHeaderClickListener {
    void onSectionHeaderClicked(View view);
}
