/*
 * Shows one moment and the moments recommended for it, in a vertical RecyclerView driven by
 * VideoRecommendAdapter. onViewCreated reads the OpenMomentUri, wires up the list, and marks the
 * moment as seen. It then binds the moment if one is already available and starts a suggestions
 * load on the io scheduler, with results delivered on the main thread. EventBus fetch and update
 * events for the same moment id either do the first bind or replace the moment in the adapter. The
 * adapter reads this fragment's fields during binding and stores the YouTube view in inlineView.
 */
package com.path.base.activities

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import com.path.R
import com.path.base.fragments.ActionBarFragment
import com.path.base.util.TimeUtil
import com.path.base.views.YoutubeMomentItemView
import com.path.events.moment.MomentFetchedEvent
import com.path.events.moment.MomentUpdatedEvent
import com.path.internaluri.providers.moments.OpenMomentUri
import com.path.jobs.NormalJobManager
import com.path.jobs.moment.PostSeenItsJob
import com.path.model.MomentModel
import com.path.retry.ErrorRetry
import com.path.server.path.model2.Moment
import com.path.video.inline.InlineVideoView
import de.greenrobot.event.EventBus
import org.apache.commons.lang3.text.WordUtils
import java.util.Date
import java.util.HashMap
import java.util.HashSet

class VideoRecommendFragment : ActionBarFragment() {

    /**
     * Set in onViewCreated before EventBus registration, so the event handlers can read
     * uri.momentId.
     */
    private lateinit var uri: OpenMomentUri
    internal var moment: Moment? = null
    var suggestionBucket: String? = null

    internal var captionText: String? = null
    internal var suggestionSource: String? = null
    /**
     * Starts true so the footer spinner runs until setSpinnerVisibility(false) is called.
     */
    internal var spinnerVisible = true
    internal var position = 0

    internal lateinit var adapter: VideoRecommendAdapter

    private lateinit var recycler: RecyclerView
    private lateinit var layoutManager: RecyclerView.LayoutManager
    override fun getTitle3(): String? = displayTitle

    private var displayTitle: String? = null
    internal var refererTab: String? = null

    internal var paused = false
    internal var inlineView: YoutubeMomentItemView? = null

    /**
     * Created only on first access, using the fragment's context at that moment.
     */
    internal val inlineExoPlayer: InlineVideoView by lazy {
        InlineVideoView(context, null, true)
    }

    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; the text size is 16sp converted to pixels with the current
     * display metrics.
     */
    internal val titlePaint: TextPaint by lazy {
        val titlePaint = TextPaint(1)
        titlePaint.color = Color.parseColor("#403b36")
        titlePaint.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                16f,
                resources.displayMetrics
        )
        titlePaint
    }

    private var viewCache: HashMap<Any, Any?>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an OpenMomentUri the activity is finished and no further setup runs.
        uri = this.getUriProvider(OpenMomentUri::class.java) ?: run {
            activity!!.finish()
            return
        }

        this.suggestionBucket = uri.suggestionBucket
        this.suggestionSource = uri.suggestionSource
        this.refererTab = uri.refererTab

        recycler = findViewById2<View>(R.id.recycler) as RecyclerView

        layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        this.recycler.setLayoutManager(this.layoutManager)


        @Suppress("LeakingThis")
        adapter = VideoRecommendAdapter(this, activity!!)

        adapter.setHasStableIds(true)
        recycler.setAdapter(adapter)

        recycler.setHasFixedSize(true)
        recycler.addItemDecoration(VideoRecommendItemDecoration(this))

        // Throws if the uri has no moment id.
        val momentId = uri.momentId!!

        val momentIds = HashSet<String>(1)
        momentIds.add(momentId)
        // Queues a job that marks this single moment as seen.
        NormalJobManager.getInstance().addJob(PostSeenItsJob(momentIds, true))

        // A moment carried in the uri takes priority over the model lookup. A found moment is
        // written back to the model and bound at once; otherwise binding waits for a fetch or
        // update event.
        moment = if (uri.moment != null) uri.moment else MomentModel.getInstance().getById(uri.momentId)
        if (moment != null) {
            MomentModel.getInstance().update(moment)
            bindMoment()
        }

        val momentIdToFetch = if (moment == null) uri.momentId else moment!!.id

        // The work is tied to the fragment lifecycle by bindUntilEvent and retried according to
        // ErrorRetry.retryPredicate. doFinally runs ClearLoadingAction after success, error or
        // disposal.
        io.reactivex.Single.fromCallable(SuggestionsCallable(this, momentIdToFetch)).compose(bindUntilEvent()).retry(ErrorRetry.retryPredicate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(ClearLoadingAction(this))
                .subscribe(SuggestionsConsumer(this, momentIdToFetch), ErrorRetry.logError)
        // Registered last, so the handlers find uri and adapter already initialised.
        EventBus.getDefault().register(this, MomentUpdatedEvent::class.java, MomentFetchedEvent::class.java)
    }

    private fun bindMoment() {
        // The title is the moment's age from its creation date to now, for example a formatted age
        // string, with each word capitalised.
        displayTitle = WordUtils.capitalize(TimeUtil.formatAgeDefault(activity!!.applicationContext, moment!!.getCreatedDateTime(), Date()).text)
        setTitle2(displayTitle)
        adapter.setMoment(moment)
    }

    override fun getMenuItemTitle(): String? = null

    override fun getLayoutId(): Int = R.layout.youtube_detail_fragment


    override fun onBackPressed(): Boolean {
        // Back first closes an open fullscreen inline video; only if that does not happen is the
        // press passed to the superclass.
        return inlineView?.closeFullscreenIfOpen() == true || super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        activity!!.overridePendingTransition(0,0)
        paused = true
    }

    override fun onPause() {
        super.onPause()

        activity!!.overridePendingTransition(0,0)

        inlineView?.releasePlayer()
    }

    fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onMenuItemClicked() {

    }

    /**
     * Fatal errors, missing ids and other moments are ignored. The first matching moment is bound;
     * later ones only refresh the adapter and leave the moment field unchanged.
     */
    fun onEventMainThread(event: MomentFetchedEvent) {
        if (!event.isFatalError) {
            val m = event.moment
            if (m?.id != null) {
                if (m.id == uri.momentId) {
                    if (moment == null) {
                        moment = event.moment
                        bindMoment()
                    } else {
                        adapter.updateMoment(event.moment)
                    }
                }
            }
        }
    }

    fun onEventMainThread(event: MomentUpdatedEvent) {
        if (event.momentId != null && event.moment != null) {
            if (uri.momentId == event.momentId) {
                if (moment == null) {
                    moment = event.moment
                    bindMoment()
                } else {
                    adapter.updateMoment(event.moment)
                }
            }
        }
    }

    /**
     * Stores the flag so that later footer binds use it, and also updates the loading view now, so
     * no rebind is needed.
     */
    internal fun setSpinnerVisibility(visible: Boolean) {
        spinnerVisible = visible
        if (!visible) {
            adapter.loadingView.visibility = View.GONE
            adapter.spinner.stop()
        } else {
            adapter.loadingView.visibility = View.VISIBLE
            if (!adapter.spinner.isRunning) {
                adapter.spinner.start()
            }
        }
    }

    companion object

}
