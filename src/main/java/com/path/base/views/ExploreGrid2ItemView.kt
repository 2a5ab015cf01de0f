/*
 * Grid cell for one explore item. setData binds the first data entry to a thumbnail, a headline
 * and a subheadline; a tap opens the matching moment screen and records an analytics event; a long
 * press offers employees a report menu. Reporting runs through small helpers:
 * ReportAndBlockRunnable calls reportItem, which fetches accuse reasons on the IO scheduler while
 * a progress dialog covers the wait, and AccuseMenuConsumer then lists the reasons.
 * ShowLoadingConsumer shows that dialog and HideLoadingAction closes it. The bound item is the
 * state shared by the click handlers, and progressDialog is the single dialog the helpers show and
 * close.
 */
package com.path.base.views

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.path.R
import com.path.base.UserSession
import com.path.base.dialog.DialogBuilder
import com.path.base.events.bus.NavigationBus
import com.path.base.util.AnalyticsReporter
import com.path.base.util.network.HttpCachedImageLoader
import com.path.internaluri.providers.moments.OpenMomentUri
import com.path.internaluri.providers.moments.ShoppingMomentUri
import com.path.internaluri.providers.moments.YoutubeMomentUri
import com.path.model.MomentModel
import com.path.server.path.model2.ExploreData
import com.path.server.path.model2.ExploreItem
import com.path.server.path.model2.Moment
import com.path.views.RatioImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.apache.commons.lang3.StringUtils

class ExploreGrid2ItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnLongClickListener {
    private val thumbnailView: RatioImageView
    private val iconTypeView: ImageView
    private val playButtonView: ImageView
    private val nameView: TextView
    private val statView: TextView
    private val dimView: View
    /**
     * Set by setData and read by both click handlers; when it is null, taps do nothing.
     */
    internal var item: ExploreItem? = null
    /**
     * At most one dialog is kept here, because showProgressDialog closes the old one before
     * replacing it.
     */
    private var progressDialog: ProgressDialog? = null

    init {
        // attachToRoot is true, so the layout's children are added to this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.explore_grid2_item_view, this, true)
        setBackgroundResource(R.drawable.beige_list_item_selector)
        thumbnailView = findViewById<View>(R.id.thumbnail_view) as RatioImageView
        iconTypeView = findViewById<View>(R.id.icon_type) as ImageView
        playButtonView = findViewById<View>(R.id.play_button) as ImageView
        nameView = findViewById<View>(R.id.name_text) as TextView
        statView = findViewById<View>(R.id.stat_text) as TextView
        dimView = findViewById<View>(R.id.grid_layer_dim) as View
        // The view handles its own taps, so a host only needs to call setData.
        setOnClickListener(this)
        setOnLongClickListener(this)
    }

    /**
     * Every indicator is reset first because the view may be reused for another item. With a null
     * item, only the dim layer stays visible and the thumbnail keeps its last image.
     */
    fun setData(item: ExploreItem?) {
        iconTypeView.visibility = View.GONE
        playButtonView.visibility = View.GONE
        nameView.visibility = View.GONE
        statView.visibility = View.GONE
        dimView.visibility = View.VISIBLE
        this.item = item
        if (item != null) {
            // Only the first data entry is displayed, so a bound item needs at least one entry.
            val data = item.data[0]
            val instance = HttpCachedImageLoader.getInstance()
            instance.setDrawableOnImageView(thumbnailView, data.imageUrl, R.drawable.light_light_gray, null, null, HttpCachedImageLoader.noAnimOptions)
            dimView.visibility = View.VISIBLE
            // The play overlay follows the entry's showPlay flag.
            playButtonView.visibility = if (data.showPlay) View.VISIBLE else View.GONE
            nameView.visibility = View.VISIBLE
            statView.visibility = View.VISIBLE
            // Empty headlines clear the previous text so a reused view shows nothing stale.
            if (StringUtils.isNotEmpty(data.headline)) {
                nameView.text = data.headline
            } else {
                nameView.text = ""
            }
            if (StringUtils.isNotEmpty(data.subHeadline)) {
                statView.text = data.subHeadline
            } else {
                statView.text = ""
            }
        }
    }

