/*
 * Grid cell for the explore tab: setData binds one ExploreItem and shows its first data entry's
 * image, plus overlays chosen by icon type and content type. A tap dispatches on that entry's
 * landing target to navigation events, activities or a music player, then tracks an analytics
 * event. A long press by an employee opens a dialog whose items run ReportOptionsRunnable or
 * SuggestRunnable. Reporting chains FetchReasonsCallable, ProgressConsumer, DismissProgressAction2
 * and ReasonDialogConsumer, which reach back into this view through the companion helpers. The
 * item stored by setData is the state that click, long click and report all read.
 */
package com.path.base.views

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.path.R
import com.path.base.UserSession
import com.path.base.activities.ShoppingEndFragment
import com.path.base.dialog.DialogBuilder
import com.path.base.events.bus.NavigationBus
import com.path.base.util.AnalyticsReporter
import com.path.base.util.BaseViewUtils
import com.path.base.util.UrlPreviewHelper
import com.path.base.util.network.HttpCachedImageLoader
import com.path.base.views.helpers.CardPictureSource
import com.path.base.views.helpers.OverlayPlayer
import com.path.base.views.widget.CacheableImageView
import com.path.common.util.CommonsViewUtils
import com.path.events.activity.ExploreTabBadgeEvent
import com.path.internaluri.providers.ExploreSearchResultUri
import com.path.internaluri.providers.PlaceUri
import com.path.internaluri.providers.moments.OpenMomentUri
import com.path.internaluri.providers.moments.YoutubeMomentUri
import com.path.internaluri.providers.users.UserUri
import com.path.model.MomentModel
import com.path.server.path.model2.ExploreData
import com.path.server.path.model2.ExploreItem
import com.path.video.YoutubePlayerActivity
import io.reactivex.Observable
import java.util.Arrays
import org.apache.commons.lang3.StringUtils

class ExploreGridItemView : FrameLayout, View.OnClickListener, View.OnLongClickListener {
    /**
     * Last non-null item passed to setData; stays null until the first such bind, and the click
     * and report handlers do nothing while it is null.
     */
    internal var item: ExploreItem? = null
    /**
     * Kept so that a new dialog can close the previous one; it is only touched through the
     * companion helpers used by the Rx hooks.
     */
    private var progressDialog: ProgressDialog? = null
    private var thumbnailSize: Int = 0

    private var iconTypeView: ImageView
    private var thumbnailView: ImageView
    var userPhoto: ImageView
    private var playButton: ImageView
    private var nameText: TextView
    private var statText: TextView
    private var gridLayerDim: View

