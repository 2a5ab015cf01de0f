/*
 * Handles the download that MusicPlayerListener starts after streaming a URL fails. On success it
 * plays the downloaded file through the owner's player with the owner's resource, handler,
 * positions and focus setting. On error it calls the owner's onError with code 1620404, which the
 * owner's retry branches exclude, so a failed download ends in the final error path.
 */
package com.path.base.util;

import android.net.Uri;

import com.path.base.util.network.DownloadUtil;
import com.path.common.util.Logger;

import java.io.File;

class FallbackDownloadListener extends DownloadUtil.DownloadListener {

    final MusicPlayerListener owner;

    FallbackDownloadListener(MusicPlayerListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(DownloadUtil.DownloadError error) {
        owner.onError(owner.player.mediaPlayer, 1620404, -1);
    }

    @Override
    public int getExpireDuration() {
        // 48 * 60 * 60 * 1000 = 172,800,000 ms, that is 48 hours.
        return 48 * 60 * 60 * 1000;
    }

    @Override
    public void onSuccess(Uri localUri) {
        owner.player.play(owner.resourceId, new File(localUri.getPath()), null, owner.stateHandler != null ? owner.stateHandler.get() : null,
                owner.startPosition, owner.endPosition, MyMediaPlayer.ResourceType.FILE, owner.useAudioFocus);
    }

    @Override
    public void onProgress(int progress, int max) {
        if (Logger.isDebugEnabled()) Logger.debug("Downloading audio: %f", ((float) progress / max));
    }

}
