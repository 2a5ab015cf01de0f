/*
 * Holds the notification helpers shared by the app's rich-notification handlers; concrete
 * subclasses supply handleLocalIntent and handleExternalIntent. Images are fetched synchronously
 * through HttpDiskCache, with a latch bounding the wait, and then scaled down or composed into
 * sticker images. Tap actions are built as PendingIntents that either broadcast to
 * RichNotificationClickReceiver or open KirbyEntryPointActivity. Simple notifications take ids
 * from a shared atomic counter and can be cancelled automatically after a delay. The
 * processing-video and upload-error notifications use ids derived from a Uri or a fixed string, so
 * each later call replaces or removes the same notification.
 */
package com.path.base.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.base.App;
import com.path.base.receivers.RichNotificationClickReceiver;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.DisableProguard;
import com.path.common.util.SdkVersion;
import com.path.common.util.Logger;
import com.path.gcm.GcmNotifier;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.talk.SendMessageUri;
import com.path.model.StickerPackModel;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.StickerPack;

import javax.inject.Inject;
import javax.inject.Singleton;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

@Singleton
public abstract class BaseRichNotificationUtil implements DisableProguard {

    protected static final String SET_IMAGE_RESOURCE = "setImageResource";
    /**
     * Seconds that loadBitmap blocks waiting for the download callback.
     */
    protected static final int DOWNLOAD_WAIT_LIMIT = 45;
    protected static final String DATE_FORMAT_12 = "h:mm aa";
    protected static final String DATE_FORMAT_24 = "k:mm";

    public static final long SIMPLE_NOTIFICATION_SUGGESTED_TIMEOUT = 5000L;
    /**
     * Derived from a constant string, so every upload error posts under the same id and replaces
     * the previous one.
     */
    public static final int ERROR_UPLOAD_NOTIFICATION_ID = "error_upload".hashCode();

    @Inject
    public BaseRichNotificationUtil() {}

    public abstract void handleLocalIntent(Context context, Intent intent);

    public abstract boolean handleExternalIntent(Context context, Intent intent, Runnable beforeBackgroundTaskAction);

    protected Bitmap getMessageableBitmap(Messageable messageable, Context context) {
        // The dimension is truncated to int and used as both the width and height limit, so the
        // photo is scaled to fit a square.
        float dimension = context.getResources().getDimension(R.dimen.rich_notification_photo_size);
        return loadBitmap(messageable.getPhotoUrl(Messageable.PictureSize.MEDIUM), (int)dimension, (int)dimension);
    }

    /**
     * Returns the first argument with visible content, or null when every argument is null, empty
     * or whitespace, or when none are given.
     */
    protected static String firstNotBlank(String ... possible) {
        for(String one:possible) {
            if(StringUtils.isNotBlank(one)) {
                return one;
            }
        }
        return null;
    }

    protected Bitmap loadBitmap(String url) {
        return loadBitmap(url, null, null);
    }