    override fun onClick(v: View) {
        // Copying the mutable property into a local value lets the null check smart-cast it.
        val item = item
        if (item != null) {
            val data = item.data[0]
            // The landing target picks the URI type: video opens a YouTube moment, shopping opens
            // a shopping moment, and any other target opens a plain moment. All three are keyed by
            // the entry id.
            val uri: OpenMomentUri = if (data.landingTarget === ExploreData.ExploreLandingTarget.video) {
                YoutubeMomentUri(data.id)
            } else if (data.landingTarget === ExploreData.ExploreLandingTarget.shopping) {
                ShoppingMomentUri(data.id)
            } else {
                OpenMomentUri(data.id)
            }
            // The referer tab and the suggestion source and bucket travel with the URI posted to
            // the navigation bus.
            uri.refererTab = "video_home"
            uri.suggestionSource = item.source
            uri.suggestionBucket = item.suggestionBucket
            NavigationBus.postInternalUriEvent(uri)
            // The moment is looked up only for analytics. When it is not in MomentModel, user_id
            // is sent as an empty string.
            val moment: Moment? = MomentModel.getInstance().get(data.id)
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ExploreCellTapped,
                    "section_index", item.index,
                    "item_index", item.indexInSection,
                    "section_title", item.title,
                    "user_id", moment?.userId ?: "",
                    "layout_type", item.sectionType,
                    "type", data.type,
                    "landing_target", data.landingTarget,
                    "headline", data.headline,
                    "moment_id", data.id,
                    "icon_type", data.iconType)
        }
    }

    /**
     * Returns true only when the report menu is shown, which consumes the long press so no click
     * follows. Otherwise it returns false and normal handling continues.
     */
    override fun onLongClick(v: View): Boolean {
        val item = item
        if (item != null) {
            val data = item.data
            if (data != null) {
                val data1 = data[0]
                if (data1 != null) {
                    val context = v.context
                    // The menu appears only for employee sessions and only when the context is an
                    // Activity, since the dialog builder takes an Activity.
                    if (UserSession.getInstance().isEmployee && context is Activity) {
                        val builder = DialogBuilder(context)
                        // Report and block goes through reportItem. Report to suggest sends the
                        // entry's id to the white content pool through ReportSuggestRunnable.
                        builder.addLabelItem(context.getString(R.string.report_and_block), ReportAndBlockRunnable(this, context))
                        if (UserSession.getInstance().isEmployee) {
                            builder.addLabelItem(context.getString(R.string.report_to_suggest), ReportSuggestRunnable(data1))
                        }
                        builder.show()
                        return true
                    }
                    return false
                }
            }
        }
        return false
    }

    /**
     * Builds the accuse request for the bound item. A user entry is sent as the target id and a
     * moment as the source id, and the entry id is also sent as the item id. For a user entry with
     * id "u1", this gives type "user", targetId "u1", sourceId null and itemId "u1".
     */
    fun reportItem(context: Context) {
        val item = item
        if (item != null) {
            val data = item.data
            if (data != null) {
                val data1 = data[0]
                if (data1 != null) {
                    var momentId: String? = null
                    var userId: String? = null
                    var type: String
                    if (data1.type === ExploreData.ExploreType.user) {
                        userId = data1.id
                        type = "user"
                    } else {
                        momentId = data1.id
                        type = "moment"
                    }

                    // The reasons are fetched on the IO scheduler. The progress dialog is shown
                    // when the chain is subscribed and closed after success or error, and the menu
                    // or ErrorConsumer runs on the main thread.
                    Observable.fromCallable(FetchAccuseResponseCallable)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(ShowLoadingConsumer(this, context))
                            .doAfterTerminate(HideLoadingAction(this))
                            .subscribe(AccuseMenuConsumer(type, context, userId, momentId, data1.id), ErrorConsumer)
                }
            }
        }
    }

    private fun dismissProgress() {
        progressDialog?.dismiss()
    }

    private fun showProgressDialog(context: Context) {
        // Dismissing first keeps an earlier dialog from staying on screen once the field no longer
        // refers to it.
        dismissProgress()
        progressDialog = ProgressDialog(context)
        progressDialog!!.show()
    }

    /**
     * These forwarders let ShowLoadingConsumer and HideLoadingAction reach the private dialog
     * methods.
     */
    companion object {

        fun dismissProgressOf(view: ExploreGrid2ItemView) {
            view.dismissProgress()
        }

        fun showProgressOf(view: ExploreGrid2ItemView, context: Context) {
            view.showProgressDialog(context)
        }
    }
}
