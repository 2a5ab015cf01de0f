package com.path.views.widget

object FeedCommentsLayoutCompanion {
    /**
     * Recycles the shared pool views.
     */
    fun refresh() {
        FeedCommentsLayout.viewPool.clear()
    }

}
