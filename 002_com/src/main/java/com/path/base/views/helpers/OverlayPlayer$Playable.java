package com.path.base.views.helpers;

import android.view.View;

/**
 * An interface that must be implemented by view holders with media playback
 * capabilities to a overlay player.
 */
public interface OverlayPlayer$Playable {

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
