/*
 * Forwards each new progress value to an ExoCoverstoryLoopPlayer's progress listener and caches it
 * on the player. The first forwarded value also schedules a texture-visibility update 600 ms
 * later.
 */
package com.path.views;

class ProgressConsumer implements io.reactivex.functions.Consumer<Integer> {

    final ExoCoverstoryLoopPlayer player;

    boolean firstUpdate;


    ProgressConsumer(ExoCoverstoryLoopPlayer player) {
        this.player = player;
        firstUpdate = true;
    }

    @Override
    public void accept(final Integer progress) {
        // Repeated values and updates with no listener are dropped and not cached.
        if (progress.equals(player.cachedProgress) || player.progressListener == null) {
            return;
        }
        player.cachedProgress = progress;
        if (firstUpdate) {
            firstUpdate = false;
            player.removeCallbacks(() -> player.updateTextureVisibility());
            player.postDelayed(() -> player.updateTextureVisibility(), 600);
        }
        player.progressListener.onProgressChanged(progress);
    }
}
