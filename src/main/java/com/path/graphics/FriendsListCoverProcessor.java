/*
 * Builds the friends list cover image. A downloaded photo is scaled to a fixed size, blurred in
 * place, and overlaid with a color. When it is shown, the view can optionally fade in. After the
 * fade ends, a runnable posted to the main handler tells an optional notifier that the cover has
 * loaded. The chain runs from the animation listener to NotifyCoverLoaded, which reads the
 * processor's current notifier field.
 */
package com.path.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.path.MyApplication;
import com.path.R;
import com.path.common.util.VersionUtil;
import com.path.util.cpp.NativeJpegUtil;

import javax.annotation.Nonnull;

import roboguice.util.Ln;
import com.path.base.util.ThreadUtil;

public class FriendsListCoverProcessor extends HttpImageViewProcessor {
    private final String cacheKey;
    private final int targetWidth;
    private final int targetHeight;
    private final Resources resources;
    /**
     * Package-private so NotifyCoverLoaded can read it at the moment it runs.
     */
    FriendsListCoverProcessor.CoverProcessorNotifier notifier;
    private final int animationDuration = 1200;
    private final Animation fadeIn;
    private boolean animateOnLoad;
    /**
     * Field initializers run before the constructor body, so this listener exists when fadeIn
     * attaches it.
     */
    private final Animation.AnimationListener animationListener = new CoverAnimationEndListener(this);

    public FriendsListCoverProcessor() {
        Context context = MyApplication.getInstance().getApplicationContext();
        // Fades from fully transparent to opaque over animationDuration, 1200 ms.
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(animationDuration);
        fadeIn.setAnimationListener(animationListener);

        this.resources = context.getResources();
        this.cacheKey = "FriendsListCover" + VersionUtil.getVersionNameFromManifest(context);
        this.targetWidth = context.getResources().getDimensionPixelSize(R.dimen.friends_list_cover_width);
        this.targetHeight = context.getResources().getDimensionPixelSize(R.dimen.friends_list_cover_height);
    }

    public void setNotifier(FriendsListCoverProcessor.CoverProcessorNotifier coverProcessorNotifier) {
        notifier = coverProcessorNotifier;
    }

    @Override
    protected Bitmap transform(String photoUrl, Bitmap originalImage) {
        Bitmap processedBitmap = null;
        try {
            // Scales straight to the target size without keeping the aspect ratio.
            processedBitmap = Bitmap.createScaledBitmap(originalImage, targetWidth, targetHeight, true);
            NativeJpegUtil.getInstance().blur(processedBitmap, 16);

            Canvas canvas = new Canvas(processedBitmap);
            // drawColor blends the color over the whole blurred image.
            canvas.drawColor(resources.getColor(R.color.white_0p9));
        } catch (Throwable e) {
            Ln.e(e, "Unable to process photo %s", photoUrl);
            processedBitmap = null;
        }
        return processedBitmap;
    }

    @Override
    protected void onBitmapReady(String url, @Nonnull Bitmap bitmap, final ImageView imageView) {
        // The notifier is reached only through the animation's end callback, so with animateOnLoad
        // false nothing here calls onCoverLoaded.
        if(animateOnLoad) {
            imageView.startAnimation(fadeIn);
        }
    }

    @Override
    protected String getCacheName() {
        return cacheKey;
    }

    public void setAnimateOnLoad(boolean animateOnLoad) {
        this.animateOnLoad = animateOnLoad;
    }

public interface CoverProcessorNotifier {
   void onCoverLoaded();
}

/**
 * Holds one runnable, made once, that is reused for each animation end.
 */
static class CoverAnimationEndListener implements Animation.AnimationListener {
   private final Runnable endRunnable;
   final FriendsListCoverProcessor processor;

   CoverAnimationEndListener(FriendsListCoverProcessor processor) {
      this.processor = processor;
      this.endRunnable = new NotifyCoverLoaded(this);
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      // Posting to the main handler runs the notification after this callback returns rather than
      // inside it.
      ThreadUtil.getMainHandler().post(this.endRunnable);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }
}

static class NotifyCoverLoaded implements Runnable {
   final CoverAnimationEndListener listener;

   NotifyCoverLoaded(CoverAnimationEndListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      // Read when the runnable runs, so the notifier used is whichever one is set at that time; a
      // null notifier is skipped.
      FriendsListCoverProcessor.CoverProcessorNotifier notifier = this.listener.processor.notifier;
      if(notifier != null) {
         notifier.onCoverLoaded();
      }

   }
}
}
