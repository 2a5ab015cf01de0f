package com.path.base.views.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.path.R;
import com.path.base.fragments.MediaCardFragment;
import com.path.common.util.Logger;
import com.path.common.util.ViewTags;

import java.util.concurrent.Semaphore;

/**
 * Process-wide player that shows one media card at a time, guarded by a single-permit semaphore.
 */
public class OverlayPlayer {

    private static OverlayPlayer instance;
    private MediaCardFragment cardFragment;
    /** The item whose card is on screen, null when none is. */
    private CardPictureSource playingPicture;
    private Semaphore playbackLock = new Semaphore(1); // allows one playback request at a time
    private boolean active = false;

    private static void handleClick(final View v) {
        CardPictureSource picture = (CardPictureSource) ViewTags.getTag(v, R.id.media_play_tag);
        if (picture != null) {
            play(picture, v);
        }
    }

    public static final View.OnClickListener clickListener = v -> handleClick(v);

    private OverlayPlayer() {
    }

    public static synchronized OverlayPlayer getInstance() {
        if (instance == null) {
            instance = new OverlayPlayer();
        }
        return instance;
    }

    private void startPlayback(CardPictureSource picture, View view) {
        if (picture == null || view == null) {
            Logger.debug("Invalid playback request. Ignoring playback request.");
            return;
        }

        Context context = view.getContext();
        if (context instanceof Activity) {
            // If a playback already holds the permit the request is dropped; the permit is
            // released later through finish().
            if(!acquireLock()) {
                return;
            }

            cardFragment = MediaCardFragment.show((android.support.v4.app.FragmentActivity) context, this, picture);
            playingPicture = picture;
        } else {
            Logger.error("list view instantiated with an incorrect context");
        }
    }

    public boolean acquireLock() {
        Logger.debug("ACCESS A");
        return playbackLock.tryAcquire();
    }

    public void releaseLock() {
        Logger.debug("ACCESS R");
        playbackLock.release();
    }

    public void stopPlayback() {
        finishPlaybackNow();
    }

    public void releasePlayback() {
        finishPlaybackNow();
    }

    public boolean finishPlayback() {
        return finishPlaybackNow();
    }

    public boolean finishPlaybackNow() {
        return finish(null);
    }

    public boolean finish(Runnable onFinish) {
        // A failed tryAcquire returns false while another operation holds the permit.
        if(!acquireLock()) {
            return false;
        }
        if(!active) {
            releaseLock();
            return false;
        }
        // A popover exit keeps the permit; otherwise active is cleared and the permit released.
        if(cardFragment != null && cardFragment.isPopover()) {
            cardFragment.requestExit(onFinish, true);
        } else {
            active = false;
            releaseLock();
        }
        cardFragment = null;
        playingPicture = null;
        return true;
    }

    public static void play(CardPictureSource picture, View view) {
        OverlayPlayer overlayPlayer = OverlayPlayer.getInstance();
        // getInstance() never returns null, so this branch is not taken.
        if(overlayPlayer != null) {
            overlayPlayer.startPlayback(picture, view);
        } else {
            Logger.debug("No OverlayPlayer in foreground. Ignoring playback request.");
        }
    }

    /**
     * Whether the card on screen shows this item, judged by its card picture.
     */
    public static boolean isPlaying(CardPictureSource picture) {
        OverlayPlayer overlayPlayer = OverlayPlayer.getInstance();
        CardPictureSource playing = overlayPlayer.playingPicture;
        return picture != null && playing != null && overlayPlayer.cardFragment != null
                && picture.getCardPictureUrl() != null && picture.getCardPictureUrl().equals(playing.getCardPictureUrl());
    }

    public static boolean isCardPlaying(String pictureUrl) {
        OverlayPlayer overlayPlayer = OverlayPlayer.getInstance();
        if(overlayPlayer != null && overlayPlayer.cardFragment != null) {
            return overlayPlayer.cardFragment.isSameQuery(pictureUrl);
        }
        return false;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


/**
 * An interface that must be implemented by view holders with media playback
 * capabilities to a overlay player.
 */
public interface Playable {

    /**
     * Launch playback of the audio track by responding to a play button tap.
     *
     * @param overlayPlayer The playback bar. Never null.
     * @param view The play button. Never null.
     */
    public void play(OverlayPlayer overlayPlayer, View view);

    /**
     * Return the Url used to retrieve the picture. It may be used as a key to determine if
     * the picture being shown is for this playable or not.
     */
    public String getCardPictureUrl();
}
}
