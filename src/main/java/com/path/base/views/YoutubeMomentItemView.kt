/*
 * List item view that shows a moment with an embedded video player, the author, a seen-it emotion
 * row, a sticker, the first comment as a caption, a comment-count button and the posting age.
 * setData binds all of these from a Moment. The player is initialized only once per sdk value, and
 * it is released and set up again when a moment with a different value is bound. Player setup
 * needs a BaseActivity context that holds the recommendation fragment. A ValueAnimator registered
 * as this view's listener drives the alpha of a highlight overlay painted in dispatchDraw.
 * closeFullscreenIfOpen lets the host turn off fullscreen and learn whether it did.
 */
package com.path.base.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.path.R
import com.path.base.activities.BaseActivity
import com.path.base.activities.VideoRecommendFragment
import com.path.base.events.bus.NavigationBus
import com.path.base.util.TimeUtil
import com.path.base.util.network.HttpCachedImageLoader
import com.path.base.views.helpers.ViewBinder
import com.path.base.views.listeners.ProfileClickUtil
import com.path.base.views.widget.CacheableLinkifiedTextView
import com.path.base.views.widget.CacheableTextView
import com.path.common.stickers.StickerProvider
import com.path.internaluri.providers.moments.MomentUri
import com.path.server.path.model2.Moment
import com.path.video.youtubeview.YouTubePlayerView
import com.path.video.youtubeview.fragment.FullscreenController
import com.view.touch.simulateTouches
import com.path.views.EmotionButton
import com.path.views.RoundRelativeLayout
import com.path.views.SpringTextView
import com.path.views.helpers.MomentEmotionRowHelper
import com.path.views.menu.MomentClickHandler
import com.path.views.widget.CacheableProfilePhotoWithReaction
import java.text.NumberFormat
import java.util.Date

class YoutubeMomentItemView : FrameLayout, ValueAnimator.AnimatorUpdateListener {

   /**
    * Holds the last moment passed to setData, including null; openPermalink and the comment-count
    * logic read it back.
    */
   var moment: Moment? = null
     internal set
   /**
    * Overlay opacity from 0 to 255, written by onAnimationUpdate and applied to the top rectangle
    * in dispatchDraw.
    */
   private var alpha: Int = 0


  private val youtubePlayer: YouTubePlayerView
  private val authorName: CacheableTextView
  val profilePhoto: CacheableProfilePhotoWithReaction
  private val seenItRow: RelativeLayout
  internal val seenItButton: EmotionButton
  private val viewCommentsButton: SpringTextView
  private val captionDate: TextView
  val layout: RelativeLayout
  private val stickerView: StickerView
  /**
   * Both highlight rectangles use this paint; dispatchDraw resets its alpha and xfermode on each
   * pass.
   */
  internal val paint = Paint(Paint.ANTI_ALIAS_FLAG)

  /**
   * Created on first use, which is the bindMoreClick call in setData; at that point the context
   * must be an Activity or the cast throws.
   */
  private val momentClickUtil: MomentClickHandler by lazy {
    MomentClickHandler(context as android.app.Activity, false)
  }
  /**
   * Together these record whether the player was initialized and with which sdk value, so
   * rebinding the same video reuses the running player.
   */
  private var youtubeLoaded = false
  private var loadedSdk: Any? = null

  internal val clickHandler = ViewCountPopup(this)
  var dimmed: Boolean = false

  private val layoutHelper = MomentEmotionRowHelper()

  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  init {
    // Inflating into this view with attachToRoot true makes the layout's views its children, so
    // the lookups below can find them; each non-null assertion throws during construction if the
    // layout lacks that id.
    LayoutInflater.from(context).inflate(R.layout.youtube_moment_item_view, this, true)
    setBackgroundResource(R.drawable.beige_list_item_selector)
    paint.color = -12434612
    paint.style = Paint.Style.FILL
    layout = findViewById<RelativeLayout>(R.id.om_detail_layout)!!
    profilePhoto = findViewById<CacheableProfilePhotoWithReaction>(R.id.profile_photo)!!
    youtubePlayer = findViewById<YouTubePlayerView>(R.id.youtube_player)!!
    authorName = findViewById<CacheableTextView>(R.id.author_name)!!
    seenItRow = findViewById<RoundRelativeLayout>(R.id.permalink_seen_it_row)!!
    seenItButton = findViewById<EmotionButton>(R.id.permalink_seenit_emotion_button)!!
    viewCommentsButton = findViewById<SpringTextView>(R.id.view_comments_btn)!!
    captionDate = findViewById<TextView>(R.id.caption_date)!!
    stickerView = findViewById<StickerView>(R.id.sticker_view)!!
  }


