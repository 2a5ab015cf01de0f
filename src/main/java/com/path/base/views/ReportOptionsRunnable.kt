/*
 * Dialog item action that starts the owning view's report flow with the given context.
 */
package com.path.base.views

import android.content.Context

internal class ReportOptionsRunnable(private val owner: ExploreGridItemView, private val context: Context) : Runnable {

    override fun run() {
        owner.reportItem(context)
    }
}