    /**
     * All three constructors do the same setup: they inflate the cell layout into this frame,
     * install the long-click handler and look up the child views. The !! makes a layout that lacks
     * any of these ids fail here rather than during binding.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.explore_grid3_item_view, this, true)
        setBackgroundResource(R.drawable.beige_list_item_selector)
        thumbnailSize = CommonsViewUtils.dpToPx(1f)
        setOnLongClickListener(this)
        thumbnailView = findViewById<ImageView>(R.id.thumbnail_view)!!
        userPhoto = findViewById<com.path.base.views.CircularImage>(R.id.user_photo)!!
        iconTypeView = findViewById<CacheableImageView>(R.id.icon_type)!!
        playButton = findViewById<CacheableImageView>(R.id.play_button)!!
        nameText = findViewById<TextView>(R.id.name_text)!!
        statText = findViewById<TextView>(R.id.stat_text)!!
        gridLayerDim = findViewById<View>(R.id.grid_layer_dim)!!
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.explore_grid3_item_view, this, true)
        setBackgroundResource(R.drawable.beige_list_item_selector)
        thumbnailSize = CommonsViewUtils.dpToPx(1f)
        setOnLongClickListener(this)
        thumbnailView = findViewById<ImageView>(R.id.thumbnail_view)!!
        userPhoto = findViewById<com.path.base.views.CircularImage>(R.id.user_photo)!!
        iconTypeView = findViewById<CacheableImageView>(R.id.icon_type)!!
        playButton = findViewById<CacheableImageView>(R.id.play_button)!!
        nameText = findViewById<TextView>(R.id.name_text)!!
        statText = findViewById<TextView>(R.id.stat_text)!!
        gridLayerDim = findViewById<View>(R.id.grid_layer_dim)!!
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.explore_grid3_item_view, this, true)
        setBackgroundResource(R.drawable.beige_list_item_selector)
        thumbnailSize = CommonsViewUtils.dpToPx(1f)
        setOnLongClickListener(this)
        thumbnailView = findViewById<ImageView>(R.id.thumbnail_view)!!
        userPhoto = findViewById<com.path.base.views.CircularImage>(R.id.user_photo)!!
        iconTypeView = findViewById<CacheableImageView>(R.id.icon_type)!!
        playButton = findViewById<CacheableImageView>(R.id.play_button)!!
        nameText = findViewById<TextView>(R.id.name_text)!!
        statText = findViewById<TextView>(R.id.stat_text)!!
        gridLayerDim = findViewById<View>(R.id.grid_layer_dim)!!
    }

    fun setData(exploreItem: ExploreItem?) {
        // Thumbnail height is a third of the screen width, rounded; on a 1080 px wide screen it is
        // Math.round(360f) = 360.
        thumbnailView.layoutParams.height = Math.round(BaseViewUtils.getScreenWidth(context).toFloat() / 3f)

        // Hide every overlay first, so none left over from an earlier bind stays visible; the
        // branches below turn back on only what this item needs.
        userPhoto.setVisibility(View.INVISIBLE)
        iconTypeView.setVisibility(View.GONE)
        playButton.setVisibility(View.GONE)
        nameText.setVisibility(View.GONE)
        statText.setVisibility(View.GONE)
        gridLayerDim.setVisibility(View.GONE)
        // A null item leaves all overlays hidden and returns before any image is loaded.
        if (exploreItem == null)
            return
        else
            item = exploreItem

        // Only the first data entry is shown; an empty data list throws here, and a null first
        // entry fails at the !! below.
        val exploreData = exploreItem.data[0]
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(thumbnailView, exploreData!!.imageUrl, R.drawable.light_light_gray, null, null, HttpCachedImageLoader.noAnimOptions)

        // The icon set here only stays visible for types other than music, user and place, because
        // those branches hide it again.
        if (exploreData.iconType == ExploreData.ExploreIconType.shopping) {
            iconTypeView.setVisibility(View.VISIBLE)
            iconTypeView.setImageResource(R.drawable.ico_shopping_explore)
        } else if (exploreData.iconType == ExploreData.ExploreIconType.video) {
            iconTypeView.setVisibility(View.VISIBLE)
            iconTypeView.setImageResource(R.drawable.ico_explore_video)
        } else if (exploreData.iconType == ExploreData.ExploreIconType.gif) {
            iconTypeView.setVisibility(View.VISIBLE)
            iconTypeView.setImageResource(R.drawable.icon_gif_picker)
        }

        // Music, user and place entries all dim the tile and show the headline and subHeadline.
        // Music also shows the play button, and user also loads the small photo from subImageUrl
        // with a default placeholder.
        if (exploreData.type == ExploreData.ExploreType.music) {
            gridLayerDim.setVisibility(View.VISIBLE)
            iconTypeView.setVisibility(View.GONE)
            playButton.setVisibility(View.VISIBLE)
            nameText.setVisibility(View.VISIBLE)
            statText.setVisibility(View.VISIBLE)
            nameText.setText(exploreData.headline)
            statText.setText(exploreData.subHeadline)
        } else if (exploreData.type == ExploreData.ExploreType.user) {
            gridLayerDim.setVisibility(View.VISIBLE)
            iconTypeView.setVisibility(View.GONE)
            playButton.setVisibility(View.GONE)
            userPhoto.setVisibility(View.VISIBLE)
            nameText.setVisibility(View.VISIBLE)
            statText.setVisibility(View.VISIBLE)
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(userPhoto, exploreData.subImageUrl, R.drawable.people_friend_default, null, null, HttpCachedImageLoader.noAnimOptions)
            nameText.setText(exploreData.headline)
            statText.setText(exploreData.subHeadline)
        } else if (exploreData.type == ExploreData.ExploreType.place) {
            gridLayerDim.setVisibility(View.VISIBLE)
            iconTypeView.setVisibility(View.GONE)
            playButton.setVisibility(View.GONE)
            nameText.setVisibility(View.VISIBLE)
            statText.setVisibility(View.VISIBLE)
            nameText.setText(exploreData.headline)
            statText.setText(exploreData.subHeadline)
        }
    }

    override fun onClick(v: View) {

        // Clicks made before any item is bound are ignored, analytics included.
        if (item != null) {
            val data = item!!.data
            val eData = data[0]
            // At most one branch runs for each landing target. A target that is not listed, or
            // inappweb with an empty landingUrl, navigates nowhere but is still tracked below.
            if (eData.landingTarget == ExploreData.ExploreLandingTarget.music) {
                OverlayPlayer.play(eData.music as CardPictureSource, v)
            } else if (eData.landingTarget == ExploreData.ExploreLandingTarget.shopping) {
                ShoppingEndFragment.startById(v.context, eData.id, "explore_tab", item!!.suggestionBucket, item!!.source)
            } else if (eData.landingTarget == ExploreData.ExploreLandingTarget.moment) {
                val openMomentUri = OpenMomentUri(eData.id)
                openMomentUri.setSuggestionBucket(item!!.suggestionBucket)
                openMomentUri.setSuggestionSource(item!!.source)
                NavigationBus.postInternalUriEvent(openMomentUri)
                // A moment tap also posts a badge event on the default EventBus, in addition to
                // opening the moment.
                de.greenrobot.event.EventBus.getDefault().post(ExploreTabBadgeEvent(ExploreTabBadgeEvent.BadgeType.valueOf("NULL")))
            } else if (eData.landingTarget == ExploreData.ExploreLandingTarget.place) {
                NavigationBus.postInternalUriEvent(PlaceUri(eData.id, null, eData.place))
            } else if (eData.landingTarget == ExploreData.ExploreLandingTarget.user) {
                NavigationBus.postInternalUriEvent(UserUri.createFor(eData.id, item!!.suggestionBucket))
            } else if (eData.landingTarget == ExploreData.ExploreLandingTarget.video) {
                NavigationBus.postInternalUriEvent(YoutubeMomentUri(eData.id))
            } else if (eData.landingTarget == ExploreData.ExploreLandingTarget.hashtag) {
                NavigationBus.postInternalUriEvent(ExploreSearchResultUri(eData.headline))
            } else if (eData.landingTarget == ExploreData.ExploreLandingTarget.inappweb && StringUtils.isNotEmpty(eData.landingUrl)) {
                // startsWith("http") also matches https urls. Such urls open in the in-app
                // preview, which casts this view's context to Activity; any other scheme goes to
                // an external ACTION_VIEW handler.
                if (eData.landingUrl.startsWith("http")) {
                    UrlPreviewHelper.getInstance().openUrl(context as Activity, eData.landingUrl, UrlPreviewHelper.getInstance().session)
                } else {
                    openLandingUrl(v)
                }
            } else if (eData.landingTarget == ExploreData.ExploreLandingTarget.custom) {
                // Custom targets always go to an external handler for landingUrl.
                openLandingUrl(v)
            } else if (eData.landingTarget == ExploreData.ExploreLandingTarget.youtube) {
                // Passes the entry id, the SDK key, the web url and the priority to the player
                // activity.
                val i = Intent(context, YoutubePlayerActivity::class.java)
                i.putExtra("object_id", eData.id)
                i.putExtra("youtube_key", eData.landings.sdk)
                i.putExtra(YoutubePlayerActivity.youtubeUrlExtraKey, eData.landings.web)
                i.putExtra(YoutubePlayerActivity.priorityExtraKey, eData.youtubePriority)
                context.startActivity(i)
            }


            // For user entries the analytics user_id is the entry id. For other entries it is the
            // owner of the locally cached moment, or an empty string when MomentModel has no
            // moment with that id. Every non-user entry is also tracked with its id as moment_id.
            var userIdForAnalytic = ""
            var momentId: String? = null
            if (eData.type == ExploreData.ExploreType.user) {
                userIdForAnalytic = eData.id
            } else {
                momentId = eData.id
                val moment = MomentModel.getInstance().get(eData.id)
                if (moment != null) {
                    userIdForAnalytic = moment.userId
                }
            }

            // Analytics properties as alternating key/value pairs
            var properties = arrayOf<Any>("section_index", item!!.index, "item_index", item!!.indexInSection, "section_title", item!!.title, "user_id", userIdForAnalytic, "layout_type", item!!.sectionType, "type", eData.type, "landing_target", eData.landingTarget, "headline", eData.headline, "icon_type", eData.iconType)

            // Grows the key/value array by one pair: the 18 base entries become 20, with
            // "moment_id" and its value at the end.
            if (momentId != null) {
                val length = properties.size
                properties = Arrays.copyOf(properties, length + 2)
                properties[length] = "moment_id"
                properties[length + 1] = momentId
            }

            // The array is spread as varargs, so the reporter receives the pairs in order.
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ExploreCellTapped, *properties)
        }

    }

    /**
     * Hands landingUrl to whatever app handles ACTION_VIEW for it. Any exception from
     * startActivity, such as no app matching the url, is caught and shown as a toast instead of
     * crashing.
     */
    private fun openLandingUrl(v: View) {
        if (item == null) {
            return
        }
        val eData = item!!.data[0]


        val intent = Intent()
        intent.setAction(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(eData.landingUrl))
        try {
            v.context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(v.context, "error!!!", Toast.LENGTH_LONG).show()
        }

    }