  internal var following: Boolean = false

  /**
   * A null moment is stored but changes no view, so the previous content stays on screen.
   */
  fun setData(moment: Moment?) {
    this.moment = moment
    if (moment != null) {
      // Without a user, the photo and author name keep whatever they showed before.
      if (moment.user != null) {
        profilePhoto.setShaderCornersMode(true)
        profilePhoto.bindUser(moment.user, true)
        ProfileClickUtil.bindClickAndLongClick(
            profilePhoto,
            moment.user)
        ViewBinder.setTextAndShow(
            authorName,
            moment.user.getSpannedFullName())
        authorName.setOnClickListener { ProfileClickUtil.performClick(authorName, moment.user) }
      }

      // The player is initialized once per video; binding a moment with a different video
      // releases the player so it is initialized again below.
      val newSdk = moment.urlPreview?.source?.data?.youtubeSingle?.sdk
      // Binding a moment with no video also releases the player, because a null sdk differs from
      // the loaded one; the block below then leaves the player uninitialized.
      if (youtubeLoaded && newSdk != loadedSdk) {
        youtubePlayer.release()
        youtubeLoaded = false
        loadedSdk = null
      }
      if (!youtubeLoaded) {
        val urlPreview = moment.urlPreview
        if (urlPreview != null) {
          val producer = urlPreview.source
          if (producer != null) {
            val data = producer.data
            if (data != null) {
              val youtubeSingle = data.youtubeSingle
              if (youtubeSingle != null) {
                val sdk = youtubeSingle.sdk
                if (sdk != null) {
                  // Setup needs a BaseActivity whose fragment manager holds a fragment tagged with
                  // the VideoRecommendFragment class name. If either is missing, youtubeLoaded
                  // stays false and the next setData tries again.
                  if (context is BaseActivity) {
                    val fragment = (context as BaseActivity).supportFragmentManager
                        .findFragmentByTag(VideoRecommendFragment::class.java.name)
                    if (fragment != null) {
                      // The flags are set here so the check at the top of the next setData
                      // compares against this sdk.
                      youtubeLoaded = true
                      loadedSdk = sdk
                      youtubePlayer.initialize(
                          "youtube_key",
                          sdk,
                          "http://media.cdn.example/dn/classic/app/resources/inline-youtube-view/youtube_iframe_player.html?v=1",
                          1,
                          NoOpYoutubePlayerListener.instance,
                          fragment,
                          HttpCachedImageLoader.getInstance())
                      // Autoplay is turned off right after initialize, so the video does not start
                      // on its own.
                      youtubePlayer.setAutoPlay(false)

                    }
                  }
                }
              }
            }
          }
        }
      }
      // The helper fills the seen-it row from the moment; the button below then gets the same
      // moment and is refreshed from it.
      layoutHelper.bind(seenItRow, moment)


      seenItButton.setOnClickListener(EmotionClickListener(moment, this, moment))
      seenItButton.moment = moment
      seenItButton.updateFromMoment(true)
      // Without a sticker the view is GONE, so it takes no space; with one, the sticker is loaded
      // for the feed-comment location.
      if (moment.sticker != null) {
        stickerView.visibility = View.VISIBLE
        stickerView.loadSticker(moment.sticker as StickerProvider, false,
            StickerProvider.StickerLocation.FEED_COMMENT)
      } else {
        stickerView.visibility = View.GONE
      }

      // The caption shows the first rendered comment's detail body, and only when the moment also
      // has a headline or text; a null or empty comment list hides it.
      if (moment.renderedComments != null && moment.renderedComments!!.size > 0 && (moment.htmlHeadline != null || moment.text != null)) {
        val comment = this.moment!!.renderedComments!!.get(0)
        this.findViewById<CacheableLinkifiedTextView>(R.id.caption)!!.text = comment.bodyForDetail
        this.findViewById<CacheableLinkifiedTextView>(R.id.caption)!!.visibility = View.VISIBLE
      } else {
        this.findViewById<CacheableLinkifiedTextView>(R.id.caption)!!.visibility = View.GONE
      }
      // The moment's own text, when it is the first rendered comment, is not counted
      var moreCommentsThanText = if (this.moment!!.text != null && this.moment!!.renderedComments != null && !this.moment!!.renderedComments!!.isEmpty() && this.moment!!.renderedComments!!.get(
          0).id == this.moment!!.text.id) 1 else 0
      // Example: if the first rendered comment is the moment's text and commentTotal is 1, then 1
      // > 1 fails and the button is hidden. With commentTotal 3 the button shows the full total of
      // 3, formatted for the default locale. A null total counts as 0.
      if (this.moment!!.commentTotal?.toInt() ?: 0 > moreCommentsThanText) {
        viewCommentsButton.visibility = View.VISIBLE
        viewCommentsButton.text = resources.getString(R.string.view_comment_with_count,
            NumberFormat.getInstance().format(this.moment!!.commentTotal))
        // Tapping opens the moment's permalink through openPermalink.
        viewCommentsButton.setOnClickListener { openPermalink() as Unit? }
      } else {
        viewCommentsButton.visibility = View.GONE
      }

      // Bound even when the caption is hidden, so the handler refers to the moment just bound.
      momentClickUtil.bindMoreClick(this.findViewById<CacheableLinkifiedTextView>(R.id.caption), this.moment!!)

      // Age is measured against the time of binding, so the text stays the same until setData runs
      // again.
      captionDate.text = TimeUtil.formatAgeDefault(context, moment.createdDateTime, Date()).text
    }

  }

