/*
 * A long-running service that observes the device's image stores, takes music data through a
 * receiver, and can post notifications suggesting a photo or music post. onCreate builds the
 * message handler and the Messenger that onBind exposes, plus two receivers. onStartCommand
 * registers the receivers and sets photo observing and music from PostingPrefs, and onDestroy
 * reverses all of it. Photo messages are handled on a new thread that builds a thumbnail and a
 * share intent, while music info is stored by setMusicInfo and notified only when music is enabled
 * and recent. Each notification offers dismiss and disable broadcasts whose actions come from
 * ReminderType.
 */
package com.path.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;

import com.path.R;
import com.path.activities.EntryPointActivity;
import com.path.common.util.SdkVersion;
import com.path.common.util.Logger;
import com.path.mediaobserver.MediaObserver;
import com.path.prefs.PostingPrefs;
import com.path.receivers.music.MusicDataReceiver;

public class DaemonService extends Service {
    NotificationManager notificationManager;
    private ContentResolver contentResolver;
    private MediaObserver mediaObserver;
    private MusicDataReceiver reminderReceiver;
    private ReminderReceiver reminderScheduler;
    private BitmapFactory.Options thumbnailOptions;
    private DaemonServiceHandler messageHandler;
    private Messenger messenger;
    /**
     * Gates postMusicNotification. It is set from PostingPrefs on start, changed by applyReminder,
     * and cleared on destroy.
     */
    private boolean musicEnabled = false;
    /**
     * Latest bundle passed to setMusicInfo. It is null until the first one arrives and is sent
     * unchanged by replyWithMusicInfo.
     */
    private Bundle musicInfo;

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        // The handler is created first because the Messenger, the music receiver and later the
        // media observer all deliver into it.
        this.messageHandler = new DaemonServiceHandler(this);
        this.messenger = new Messenger(this.messageHandler);
        this.reminderScheduler = new ReminderReceiver(this);
        this.reminderReceiver = new MusicDataReceiver(this.messageHandler);
        this.thumbnailOptions = new BitmapFactory.Options();
        // Asks the decoder to subsample thumbnails to save memory. The decoder may round this
        // factor down to a power of two.
        this.thumbnailOptions.inSampleSize = 3;
        // The string is the system's notification service name.
        this.notificationManager = (NotificationManager) getSystemService("notification");
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so preference changes since the last start take effect.
        // registerMediaObservers unregisters first, so repeated starts do not stack observers.
        registerMediaObservers(PostingPrefs.getInstance().isPostingPhotos());
        setMusicEnabled(PostingPrefs.getInstance().isPostingMusic());
        this.reminderScheduler.register();
        this.reminderReceiver.register();
        // 1 is START_STICKY, which asks the system to recreate the service after it is killed.
        return 1;
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        this.reminderScheduler.unregister();
        this.reminderReceiver.unregister();
        // Passing false only unregisters the existing observer.
        registerMediaObservers(false);
        setMusicEnabled(false);
    }

    /**
     * Only saves the choice in PostingPrefs and leaves live observers and the music flag
     * untouched; applyReminder changes those. UNKNOWN is ignored.
     */
    public void updateReminder(DaemonService.ReminderType reminderType, boolean enabled) {
        switch (reminderType) {
            case PHOTO:
                PostingPrefs.getInstance().setPostingPhotos(enabled);
                return;
            case MUSIC:
                PostingPrefs.getInstance().setPostingMusic(enabled);
                return;
            default:
                return;
        }
    }

    final void applyReminder(DaemonService.ReminderType reminderType, boolean enabled) {
        switch (reminderType) {
            case PHOTO:
                registerMediaObservers(enabled);
                return;
            case MUSIC:
                setMusicEnabled(enabled);
                return;
            default:
                return;
        }
    }

    /**
     * Always unregisters the current observer first. When asked, it then registers the same
     * instance on both the internal and external image stores, so repeated calls do not stack
     * registrations. contentResolver is always set when mediaObserver exists, because both are
     * assigned in the register branch.
     */
    private void registerMediaObservers(boolean register) {
        if (this.mediaObserver != null) {
            this.contentResolver.unregisterContentObserver(this.mediaObserver);
        }
        if (register) {
            if (this.contentResolver == null) {
                this.contentResolver = getContentResolver();
            }
            if (this.mediaObserver == null) {
                this.mediaObserver = new MediaObserver(this.messageHandler, this.contentResolver);
            }
            // true also reports changes to URIs below each store.
            this.contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, this.mediaObserver);
            this.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.mediaObserver);
        }
    }

    private void setMusicEnabled(boolean enabled) {
        this.musicEnabled = enabled;
    }

    public static Intent getServiceIntent(Context context) {
        return new Intent(context.getApplicationContext(), DaemonService.class);
    }

    public static Intent getPhotoDismissIntent() {
        return createReminderIntent(DaemonService.ReminderType.PHOTO, true, false);
    }

    public static Intent getPhotoDisableIntent() {
        return createReminderIntent(DaemonService.ReminderType.PHOTO, false, true);
    }

    public static Intent getMusicDismissIntent() {
        return createReminderIntent(DaemonService.ReminderType.MUSIC, true, false);
    }

    public static Intent getMusicDisableIntent() {
        return createReminderIntent(DaemonService.ReminderType.MUSIC, false, true);
    }

    private static Intent createReminderIntent(DaemonService.ReminderType reminderType, boolean dismiss, boolean disable) {
        // Example: PHOTO with dismiss=false and disable=true gives
        // "action_disable_posting_photos". If both flags are true, dismiss wins.
        Intent intent = new Intent(reminderType.getAction(dismiss, disable));
        intent.putExtra("extra_posting_change", false);
        intent.putExtra("extra_from_notification_dismiss", true);
        return intent;
    }

    public static Intent getClearAllNotificationsIntent() {
        return new Intent("action_clear_all_notifications");
    }

    private void showNotification(int id, String title, String content, PendingIntent contentIntent, PendingIntent deleteIntent, String actionTitle, PendingIntent actionIntent, Bitmap largeIcon) {
        // setDefaults(-1) turns on every default (sound, vibration, lights), and auto-cancel
        // removes the notification when tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext()).setContentText(content).setContentTitle(title).setSmallIcon(R.drawable.ic_stat_notify_path).setContentIntent(contentIntent).setAutoCancel(true).setDefaults(-1);
        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        // The action button is added only when both its title and its intent are given.
        if (!(actionTitle == null || actionIntent == null)) {
            builder.addAction(0, actionTitle, actionIntent);
        }
        // The accent color is applied only on API 21 and above.
        if (SdkVersion.isSdkAtLeast(21)) {
            builder.setColor(getResources().getColor(R.color.path_red));
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        // Posting again with the same id replaces the earlier notification, so photo and music
        // each keep at most one.
        this.notificationManager.notify(id, builder.build());
    }

    void dispatchPhotoMessage(Message message) {
        Bundle data = message.getData();
        // The thumbnail query and rotation run on a new thread rather than the caller's. The
        // Bundle is taken from the message before the thread starts.
        new Thread(new Runnable() {
            public void run() {
                postPhotoNotification(data);
            }
        }).start();
    }

    private void postPhotoNotification(Bundle bundle) {
        Bitmap bitmap = null;
        try {
            // Kind 1 requests the small thumbnail for the image whose id is in the bundle.
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(this.contentResolver, bundle.getInt("_id"), 1, this.thumbnailOptions);
            // Rotation is skipped for a null thumbnail or for orientation 0. Otherwise the bitmap
            // is redrawn rotated by that many degrees; for example, 90 swaps width and height.
            if (!(bitmap == null || bundle.getInt("_orientation") == 0)) {
                Matrix matrix = new Matrix();
                matrix.setRotate(bundle.getInt("_orientation"));
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
        } catch (Throwable e) {
            // A failed thumbnail is only logged. The notification is still posted, just without a
            // large icon.
            Logger.debug("Can't generate bitmap preview for image id %s", Integer.valueOf(bundle.getInt("_id")));
        }
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setClass(getBaseContext(), EntryPointActivity.class);
            intent.setType(bundle.getString("_type"));
            intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + bundle.getString("_path")));
            intent.putExtra("_daemon", true);
            // Request code 0 with FLAG_UPDATE_CURRENT means each new photo overwrites the extras
            // of the previous pending intent instead of creating a second one.
            PendingIntent activity = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            showNotification(548372, getString(R.string.notify_posting_photo_title), getString(R.string.notify_posting_photo_content), activity, PendingIntent.getBroadcast(getBaseContext(), 0, getPhotoDismissIntent(), PendingIntent.FLAG_UPDATE_CURRENT), getString(R.string.notify_posting_dont_ask_again), PendingIntent.getBroadcast(getBaseContext(), 0, getPhotoDisableIntent(), PendingIntent.FLAG_UPDATE_CURRENT), bitmap);
            Logger.debug("Notification sent for uri %s", bundle.getString("_path"));
        } catch (Throwable e) {
            Logger.error("Can't post photo notification: " + e);
        }
    }

    private void postMusicNotification() {
        // Only notify for music info updated within the last minute
        if (this.musicEnabled && this.musicInfo.getLong("last_updated", -1) >= System.currentTimeMillis() - 60000) {
            String title = this.musicInfo.getString("title");
            String artist = this.musicInfo.getString("artist");
            Uri uri = Uri.parse("path://compose/music");
            if (title != null) {
                uri = Uri.withAppendedPath(uri, Uri.encode(title));
                if (artist != null) {
                    uri = Uri.withAppendedPath(uri, Uri.encode(artist));
                }
            }
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.putExtra("_daemon", true);
            PendingIntent activity = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Uses the title-only string when artist is null. The title itself may be null at this
            // point.
            String content = artist == null ? getString(R.string.notify_posting_music_content, new Object[]{title}) : getString(R.string.notify_posting_music_content_with_artist, new Object[]{title, artist});
            showNotification(548373, getString(R.string.notify_posting_music_title), content, activity, PendingIntent.getBroadcast(getBaseContext(), 0, getMusicDismissIntent(), PendingIntent.FLAG_UPDATE_CURRENT), getString(R.string.notify_posting_dont_ask_again), PendingIntent.getBroadcast(getBaseContext(), 0, getMusicDisableIntent(), PendingIntent.FLAG_UPDATE_CURRENT), null);
        }
    }

    /**
     * Replies with message code 2 carrying the current musicInfo, which is null until setMusicInfo
     * has run. A failed send is only printed.
     */
    void replyWithMusicInfo(Messenger messenger) {
        if (messenger == null) {
            Logger.error("received message w/o receiver ??");
            return;
        }
        Message reply = Message.obtain(null, 2);
        reply.setData(this.musicInfo);
        try {
            messenger.send(reply);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    void setMusicInfo(Bundle bundle) {
        // The bundle is stored before notifying, because postMusicNotification reads this field.
        this.musicInfo = bundle;
        postMusicNotification();
    }

public enum ReminderType {
    UNKNOWN,
    PHOTO,
    MUSIC;

    /**
     * The inverse of getAction: all three actions of a type map back to that type. Anything else,
     * including null, gives UNKNOWN.
     */
    public static DaemonService.ReminderType fromAction(String action) {
        if ("action_posting_photos".equals(action) || "action_dismiss_posting_photos".equals(action) || "action_disable_posting_photos".equals(action)) {
            return PHOTO;
        }
        if ("action_posting_music".equals(action) || "action_dismiss_posting_music".equals(action) || "action_disable_posting_music".equals(action)) {
            return MUSIC;
        }
        return UNKNOWN;
    }

    public String getAction(boolean dismiss, boolean disable) {
        switch (this) {
            case PHOTO:
                if (dismiss) {
                    return "action_dismiss_posting_photos";
                }
                return disable ? "action_disable_posting_photos" : "action_posting_photos";
            case MUSIC:
                if (dismiss) {
                    return "action_dismiss_posting_music";
                }
                return disable ? "action_disable_posting_music" : "action_posting_music";
            default:
                return null;
        }
    }
}
}