    override fun onLongClick(v: View): Boolean {
        // Returns false, leaving the long press unconsumed, when there is no item, no data or no
        // first entry, when the session is not an employee's, or when the context is not an
        // Activity.
        if (item == null ||
                item!!.data == null ||
                item!!.data[0] == null)
            return false

        val context = v.context
        if (!UserSession.getInstance().isEmployee || context !is Activity) return false

        val exploreData = item!!.data[0]

        val reportDialog = DialogBuilder(context)
        // The report entry starts reportItem with this context; the suggest entry passes the first
        // data entry to SuggestRunnable.
        reportDialog.addLabelItem(context.getString(R.string.report_and_block), ReportOptionsRunnable(this, context))

        if (UserSession.getInstance().isEmployee)
            reportDialog.addLabelItem(context.getString(R.string.report_to_suggest), SuggestRunnable(exploreData))

        reportDialog.show()

        // Returning true consumes the press, so no click is delivered after the long press.
        return true
    }

    /**
     * Report flow started from the long-press dialog. It returns quietly when there is no item or
     * first entry. Otherwise it fetches the reasons on the io scheduler and delivers them on the
     * main thread. The progress dialog is shown on subscribe and dismissed in doFinally, so it
     * closes on success and on error alike.
     */
    fun reportItem(context: Context) {
        if (item == null ||
                item!!.data == null ||
                item!!.data[0] == null)
            return

        val exploreData = item!!.data[0]

        // User entries are reported with the entry id as both userId and itemId and no momentId;
        // any other type is reported as a moment, with the id as both momentId and itemId. type
        // selects the reason list in ReasonDialogConsumer.
        val type: String
        var userId: String?
        val itemId: String
        var momentId: String?
        if (exploreData.type == ExploreData.ExploreType.user) {
            momentId = null
            userId = exploreData.id
            itemId = exploreData.id
            type = "user"
        } else {
            momentId = exploreData.id
            userId = null
            itemId = exploreData.id
            type = "moment"
        }

        // Loads the report reasons with a progress dialog shown, then lets the user pick one
        Observable.fromCallable(FetchReasonsCallable).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(com.path.base.views.ProgressConsumer(this, context)).doFinally(com.path.base.views.DismissProgressAction2(this)).subscribe(com.path.base.views.ReasonDialogConsumer(type, context, userId, momentId, itemId), com.path.base.views.ErrorConsumer2.instance)
    }

    /**
     * Dismisses the dialog but keeps the reference; does nothing when no dialog was ever created.
     */
    private fun dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Closes any earlier dialog first, so this view has at most one progress dialog of its own on
     * screen.
     */
    private fun showProgressDialog(context: Context) {
        dismissProgressDialog()
        progressDialog = ProgressDialog(context)
        progressDialog!!.show()
    }

    /**
     * Entry points for the package's Rx helper classes, which cannot call the private dialog
     * methods directly.
     */
    companion object {
        internal fun showProgressDialogFor(view: com.path.base.views.ExploreGridItemView, context: Context) {
            view.showProgressDialog(context)
        }

        internal fun dismissProgressDialogFor(view: ExploreGridItemView) {
            view.dismissProgressDialog()
        }
    }
}