  /**
   * Returns true only when it finds the tagged fullscreen controller under the player's fragment
   * and switches it out of fullscreen. A missing fragment or a player that is not fullscreen
   * returns false and changes nothing.
   */
  fun closeFullscreenIfOpen(): Boolean {
    val backListener = (youtubePlayer.getFragment()?.getChildFragmentManager()?.findFragmentByTag("YouTubeFragmentTAG") as FullscreenController?)
    if (backListener?.isFullscreen() ?: false) {
      backListener?.setFullscreen(false)
      return true
    } else {
      return false
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Runs on every attach, not once per video.
    simulateTouches(youtubePlayer)
  }

  /**
   * Callers must call this when the view is discarded; this class calls it only when a different video is bound.
   */
  fun releasePlayer() {
    youtubePlayer.release()
  }


  /**
   * When highlighted, an opaque rectangle is painted beneath the children, and after they draw a
   * second one is painted on top with the animated alpha. Lowering the alpha therefore uncovers
   * the content. A null xfermode keeps both draws in normal source-over mode.
   */
  override fun dispatchDraw(canvas: Canvas) {
    if (isHighlighted) {
      paint.alpha = 0xFF
      paint.xfermode = null
      canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
    super.dispatchDraw(canvas)
    if (isHighlighted) {
      paint.alpha = alpha
      canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
  }

  override fun onAnimationUpdate(animation: ValueAnimator) {
    // Expects an animator that produces Int values, such as one from ValueAnimator.ofInt; any
    // other value type fails the cast. invalidate makes dispatchDraw repaint with the new alpha.
    alpha = animation.animatedValue as Int
    invalidate()
  }

  /**
   * Posts an internal navigation event for the moment's page; with no moment bound, nothing is
   * posted.
   */
  internal fun openPermalink() {
    if (moment != null) {
      NavigationBus.postInternalUriEvent(MomentUri(moment!!.id, false))
    }
  }

  private val isHighlighted: Boolean
    get() = false
}
