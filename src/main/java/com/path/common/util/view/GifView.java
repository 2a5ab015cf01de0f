/*
 * An ImageView that plays a GIF. startGif reads the stream into a GifDecoder on the calling
 * thread, sets playing, and starts a GifLoaderTask on a new thread with this view. The Handler,
 * the GifFrameRunnable, currentFrame and the playing flag are fields that the helper classes can
 * reach through the view. A click flips playing.
 */
package com.path.common.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.path.base.util.GifDecoder;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView implements View.OnClickListener {
    boolean playing = false;

    GifDecoder decoder = new GifDecoder();
    Bitmap currentFrame = null;

    /**
     * Created with the constructing thread's Looper, which for a view is normally the main thread.
     */
    final Handler handler = new Handler();
    final Runnable playbackRunnable = new GifFrameRunnable(this);

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor registers the view as its own click listener, so only views built from
     * a stream toggle playback on click.
     */
    public GifView(Context context, InputStream is) {
        super(context);
        startGif(is);

        setOnClickListener(this);
    }

    /**
     * If the asset cannot be opened, the error is swallowed and nothing starts.
     */
    public void setPlayingGif(String assetsFileName) {
        InputStream is = null;
        try {
            is = getContext().getAssets().open(assetsFileName);
        } catch (IOException ignored) {
        }
        if (is != null) {
            startGif(is);
        }
    }

    private void startGif(InputStream is) {
        // Decoding happens before the background thread starts, so the task sees a fully read
        // decoder.
        decoder.read(is);
        playing = true;

        new Thread(new GifLoaderTask(this)).start();
    }

    @Override
    public void onClick(View v) {
        playing = !playing;
    }
}
