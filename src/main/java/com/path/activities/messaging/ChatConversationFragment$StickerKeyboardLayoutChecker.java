/*
 * Polls the sticker keyboard height on the fragment's handler until it stops changing. Each run
 * recomputes the height, counts consecutive runs with an unchanged placeholder height and reposts
 * itself, backing off once the height holds. It stops after six unchanged runs, when another
 * checker has replaced it in the fragment's layoutChecker, or when the fragment cannot draw or the
 * keyboard is hidden.
 */
package com.path.activities.messaging;

import roboguice.util.Ln;

class ChatConversationFragment$StickerKeyboardLayoutChecker implements Runnable {
    long currentDelay;
    final long initialDelay;
    final long maxSameHeightChecks;
    int sameHeightCount;
    final ChatConversationFragment fragment;

    ChatConversationFragment$StickerKeyboardLayoutChecker(ChatConversationFragment chatConversationFragment) {
        this.fragment = chatConversationFragment;
        this.initialDelay = 50;
        this.maxSameHeightChecks = 6;
        this.currentDelay = this.initialDelay;
    }

    @Override
    public void run() {
        // Only the checker stored in the fragment keeps running, so installing a new one retires
        // older ones on their next run.
        if (this != this.fragment.layoutChecker) {
            Ln.d("StickerKeyboardLayoutChecker there is another keyboard checker, dying", new Object[0]);
        } else if (!this.fragment.isSafeToDraw() || !this.fragment.isStickerKeyboardShowing()) {
            Ln.d("StickerKeyboardLayoutChecker not safe to draw or keyboard invisible, skipping keyboard check", new Object[0]);
        } else {
            // The height is read before and after the recompute to see whether it moved the
            // placeholder.
            int prevHeight = this.fragment.getKeyboardPlaceholderHeight();
            this.fragment.computeStickerKeyboardHeight();
            int newHeight = this.fragment.getKeyboardPlaceholderHeight();
            if (prevHeight == newHeight) {
                this.sameHeightCount++;
            } else {
                // Any change resets the count, so stability must be seen six times in a row.
                this.sameHeightCount = 0;
            }
            Ln.d("StickerKeyboardLayoutChecker prev height: %s new height:%s, same height %s, back off was %s", Integer.valueOf(prevHeight), Integer.valueOf(newHeight), Integer.valueOf(this.sameHeightCount), Long.valueOf(this.currentDelay));
            // Keep polling, doubling the delay once the height looks stable, until it has stayed the same often enough
            if (((long) this.sameHeightCount) < this.maxSameHeightChecks) {
                // Delay trace: counts 0 and 1 use 50 ms, and counts 2 to 5 double the delay to
                // 100, 200, 400 and 800 ms. At count 6 the polling ends.
                if (this.sameHeightCount < 2) {
                    this.currentDelay = this.initialDelay;
                } else {
                    this.currentDelay *= 2;
                }
                this.fragment.handler.postDelayed(this, this.currentDelay);
                Ln.d("StickerKeyboardLayoutChecker rescheduling myself to run in %s ms", Long.valueOf(this.currentDelay));
                return;
            }
            Ln.d("StickerKeyboardLayoutChecker i think keyboard positioning is allright. will stop checking", new Object[0]);
        }
    }
}
