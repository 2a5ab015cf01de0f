/*
 * Lets a dialog entry call reportItem back on the given view.
 */
package com.path.base.views

import android.content.Context

internal class ShowProgressRunnable(val view: ExploreGrid1ItemView, val context: Context) : Runnable {
    override fun run() {
        view.reportItem(context);
    }
}
