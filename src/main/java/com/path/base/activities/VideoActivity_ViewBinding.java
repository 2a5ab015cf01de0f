/*
 * Binds VideoActivity's annotated view fields from a source view and clears them again. The
 * constructor looks up each id with findRequiredView, which fails and names the quoted field when
 * a view is missing. The video view and progress bar are also checked against their types. unbind
 * nulls every field and works only once, since a second call throws IllegalStateException.
 */
package com.path.base.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.PathVideoView;
import com.path.base.views.ProgressBarView;

public class VideoActivity_ViewBinding implements Unbinder {
    private VideoActivity target;

    public VideoActivity_ViewBinding(VideoActivity target, View source) {
        this.target = target;

        target.root = Utils.findRequiredView(source, R.id.video_root, "field 'root'");
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", PathVideoView.class);
        target.spinner = Utils.findRequiredView(source, R.id.spinner_wrapper, "field 'spinner'");
        target.playButton = Utils.findRequiredView(source, R.id.video_play_button, "field 'playButton'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBarView.class);
    }

    @Override
    public void unbind() {
        VideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so a later unbind call sees null and
        // throws.
        this.target = null;

        target.root = null;
        target.videoView = null;
        target.spinner = null;
        target.playButton = null;
        target.progressBar = null;
    }
}
