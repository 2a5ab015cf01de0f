/*
 * Run on the popup's handler after an open moment is bound, it rewrites the view-count text from
 * the popup's moment, pushes that moment into the selected button, and queues a FetchViewCountJob.
 */
package com.path.base.views

import com.path.R
import com.path.jobs.NormalJobManager
import com.path.jobs.moment.FetchViewCountJob
import java.text.NumberFormat

internal class ViewCountRunnable(private val popup: ViewCountPopup) : Runnable {
  override fun run() {
    val viewCountText = popup.viewCountText
    if (null != viewCountText) {
      // This requires a bound moment, since the !! reads throw otherwise.
      viewCountText.text = popup.context.resources.
        getQuantityString(R.plurals.text_views, popup.moment!!.seenItOrViewCount.toInt(),
          NumberFormat.getIntegerInstance().format(popup.moment!!.seenItOrViewCount)) // refresh view count
    }
    val selected = popup.onPause()
    if (selected != null) {
      selected.moment = popup.moment
      selected.updateFromMoment(true)
    }
    NormalJobManager.getInstance().addJob(FetchViewCountJob(popup.moment))
  }
}
