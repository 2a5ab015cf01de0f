/*
 * Backs the recommendation list: one lead moment at the top, the other moments below it as grid
 * items, and a loading footer that is always the last row. The fragment fills the list through
 * setMoment, addMoments and updateMoment, and each of these calls notifyDataSetChanged. While
 * binding, the adapter reads the fragment's spinnerVisible, suggestionBucket and suggestionSource.
 * When it creates a YouTube view it stores that view in fragment.inlineView. A single footer
 * FrameLayout is built once and reused for every footer holder.
 */
package com.path.base.activities

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.widget.CircularProgressDrawable
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import com.path.R
import com.path.base.views.OpenMomentItemView
import com.path.base.views.ExploreGrid1ItemView
import com.path.base.views.YoutubeMomentItemView
import com.path.common.util.CommonsViewUtils
import com.path.server.path.model2.Moment
import com.path.views.widget.fast.layout.MomentMediaPartialLayout

internal class VideoRecommendAdapter(private val fragment: VideoRecommendFragment, context: Context) : RecyclerView.Adapter<VideoViewHolder>() {

    /**
     * Single footer instance; onBindViewHolder recognises the footer row by comparing a holder's
     * itemView against this exact object.
     */
    private val footerLayout: FrameLayout
    private val moments = ArrayList<Moment>()
    private val context: Context
    /**
     * The fragment's setSpinnerVisibility also shows and hides this view directly, so it must stay
     * reachable from outside the adapter.
     */
    val loadingView: ImageView = ImageView(context).apply {
        setPadding(0, 0, 0, CommonsViewUtils.dpToPx(20f))
    }
    val spinner: CircularProgressDrawable = CircularProgressDrawable(context)

    /**
     * Puts the spinner in the centre of a full-width, wrap-height frame; RecyclerView.LayoutParams
     * is needed because the frame itself is the item view.
     */
    init {
        this.context = context
        this.footerLayout = FrameLayout(context)
        this.footerLayout.addView(loadingView, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        this.footerLayout.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        spinner.setColorSchemeColors(-3817286)
        spinner.setStyle(CircularProgressDrawable.LARGE)
        spinner.setBackgroundColor(ContextCompat.getColor(context, R.color.path_beige_background))
        spinner.alpha = 255
        loadingView.setImageDrawable(spinner)
    }

    /**
     * Appends to the list and does not check for duplicates; a null list is ignored and triggers
     * no refresh.
     */
    fun addMoments(moments: List<Moment>?) {
        if (moments == null) {
            return
        }
        this.moments.addAll(moments)
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list with just this moment; a null moment leaves the list empty, so only
     * the footer row remains.
     */
    fun setMoment(moment: Moment?) {
        moments.clear()
        if (moment != null) {
            moments.add(moment)
        }
        notifyDataSetChanged()
    }

    /**
     * On an empty list the moment becomes the first entry. Otherwise only the first entry with the
     * same id is replaced, and the old entry's user isFollowing value is copied onto the new one.
     * If no id matches, nothing changes and no refresh is sent.
     */
    fun updateMoment(moment: Moment?) {
        if (moment == null) {
            return
        }
        if (moments.isEmpty()) {
            moments.add(moment)
            notifyDataSetChanged()
        } else {
            val size = moments.size
            for (i in 0 until size) {
                if (moment.id == moments[i].id) {
                    moment.user.isFollowing = moments[i].user.isFollowing()
                    moments[i] = moment
                    notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * The footer check comes first, so an empty list yields type 0 at position 0. With 3 moments,
     * positions 0 to 3 give 1 or 2 (YouTube or not), then 3, 3, 0.
     */
    override fun getItemViewType(position: Int): Int {
        if(position == moments.size)
            return 0

        if(position == 0) {
            return if (moments[0].isYoutube)
                1
            else
                2
        }
        return 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return when (viewType) {
            0 -> VideoViewHolder(footerLayout)
            1 -> {
                val view = YoutubeMomentItemView(context)
                // The fragment uses this view on back press, to close fullscreen, and on pause, to
                // release the player.
                fragment.inlineView = view
                VideoViewHolder(view)
            }
            2 -> {
                // The lead non-YouTube moment has no overlay, the video_recommend body state, a
                // black name and the follow button disabled.
                VideoViewHolder(OpenMomentItemView(context).apply {
                    setUseOverlay(false)
                    body.setState(MomentMediaPartialLayout.State.video_recommend)
                    setNameColor(ContextCompat.getColor(getContext(), R.color.path_black))
                    setFollowButtonEnabled(false)
                })
            }
            else -> VideoViewHolder(ExploreGrid1ItemView(context))
        }
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {

        // The footer's spinner follows fragment.spinnerVisible; start is only called when the
        // spinner is not already running.
        if (holder.itemView == this.footerLayout) {
            if (fragment.spinnerVisible) {
                loadingView.visibility = View.VISIBLE
                if (!spinner.isRunning) {
                    spinner.start()
                }
            } else {
                loadingView.visibility = View.GONE
                spinner.stop()
            }
        } else {

            // Safe to index moments by position here because the footer is always at index
            // moments.size.
            val m = moments[position]
            when (holder.itemView) {
                is YoutubeMomentItemView -> {
                    (holder.itemView as YoutubeMomentItemView).setData(m)
                }
                is OpenMomentItemView -> {
                    (holder.itemView as OpenMomentItemView).setData(m)
                }
                is ExploreGrid1ItemView -> {
                    (holder.itemView as ExploreGrid1ItemView).bindItem(m, fragment.suggestionBucket, fragment.suggestionSource)
                }
            }
        }

    }




    override fun getItemCount(): Int {
        return moments.size + 1//The last item is the loading footer
    }

    /**
     * The fragment turns on stable ids, so each moment's id is derived from the hashCode of its
     * id; the footer always gets -1.
     */
    override fun getItemId(position: Int): Long {
        return if (moments.size > position) {
            moments[position].id.hashCode().toLong()
        } else -1L
    }

}
