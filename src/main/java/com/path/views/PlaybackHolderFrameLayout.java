/*
 * Gives a FrameLayout every PlaybackHolder method with an empty body, so it can stand wherever a
 * holder is expected while still laying out children like any FrameLayout.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.path.server.path.model2.Moment;
import com.path.video.inline.PlaybackHolder;

/**
 * A PlaybackHolder that does nothing. Every control call is ignored and every getter returns null,
 * so callers must handle a null moment id, moment and views.
 */
public class PlaybackHolderFrameLayout extends FrameLayout implements PlaybackHolder {

    /**
     * Each constructor only forwards to FrameLayout, since the class keeps no fields of its own.
     */
    public PlaybackHolderFrameLayout(Context context) {
        super(context);
    }

    public PlaybackHolderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackHolderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getVideoMomentId() {
        return null;
    }

    @Override
    public void setTimehop(boolean timehop) {

    }

    /**
     * With no state, play, pause, stop, prepare, reset and release may run in any order and any
     * number of times.
     */
    public void play() {

    }

    public void pause() {

    }

    public void stop() {

    }

    public void prepare() {

    }

    public void reset() {

    }

    public void release() {

    }

    @Override
    public Moment getPlayingVideoMoment() {
        return null;
    }

    /**
     * The view is not added as a child, so getPlaybackView still returns null afterwards.
     */
    public void attachView(View view) {

    }

    public View getPlaybackView() {
        return null;
    }

    @Override
    public View getVideoAreaView() {
        return null;
    }

}
