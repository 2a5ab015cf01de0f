/*
 * Shows an emotion picker anchored near a YoutubeMomentItemView and, for open moments, a view
 * count that is refreshed once after a delay. show binds the moment first, so the view-count area
 * and popup height are set before the base class displays the picker, then starts the button
 * animations. Once the base reports animations finished, a FetchSeenItsJob is queued for the bound
 * moment. ViewCountRunnable reads the bound moment and the dispatching EmotionButton through
 * moment and onPause.
 */
package com.path.base.views

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.path.R
import com.path.base.App
import com.path.jobs.NormalJobManager
import com.path.jobs.moment.FetchSeenItsJob
import com.path.server.path.model2.EmotionType
import com.path.server.path.model2.Moment
import com.path.views.EmotionButton
import com.path.views.helpers.EmotionPickerPopup
import com.util.view.DisplayUtils
import java.text.NumberFormat

internal class ViewCountPopup(val owner: YoutubeMomentItemView) : EmotionPickerPopup(
    owner.rootView as ViewGroup,
    R.layout.emotion_buttons_for_om,
    R.style.emotion_picker_deluxe_animation,
    App.getInstance().resources.getDimensionPixelSize(R.dimen.emotion_picker_deluxe_width),
    ViewGroup.LayoutParams.WRAP_CONTENT), View.OnClickListener {

  /**
   * The no-argument Handler binds to the constructing thread's looper, so the delayed refresh runs
   * on that thread.
   */
  private val handler = Handler()
  internal var moment: Moment? = null
    private set
  private var selectedButton: EmotionButton? = null
  private val marginX = -217
  internal val context: Context = owner.rootView.context
  private val appContext: Context = App.getInstance()
  private val viewCountArea = pickerView.findViewById<View>(R.id.emotion_viewcount_area) as LinearLayout
  internal val viewCountText = pickerView.findViewById<View>(R.id.emotion_viewcount_text) as TextView
  private val xOffset = DisplayUtils.dpToPx(owner, marginX.toFloat())
  /**
   * For example, a 100px dimen offset minus 78.5dp (157px at density 2) gives -57, and getOffsetY
   * then subtracts half the dispatcher's height.
   */
  private val yOffset = appContext.resources.getDimensionPixelOffset(R.dimen.emotion_picker_deluxe_vertical_offset) - DisplayUtils.dpToPx(owner, 78.5f)
  private val maxHeight = appContext.resources.getDimension(R.dimen.emotion_picker_deluxe_max_height).toInt()
  private val minHeight = appContext.resources.getDimension(R.dimen.emotion_picker_for_om__min_height).toInt()
  /**
   * A single instance, so removeCallbacks cancels exactly the run that postDelayed scheduled.
   */
  private val viewCountRunnable = ViewCountRunnable(this)

  init {
    pickerView.findViewById<View>(R.id.repath_button)!!.visibility = View.GONE
    pickerView.findViewById<View>(R.id.repath_divider)!!.visibility = View.GONE
    (pickerView.findViewById<View>(R.id.comment_button) as TextView).setOnClickListener(CommentButtonClickListener(this))
  }

  override fun show(moment: Moment, dispatcher: EmotionButton, scrollableParent: ViewGroup) {
    selectedButton = dispatcher
    bindMoment(moment)
    super.show(moment, dispatcher, scrollableParent)
    startButtonAnimations()
  }

  override fun getPopupHeight(): Int {
    // A null or non-open moment gets maxHeight.
    return if (moment?.isOpenMoment == true) minHeight else maxHeight
  }

  override fun getOffsetX(dispatcher: View): Int {
    return xOffset
  }

  override fun getOffsetY(dispatcher: View): Int {
    return yOffset - dispatcher.height / 2
  }

  override fun onEmotionSelected(type: EmotionType) {
    if (selectedButton != null) {
      // Pushes the current moment back into the dispatching button so it refreshes from it.
      selectedButton!!.moment = moment
      selectedButton!!.updateFromMoment(true)
    }
  }

  override fun onClick(v: View) {
  }

  fun onPause(): EmotionButton? {
    return selectedButton
  }

  override fun onAnimationsFinished() {
    enqueueSeenItsFetch()
  }

  private fun enqueueSeenItsFetch() {
    val moment = this.moment;
    // The local copy allows a smart cast, since the property is mutable.
    if (null != moment) NormalJobManager.getInstance().addJob(FetchSeenItsJob(moment))
  }

  override fun release() {
  }

  private fun bindMoment(moment: Moment) {
    this.moment = moment
    if (moment.isOpenMoment) {
      viewCountArea.visibility = View.VISIBLE
      val resources = context.resources
      // The truncated count picks the plural form, and the full value is formatted with the
      // locale's integer format.
      val seenItOrViewCount = moment.seenItOrViewCount.toInt()
      val integerInstance = NumberFormat.getIntegerInstance()
      viewCountText.text = resources.getQuantityString(R.plurals.text_views, seenItOrViewCount,
        integerInstance.format(this.moment!!.seenItOrViewCount))

      // refresh the view count again after a delay
      handler.removeCallbacks(viewCountRunnable)
      handler.postDelayed(viewCountRunnable, 5000)
    } else {
      viewCountArea.visibility = View.GONE
      // A non-open moment cancels any pending refresh.
      handler.removeCallbacks(viewCountRunnable)
    }
  }
}
