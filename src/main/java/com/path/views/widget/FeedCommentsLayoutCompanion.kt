package com.path.views.widget

object FeedCommentsLayoutCompanion {
    /**
     * Drops the shared per-context view pools, so the next layout builds fresh ones.
     */
    fun refresh() {
        FeedCommentsLayout.viewPool.clear()
    }

}