    /**
     * Blocks the calling thread until the callback counts down the latch or 45 seconds pass. After
     * a timeout or interruption it returns whatever the holder contains, which may be null.
     */
    protected Bitmap loadBitmap(String url, Integer maxWidth, Integer maxHeight) {
        if(StringUtils.isBlank(url)) return null;
        final BitmapHolder holder = new BitmapHolder();
        final CountDownLatch latch = new CountDownLatch(1);
        LoadDrawableCallback callback = new LoadDrawableCallback(this, holder, latch);
        App.get(HttpDiskCache.class).getDrawable(url, null, false, callback);
        try {
            latch.await(DOWNLOAD_WAIT_LIMIT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.error(e);
        }
        if(holder.bitmap != null && (maxWidth != null || maxHeight != null)) {
            try {
                // A ratio of 1 means no limit or already within the limit, so images are only
                // shrunk, never enlarged. For example, 400x200 with max 100x100 gives widthRatio
                // 0.25 and heightRatio 0.5; the smaller, 0.25, yields 100x50 and keeps the aspect
                // ratio.
                float widthRatio = maxWidth == null || holder.bitmap.getWidth() <= maxWidth ? 1 : maxWidth/(float)holder.bitmap.getWidth();
                float heightRatio = maxHeight == null || holder.bitmap.getHeight() <= maxHeight ? 1 : maxHeight/(float)holder.bitmap.getHeight();
                float ratio = Math.min(widthRatio, heightRatio);
                if(ratio < 1) {
                    Bitmap resized = Bitmap.createScaledBitmap(
                            holder.bitmap,
                            Math.round(holder.bitmap.getWidth() * ratio),
                            Math.round(holder.bitmap.getHeight() * ratio),
                            true
                    );
                    if(resized != null) {
                        holder.bitmap = resized;
                    }
                }

            } catch (Throwable t) {
                Logger.error(t, "error while trying to scale bitmap for notification");
            }
        }
        return holder.bitmap;
    }

    protected PendingIntent makeActionIntent(Context context, String intentType, Serializable intentData, BaseInternalUriProvider internalUri, String message) {
        return makeActionIntent(context, intentType, intentData, internalUri, message, false);
    }

    /**
     * Builds a broadcast for RichNotificationClickReceiver carrying the internal URI, the typed
     * payload and an optional message.
     */
    protected PendingIntent makeActionIntent(Context context, String intentType, Serializable intentData, BaseInternalUriProvider internalUri, String message, boolean isFromLockScreen) {
        Intent intent = new Intent(context, RichNotificationClickReceiver.class);
        intent.setAction(RICH_NOTIFICATION_CLICK_ACTION);
        intent.putExtra("uri", internalUri.toString());
        intent.putExtra(intentType, intentData);
        if(StringUtils.isNotBlank(message)) {
            intent.putExtra("message", message);
        }
        // Only SendMessageUri carries the isFromNotification extra.
        if(internalUri instanceof SendMessageUri) {
            intent.putExtra("isFromNotification", ((SendMessageUri)internalUri).isFromNotification());
        }
        if(isFromLockScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        }
        // Setting the URI as data makes intents for different URIs distinct to PendingIntent
        // matching, even though they share request code 200. FLAG_CANCEL_CURRENT then replaces an
        // earlier intent for the same URI, so the new extras are used.
        intent.setData(Uri.parse(internalUri.toString()));
        return PendingIntent.getBroadcast(context, 200, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    protected PendingIntent makeActivityIntent(Context context, int requestCode, String message, boolean isFromLockScreen) {
        Intent intent = KirbyEntryPointActivity.createViewIntent(context, message, KirbyEntryPointActivity.UriType.LOCAL, null);
        if(isFromLockScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        }
        // FLAG_ONE_SHOT lets the intent fire once, and FLAG_UPDATE_CURRENT refreshes extras on a
        // matching pending intent.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected String getDateFormat(Context context) {
        // Follows the device's 12/24-hour setting: "k:mm" gives hours 1–24 without AM/PM, and
        // "h:mm aa" gives 12-hour time with a marker.
        return get24HourMode(context)? DATE_FORMAT_24 : DATE_FORMAT_12;
    }

    protected boolean get24HourMode(Context context)  {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Static and atomic, so concurrent callers and all instances get unique ids; incrementAndGet
     * makes the first id 1001.
     */
    private static final AtomicInteger simpleNotificationId = new AtomicInteger(1000);

    public int createSimpleNotification(int title, int content) {
        return createSimpleNotification(App.getContext(), title, content, null, null);
    }

    public int createSimpleNotification(int title, int content, Long cancellationTimeout) {
        return createSimpleNotification(App.getContext(), title, content, null, cancellationTimeout);
    }

    public int createSimpleNotification(int title, int content, InternalUriProvider internalUriProvider, Long cancellationTimeout) {
        return createSimpleNotification(App.getContext(), title, content, internalUriProvider, cancellationTimeout);
    }

    /**
     * Resolves the content string resource, then delegates to the String overload, which does all
     * the work.
     */
    public int createSimpleNotification(Context context, int title, int content, InternalUriProvider internalUriProvider, Long cancellationTimeout) {
        return createSimpleNotification(context, title, context.getString(content), internalUriProvider, cancellationTimeout);
    }

    /**
     * Returns the id even if posting failed, so a caller can still pass it to
     * cancelSimpleNotification.
     */
    public int createSimpleNotification(Context context, int title, String content, InternalUriProvider internalUriProvider, Long cancellationTimeout) {
        int id = simpleNotificationId.incrementAndGet();
        int REQUEST_CODE_NOTIFICATION = R.id.simple_notification;
        // A null provider sends a null URI, so tapping just opens the entry activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                REQUEST_CODE_NOTIFICATION,
                KirbyEntryPointActivity.createNotificationIntent(context, internalUriProvider == null ? null : internalUriProvider.toString(), KirbyEntryPointActivity.UriType.LOCAL, GcmNotifier.NotificationType.GENERIC),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context)
                .setContentTitle(context.getString(title))
                .setContentText(content)
                .setTicker(content)
                .setPriority(1)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentIntent(pendingIntent);
        // setColor only has an effect from Lollipop on, where it tints the small icon area.
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            builder.setColor(context.getResources().getColor(R.color.status_bar));
        }
        Notification notification = builder.build();
        try {
            App.get(NotificationManager.class).notify(id, notification);
        } catch (Throwable t) {
            Logger.error(t, "error while creating notification %s %s", context.getString(title), content);
        }

        // When a timeout is given, CancelNotificationRunnable is scheduled to remove this
        // notification by id after that delay; SIMPLE_NOTIFICATION_SUGGESTED_TIMEOUT is the
        // suggested value.
        if(cancellationTimeout != null) {
            ThreadUtil.runDelayed(new CancelNotificationRunnable(this, id), cancellationTimeout);
        }
        return id;
    }

    /**
     * Also removes the processing-video notification, whose id is the Uri hash.
     */
    public void cancelSimpleNotification(int notificationId) {
        try {
            App.get(NotificationManager.class).cancel(notificationId);
        } catch (Throwable t) {
            Logger.error(t, "error while cancelling notification with id %s", notificationId);
        }
    }

    protected void configureNotificationLight(Notification notification) {
        // Turns on the LED with the given colour, 600 ms on and 1000 ms off.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = 0xFF00FF00;
        notification.ledOffMS = 1000;
        notification.ledOnMS = 600;
    }

    /**
     * Composites a sticker centred on its pack's background and returns null if the sticker, the
     * pack, the background or the new bitmap is missing. The canvas side is 2.5 times the
     * sticker's larger side: a 120x80 sticker gives 300, with offsets (300-120)/2=90 and
     * (300-80)/2=110.
     */
    protected Bitmap createStickerBitmap(String stickerUrl, String stickerPackId) {
        Bitmap stickerOnly = loadBitmap(stickerUrl);
        if(stickerOnly == null) return null;
        int size = Math.round(Math.max(stickerOnly.getWidth(), stickerOnly.getHeight())*2.5f);
        StickerPack stickerPack = (StickerPack) StickerPackModel.getInstance().get(stickerPackId);
        // The background is height-limited to the canvas size so that little more than needed is
        // decoded.
        Bitmap background = stickerPack != null ? loadBitmap(stickerPack.fullBackgroundUrl, null, size) : null;
        if(stickerPack == null || background == null) {
            return null;
        }
        // The top-left square of the background, at most canvas-sized, is stretched over the whole
        // canvas; the sticker is then drawn unscaled on top.
        int backgroundSize = Math.min(Math.min(background.getHeight(), background.getWidth()), size);
        int backgroundX = 0;
        int backgroundY = 0;
        int offsetX = (size - stickerOnly.getWidth())/2;
        int offsetY = (size - stickerOnly.getHeight())/2;
        // RGB_565 has no alpha channel, so the composed image is opaque.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        if(bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(background, new Rect(backgroundX, backgroundY, backgroundX + backgroundSize, backgroundY + backgroundSize), new Rect(0, 0, size, size), null);
        canvas.drawBitmap(stickerOnly, null, new Rect(offsetX, offsetY, offsetX + stickerOnly.getWidth(), offsetY + stickerOnly.getHeight()), null);
        return bitmap;
    }


    public static final int CONVERSATION_REQUEST_CODE = 4004;
    protected static final String RICH_NOTIFICATION_CLICK_ACTION = "com.path.action.rich_notification_click";

    @SuppressWarnings("deprecation")
    public void showProcessingVideoNotification(Context context, Uri targetVideo) {
        // The id comes from the Uri's hash, so removeProcessingVideoNotification must be called
        // with an equal Uri to find it.
        int notificationId = targetVideo.hashCode();
        Intent intent = new Intent();
        int flags = 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = context.getString(R.string.processing_video);
        String content = context.getString(R.string.no_navigate_away);

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent);
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            builder.setColor(context.getResources().getColor(R.color.status_bar));
        }
        Notification n = builder.build();
        // FLAG_ONGOING_EVENT keeps the user from dismissing it; it stays until it is cancelled by
        // id.
        n.flags |= Notification.FLAG_ONGOING_EVENT;
        nm.notify(notificationId, n);
    }

    public void removeProcessingVideoNotification(Uri targetVideo) {
        int notificationId = targetVideo.hashCode();
        cancelSimpleNotification(notificationId);
    }

    public void showGenericUploadErrorNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        int flags = 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setTicker(context.getString(R.string.upload_failed_ticker))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.upload_failed_title))
                .setContentText(context.getString(R.string.upload_video_failed))
                .setContentIntent(pendingIntent);
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            builder.setColor(context.getResources().getColor(R.color.status_bar));
        }

        Notification n = builder.build();
        // Auto-cancel removes the notification when tapped, and the fixed id keeps only one
        // visible at a time.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify(ERROR_UPLOAD_NOTIFICATION_ID, n);
    }
}
