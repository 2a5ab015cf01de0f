/*
 * Resets the adapter's cached contact-row position to -2 on every data change, so the position is
 * recomputed for the new user count.
 */
package com.path.activities.share;

import android.database.DataSetObserver;

class SuggestionsDataObserver extends DataSetObserver {
    final SuggestionsAdapter owner;

    SuggestionsDataObserver(SuggestionsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        owner.contactRowPosition = -2;
    }
}
