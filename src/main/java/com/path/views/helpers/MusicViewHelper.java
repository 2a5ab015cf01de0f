/*
 * Binds music preview rows and plays one preview at a time. bindHolder fills the title, subtitle,
 * cover or thumbnail and play icon, and tags the click target with the track.
 * MusicViewHelperClickListener reads that tag to start or stop the shared player, and
 * MusicViewHelperStateHandler clears the state when playback ends. All three share playingTrackId
 * and report changes through notifyStateChanged, which posts a StateChangedEvent.
 */
package com.path.views.helpers;
import com.path.base.events.ApplicationBusEvent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.inject.Injector;
import com.path.base.App;
import com.path.R;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Moment;
import com.path.util.ImageLoader;
import com.path.util.MyMediaPlayer;
import com.path.common.util.ViewTags;
import com.path.util.ViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.views.holders.ComposeMusicViewHolder;
import com.path.views.holders.FeedViewHolder;

import org.apache.commons.lang3.StringUtils;
import com.path.base.events.ApplicationBusEvent;

public class MusicViewHelper extends ViewHelper {
    final Context context = App.getContext();
    final MyMediaPlayer myMediaPlayer;
    final MyMediaPlayer.StateChangeHandler stateChangeHandler;

    private final View.OnClickListener clickListener;
    private final HttpCachedImageLoader imageLoader;
    private final MusicViewHelper.StateChangedEvent stateChangedEvent;
    
    /**
     * Track id of the preview now playing, or null. bindHolder reads it to choose the playing
     * icon; the listener, the state handler and the lifecycle methods write it.
     */
    String playingTrackId;
    
    public MusicViewHelper() {
        this.clickListener = new MusicViewHelperClickListener(this);
        Injector injector = RoboGuice.getInjector(App.getContext());
        this.imageLoader = injector.getInstance(HttpCachedImageLoader.class);
        this.myMediaPlayer = injector.getInstance(MyMediaPlayer.class);
        this.stateChangedEvent = new MusicViewHelper.StateChangedEvent();
        this.stateChangeHandler = new MusicViewHelperStateHandler(this);
    }

    public View bindView(View convertView, ComposeMusicViewHolder holder) {
        bindHolder(holder);
        return convertView;
    }

    /**
     * Returns false, so the caller falls back to the thumbnail, when the cover URL is blank or the
     * holder has no cover view. Otherwise it sizes the cover to a getCoverSize square and loads
     * it.
     */
    private boolean bindCover(ComposeMusicViewHolder holder, ItunesMusic music) {
        if (StringUtils.isBlank(music.getIxdavanCoverUrl())) {
            return false;
        }

        ImageView imageView = holder.getCoverView();
        if (imageView == null) {
            return false;
        }

        int size = ViewUtils.getCoverSize(holder.getView().getContext());
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Existing layout params are changed in place; new ones are created only if the view has
        // none.
        if (params == null) {
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        } else {
            params.width  = size;
            params.height = size;
        }

        imageLoader.setDrawableOnImageView(imageView, music.getIxdavanCoverUrl());
        return true;
    }

    public void bindHolder(ComposeMusicViewHolder holder) {
        ItunesMusic music = holder.getMusic();
        holder.getTrackNameView().setText(music.trackName);
        holder.getSubtitleView().setText(formatSubtitle(music));

        // The cover is tried only when the holder enables it, and whether it succeeded decides
        // between the cover and square play icons.
        boolean coverSet = holder.isCoverEnabled() && bindCover(holder, music);
        if (!coverSet) {
            imageLoader.setDrawableOnImageView(holder.getThumbnailView(), music.thumbnailUrl);
        }
        if (coverSet) {
            holder.getPlayButton().setImageResource(music.trackId.equals(playingTrackId) ?
                    R.drawable.song_playing_cover : R.drawable.song_preview_cover);
        } else {
            holder.getPlayButton().setImageResource(music.trackId.equals(playingTrackId) ?
                    R.drawable.song_playing_square : R.drawable.song_preview_square);
        }
        
        View playView = holder.getPlayView();
        // A container play view takes the click itself; otherwise the button does. Either way the
        // view carries the music under view_music_id, which the click listener needs.
        if (playView instanceof ViewGroup) {
            ViewTags.setTag(playView, R.id.view_music_id, holder.getMusic());
            playView.setClickable(true);
            playView.setOnClickListener(clickListener);
        } else {
            View button = holder.getPlayButton();
            ViewTags.setTag(button, R.id.view_music_id, holder.getMusic());
            button.setOnClickListener(clickListener);
        }
    }
    
    /**
     * Loaded from resources on first use and cached for all later calls.
     */
    private static String[] formatStrings;
    public static String formatSubtitle(ItunesMusic music) {
        if (formatStrings == null) {
            formatStrings = App.getInstance().getResources().getStringArray(R.array.music_formats);
        }
        // Entry 0 formats artist and year; entry 1 also takes the collection name and is used
        // whenever that name is not null.
        return music.collectionName == null ?
                String.format(formatStrings[0], music.artistName, music.releaseYear) :
                String.format(formatStrings[1], music.artistName, music.releaseYear, music.collectionName);
    }

    public static void bindShared(ImageLoader imageLoader, FeedViewHolder.SharedViewHolder holder, Moment moment, View.OnClickListener onClickListener) {
        ViewHelper.setHtml(holder.headlineView, moment.getHtmlHeadline());
        ViewHelper.setHtml(holder.subHeadlineView, moment.getHtmlSubHeadline());
        holder.musicView.bind(moment.getItunesMusic(), imageLoader);
        if (onClickListener != null) {
            holder.musicView.setOnClickListener(onClickListener);
        }
    }
    
    public static void bindThumbnail(ImageLoader imageLoader, View button, ImageView imageView, ItunesMusic itunesMusic, View.OnClickListener clickListener) {
        imageLoader.loadImage(imageView, itunesMusic.thumbnailUrl);
        button.setOnClickListener(clickListener);
    }

    /**
     * Posts the same event instance each time.
     */
    final void notifyStateChanged() {
        stateChangedEvent.post();
    }

    /**
     * Both lifecycle hooks forget the playing track and notify, so rebound rows show preview icons
     * again; resume resets the player while pause forwards onPause.
     */
    public void onResume() {
        playingTrackId = null;
        myMediaPlayer.reset();
        notifyStateChanged();
    }

    public void onPause() {
        playingTrackId = null;
        myMediaPlayer.onPause();
        notifyStateChanged();
    }

public static class StateChangedEvent extends ApplicationBusEvent {
}
}
