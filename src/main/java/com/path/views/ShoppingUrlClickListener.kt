/*
 * Click listener that calls the shopping area's runInBackground with "more", tracks
 * ShoppingURLTapped with the URL's host, then opens the URL through UrlPreviewHelper, using the
 * area's activity and the helper's session.
 */
package com.path.views

import android.app.Activity
import android.net.Uri
import android.view.View
import com.path.base.util.AnalyticsReporter
import com.path.base.util.UrlPreviewHelper
import com.path.server.path.model2.Moment

internal class ShoppingUrlClickListener(private val moment: Moment, private val url: String, private val shoppingArea: ShoppingInfoAreaView,
                                        private val relatedMoment: Moment?, private val showDetails: Boolean) : View.OnClickListener {
    override fun onClick(view: View?) {
        shoppingArea.runInBackground(moment, "more")
        // Any exception from parsing or tracking is swallowed, so the URL still opens.
        try {
            val uri = Uri.parse(url)
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ShoppingURLTapped, "url", uri.host)
        } catch (e: Exception) {
        }
        UrlPreviewHelper.getInstance().openUrl(shoppingArea.context as Activity, url, UrlPreviewHelper.getInstance().session)
    }
}
