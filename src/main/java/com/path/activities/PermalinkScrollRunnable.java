/*
 * Scrolls the permalink's RecyclerView toward its end, skipping YouTube moments and cases with no
 * adapter or moment.
 */
package com.path.activities;

class PermalinkScrollRunnable implements Runnable {
    final PermalinkFragment fragment;

    PermalinkScrollRunnable(PermalinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.recyclerView.getAdapter() != null && fragment.moment != null && !fragment.moment.isYoutube()) {
            fragment.recyclerView.scrollToPosition(fragment.recyclerView.getAdapter().getItemCount());
        }
    }
}
