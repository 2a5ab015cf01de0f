/*
 * Menu action that starts the report flow by calling reportItem on the grid cell with the stored
 * context.
 */
package com.path.base.views

import android.content.Context

internal class ReportAndBlockRunnable(private val parent: ExploreGrid2ItemView, private val context: Context) : Runnable {
    override fun run() {
        parent.reportItem(context)
    }
}
