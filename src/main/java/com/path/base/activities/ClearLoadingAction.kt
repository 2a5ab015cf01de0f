/*
 * Hides the fragment's spinner when run as an RxJava completion action.
 */
package com.path.base.activities

import io.reactivex.functions.Action

internal class ClearLoadingAction(private val fragment: VideoRecommendFragment) : Action {
    override fun run() {
        fragment.setSpinnerVisibility(false)
    }
}
