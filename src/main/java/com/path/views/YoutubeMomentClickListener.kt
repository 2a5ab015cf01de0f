/*
 * Click listener that plays the YouTube content of the thought layout's current moment by one of
 * two routes. An open moment goes through NavigationBus as a YoutubeMomentUri carrying a referer
 * tab. Any other moment starts YoutubePlayerActivity directly, using the sdk key and webview URL
 * held in the moment's URL preview. If the moment is null, or any link in that preview chain is
 * missing, the click does nothing.
 */
package com.path.views

import android.content.Intent
import android.view.View
import com.path.base.events.bus.NavigationBus
import com.path.internaluri.providers.moments.YoutubeMomentUri
import com.path.server.path.model2.ExploreData
import com.path.video.YoutubePlayerActivity

internal class YoutubeMomentClickListener(private val thoughtLayout: MomentThoughtPartialLayout) : View.OnClickListener {
    override fun onClick(view: View?) {
        val htmlMoment = thoughtLayout.moment
        if (htmlMoment != null) {
            if (htmlMoment.isOpenMoment) {
                val youtubeMomentUri = YoutubeMomentUri(htmlMoment)
                // The referer depends on which feed the layout belongs to, as reported by
                // isMixedFeed.
                youtubeMomentUri.refererTab = if (thoughtLayout.isMixedFeed) "timeline" else "user_feed"
                NavigationBus.postInternalUriEvent(youtubeMomentUri)
            } else {
                // urlPreview, source, data and youtubeSingle may each be null, and the activity
                // starts only when all four are present.
                val htmlUrlPreview = htmlMoment.urlPreview
                if (htmlUrlPreview != null) {
                    val htmlSource = htmlUrlPreview.source
                    if (htmlSource != null) {
                        val urlSourceData = htmlSource.data
                        if (urlSourceData != null) {
                            val youtubeSingle = urlSourceData.youtubeSingle
                            if (youtubeSingle != null) {
                                val intent = Intent(thoughtLayout.context, YoutubePlayerActivity::class.java)
                                // The player gets the moment id, the sdk key, the webview URL and
                                // sdk as the priority play type, each under its own extra key.
                                intent.putExtra("object_id", htmlMoment.id)
                                intent.putExtra("youtube_key", youtubeSingle.sdk)
                                intent.putExtra(YoutubePlayerActivity.youtubeUrlExtraKey, youtubeSingle.webview)
                                intent.putExtra(YoutubePlayerActivity.priorityExtraKey, ExploreData.YoutubePlayType.sdk)
                                thoughtLayout.context.startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
    }
}
