/*
 * Builds and updates system notifications for moments and chat messages, plus simple,
 * video-processing and upload-error notices. createMomentNotification and
 * createMessageNotification each build a custom header RemoteViews; on Jelly Bean and later they
 * add big views, wearable pages and actions through the matching createJellyNotification overload.
 * Buttons carry an internal uri and extras in broadcast PendingIntents from makeActionIntent, and
 * handleLocalIntent parses those same extras to post emotions, comments or replies and to start or
 * stop music playback. currentlyPlayingMoment and its message are shared between
 * handleLocalIntent, which writes them, and createHeadline, which reads them to pick the play or
 * pause button; handleLocalIntent and handleExternalIntent are synchronized. Images come from
 * loadBitmap, which blocks the calling thread while a download finishes.
 */
package com.path.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.path.R;
import com.path.activities.EntryPointActivity;
import com.path.base.App;
import com.path.base.controllers.SettingsController;
import com.path.base.receivers.RichNotificationClickReceiver;
import com.path.base.util.BaseRichNotificationUtil;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.GoogleMapHelper;
import com.path.base.util.MapIntentUtil;
import com.path.base.util.MyMediaPlayer;
import com.path.base.util.Sounds;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpDiskCache;
import com.path.base.views.helpers.ViewBinder;
import com.path.common.DisableProguard;
import com.path.common.stickers.StickerProvider.StickerLocation;
import com.path.common.util.Logger;
import com.path.common.util.SdkVersion;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.common.util.view.HtmlSpanner;
import com.path.controllers.MomentController;
import com.path.gcm.GcmNotifier.NotificationType;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.moments.CommentUri;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.internaluri.providers.moments.MomentsInternalUriProvider;
import com.path.internaluri.providers.moments.NotificationDismissedUri;
import com.path.internaluri.providers.moments.PlayMusicUri;
import com.path.internaluri.providers.moments.SetEmotionUri;
import com.path.internaluri.providers.moments.ShoppingCommentUri;
import com.path.internaluri.providers.moments.StopMusicUri;
import com.path.internaluri.providers.talk.ConversationUri;
import com.path.internaluri.providers.talk.SendMessageUri;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.MapPayload;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.model.MessageableLookup;
import com.path.model.MomentModel;
import com.path.model.StickerPackCache;
import com.path.model.UserModel;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.StickerPack;
import com.path.server.path.model2.User;
import com.path.server.path.response2.SettingsResponse;
import com.path.talk.cache.MessageCache;
import com.path.talk.controllers.message.MessageController;
import com.path.views.helpers.KirbyViewHelper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class RichNotificationUtil extends BaseRichNotificationUtil implements DisableProguard {
    /**
     * Moment whose music preview is playing. createHeadline shows a pause button only for this
     * moment; stopping playback, dismissing the notification or expiring through
     * reRenderCurrentlyPlaying(true) sets it back to null.
     */
    Moment currentlyPlayingMoment;
    /**
     * Message text that came with the play request. reRenderCurrentlyPlaying passes it back to
     * createMomentNotification, so a re-rendered notification keeps the same text.
     */
    String currentlyPlayingMomentMessage;

    /**
     * Fixed id derived from a constant string, so each new upload error replaces the one already
     * shown instead of adding another.
     */
    private static final int ERROR_UPLOAD_NOTIFICATION_ID = "error_upload".hashCode();

    /**
     * RemoteViews method name called through setInt to swap the drawable of an emotion button.
     */
    private static final String SET_IMAGE_RESOURCE = "setImageResource";
    /**
     * Seconds loadBitmap waits for a download before it gives up and returns whatever the holder
     * contains.
     */
    private static final int DOWNLOAD_WAIT_LIMIT = 45;

    private static final String DATE_FORMAT_24 = "k:mm";
    private static final String DATE_FORMAT_12 = "h:mm aa";

    /**
     * Action set on every broadcast built by makeActionIntent.
     */
    private static final String RICH_NOTIFICATION_CLICK_ACTION = "com.path.action.rich_notification_click";

    public static final long SIMPLE_NOTIFICATION_SUGGESTED_TIMEOUT = 5000l;

    /**
     * Key under which RemoteInput results are read in handleLocalIntent; the moment wearable
     * actions use the same literal key.
     */
    public static final String EXTRA_VOICE_REPLY = "extra_voice_reply";

    /**
     * Source of ids for createSimpleNotification; incrementAndGet runs before use, so the first id
     * handed out is 1001.
     */
    private static final AtomicInteger simpleNotificationId = new AtomicInteger(1000);

    boolean currentlyPlayingReady = false;

    /**
     * Request code shared by the tap intents of all conversation notifications.
     */
    private static final int CONVERSATION_REQUEST_CODE = 4004;
    /**
     * Height cap in dp for big pictures, converted with dpToPx before it reaches loadBitmap.
     */
    private static final int BIG_PICTURE_PHOTO_HEIGHT_LIMIT_DB = 192;

    /**
     * Handed to the media player when handleLocalIntent starts playback.
     */
    MyMediaPlayer.StateChangeHandler musicPlayerStateChangedHandler = new RichNotificationPlayerListener(this);

    /**
     * The only notification types handleExternalIntent turns into rich moment notifications.
     */
    private static final List<NotificationType> SUPPORTED_TYPES = Lists.newArrayList(NotificationType.NEW_MOMENT, NotificationType.PERSON_TAGGED);

    /**
     * Replaces KirbyViewHelper's emotion icon maps with the counts from EventManager; when a
     * lookup returns null, the existing map is kept.
     */
    RichNotificationUtil() {
        Map<EmotionType, Integer> emoTypeToIntMapNew = EventManager.getEmotionCounts();
        if (emoTypeToIntMapNew != null) {
            KirbyViewHelper.noteEmotionSelectedIcons = emoTypeToIntMapNew;
        }

        Map<EmotionType, Integer> emoTypeToIntMap = EventManager.getSeasonalEmotionCounts();
        if (emoTypeToIntMap != null) {
            KirbyViewHelper.noteEmotionIcons = emoTypeToIntMap;
        }
    }

    /**
     * Returns the shared instance held by RichNotificationHolder, so the playback fields are
     * shared by every caller.
     */
    public static RichNotificationUtil getInstance() {
        return RichNotificationHolder.instance;
    }

    /**
     * Rebuilds the notification of the currently playing moment. With isExpired true the playing
     * state is cleared first, so the rebuilt header shows a play button; with false it is left as
     * is and the header shows pause. Nothing happens when no moment is playing.
     */
    protected void reRenderCurrentlyPlaying(boolean isExpired) {
        if (currentlyPlayingMoment != null) {
            // Copied into locals because the fields may be cleared next and the runnable runs
            // later.
            final Moment currentPlayMo = currentlyPlayingMoment;
            final String currentPlayMomsg = currentlyPlayingMomentMessage;
            if (isExpired) {
                currentlyPlayingMoment = null;
                currentlyPlayingMomentMessage = null;
                currentlyPlayingReady = false;
            }
            // Runs off the main thread because createMomentNotification reaches loadBitmap, which
            // can wait up to DOWNLOAD_WAIT_LIMIT seconds.
            ThreadUtil.runOffMainThread(new Runnable() {
                @Override public void run() {
                    createMomentNotification(App.getInstance(), currentPlayMo, currentPlayMomsg, false, null);
                }
            });
        }
    }

    /**
     * Sets an icon on every button in KirbyViewHelper.emotionButtonIds. The moment's current
     * reaction gets its selected icon, and every other emotion gets the normal icon and a
     * SetEmotionUri broadcast that handleLocalIntent turns into a posted emotion.
     */
    protected void renderEmotions(Context c, Moment mo, RemoteViews remoteView, String message) {
        Logger.debug("rendering emotions");
        for (Map.Entry<EmotionType, Integer> entry : KirbyViewHelper.emotionButtonIds.entrySet()) {
            if (mo.getCurrentReactionType() == entry.getKey()) {
                // The selected emotion gets no click intent in this pass, so tapping it again
                // sends nothing new.
                remoteView.setInt(entry.getValue(), SET_IMAGE_RESOURCE, KirbyViewHelper.noteEmotionSelectedIcons.get(entry.getKey()));
            } else {
                remoteView.setInt(entry.getValue(), SET_IMAGE_RESOURCE, KirbyViewHelper.noteEmotionIcons.get(entry.getKey()));
                SetEmotionUri uri = new SetEmotionUri(mo.id, entry.getKey());
                remoteView.setOnClickPendingIntent(entry.getValue(), makeActionIntent(c, "moment", mo, uri, message));
            }
        }
        Logger.debug("rendering emotions done");
    }

    /**
     * Fills the header layout, either a new one or the oldRemoteView passed in, which the big
     * views use so their header matches the collapsed one. It sets the photo, name, headline text
     * from decideHeadlines, time, music button and emotion buttons, and returns the same
     * RemoteViews.
     */
    protected RemoteViews createHeadline(Context c, Moment mo, RemoteViews oldRemoteView, String message, boolean serverMessage) {
        Logger.debug("creating headline");
        RemoteViews remoteView = oldRemoteView;
        if (remoteView == null) {
            remoteView = new RemoteViews(c.getPackageName(), R.layout.rich_notification_header);
        }

        // createdInSeconds is a decimal string; for example "12.9" floors to 12, which becomes
        // 12000 ms when the time is formatted below.
        long timestamp = (long) Math.floor(Double.parseDouble(mo.createdInSeconds));
        String[] headlines = decideHeadlines(mo, message, serverMessage);
        String headline = headlines[0];
        String subheadline = headlines[1];
        // From API 21 the header uses a round photo and shows no subheadline; below 21 the photo
        // stays square and the subheadline is filled.
        boolean lollipopAndDense = SdkVersion.isSdkAtLeast(21);

        Logger.debug("will get user photo");
        Bitmap userPhoto = getMessageableBitmap(mo.getUser(), c);
        if (lollipopAndDense) {
            //Use default if no user photo
            if (userPhoto == null) {
                // Falls back to the default profile drawable because makeRound reads the bitmap's
                // size and cannot take null.
                userPhoto = BitmapFactory.decodeResource(c.getResources(), R.drawable.profile_default);
            }

            Logger.debug("got user photo %s", userPhoto != null);
            userPhoto = makeRound(c, userPhoto, true);
        } else {
            // Below API 21 userPhoto may still be null here and is passed as is to
            // setRemoteBitmap.
            ViewBinder.setRemoteTextEscaped(remoteView, R.id.subheadline, subheadline);
        }

        ViewBinder.setRemoteBitmap(remoteView, R.id.user_photo, userPhoto);
        ViewBinder.setRemoteTextEscaped(remoteView, R.id.user_name, mo.getUser().fullName());
        ViewBinder.setRemoteTextEscaped(remoteView, R.id.headline, headline);

        remoteView.setViewVisibility(R.id.time, View.VISIBLE);
        // Seconds are multiplied by 1000 because DateFormat.format takes milliseconds.
        remoteView.setTextViewText(R.id.time, DateFormat.format(getDateFormat(c), timestamp * 1000));

        // Hidden by default; the music branch below shows it again only when the moment has a
        // valid preview.
        remoteView.setViewVisibility(R.id.action_button, View.GONE);

        if (lollipopAndDense) {
            //If there's a user photo, there's a round icon
            if (userPhoto != null) {
                remoteView.setViewVisibility(R.id.small_icon, View.VISIBLE);
            } else {
                remoteView.setViewVisibility(R.id.small_icon, View.GONE);
            }
        }

        if (mo.type == Moment.MomentType.music && mo.getItunesMusic() != null && mo.getItunesMusic().hasValidPreviewUrl()) {
            remoteView.setViewVisibility(R.id.action_button, View.VISIBLE);
            String encodedUrl = null;
            try {
                // The preview URL is encoded with Base32Codec before it goes into the uri;
                // handleLocalIntent decodes it again when the value matches its word-character
                // pattern.
                encodedUrl = mo.getItunesMusic().previewUrl != null ? new String(Base32Codec.encodeLowercase(mo.getItunesMusic().previewUrl.getBytes())) : null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Compared by moment id, so the pause button and StopMusicUri appear only on the
            // notification of the moment that is playing.
            if (currentlyPlayingMoment != null && currentlyPlayingMoment.id.equals(mo.id)) {
                remoteView.setImageViewResource(R.id.action_button, R.drawable.note_music_pause);
                remoteView.setOnClickPendingIntent(R.id.action_button,
                        makeActionIntent(c, "moment", mo, new StopMusicUri(mo.id, encodedUrl), message));
            } else {
                remoteView.setImageViewResource(R.id.action_button, R.drawable.note_music_play);
                remoteView.setOnClickPendingIntent(R.id.action_button,
                        makeActionIntent(c, "moment", mo, new PlayMusicUri(mo.id, encodedUrl), message));
            }
        } else {
            remoteView.setViewVisibility(R.id.action_button, View.GONE);
        }
        renderEmotions(c, mo, remoteView, message);

        Logger.debug("headline creation complete, returning");

        return remoteView;
    }

    //Scales a bitmap to the large icon size and optionally crops it to a circle
    private Bitmap makeRound(Context ctx, Bitmap bitmap, boolean setBackground) {
        // Square side is the larger of the platform large-icon width and height; with a 64x64
        // large icon, a 100x80 photo becomes 64x64. Scaling ignores aspect ratio.
        int dimen = Math.max(ctx.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                ctx.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));

        if (bitmap.getWidth() != dimen || bitmap.getHeight() != dimen) {
            bitmap = Bitmap.createScaledBitmap(bitmap, dimen, dimen, false);
        }

        if (setBackground) {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // Only the circle's alpha matters: with SRC_IN, the photo drawn next is kept only
            // where the circle is opaque.
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);

            //Noticable jaggies if anti alias not set
            paint.setAntiAlias(true);

            // Starts from fully transparent pixels so the corners outside the circle stay clear.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // A corner radius of half the width on a square rect draws a full circle.
            canvas.drawRoundRect(rectF, bitmap.getWidth() / 2, bitmap.getWidth() / 2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return output;
        } else {
            return bitmap;
        }
    }

    //returns String array that holds content and headline
    protected String[] decideHeadlines(Moment mo, String message, boolean serverMessage) {
        String myComment = null;
        //the poster's own text or first comment
        if (mo.text != null && mo.text.getUser() != null && mo.userId.equals(mo.text.getUser().getId())) {
           myComment = mo.text.body;
        } else if (mo.getComments().size() > 0 && mo.userId.equals(mo.getComments().get(0).userId)) {
           myComment = mo.getComments().get(0).body;
        }

        String content;
        String headline;

        Logger.debug("headline : %s, message : %s, myComment : %s", mo.headline, message, myComment);

        boolean myCommentIsPresent = StringUtils.isNotBlank(myComment);
        // Blank comments become null so they never reach the content as whitespace.
        myComment = myCommentIsPresent ? myComment : null;
        // From API 21 everything goes into content and headline is always null; for a server
        // message, content is the message itself.
        if (SdkVersion.isSdkAtLeast(21)) {
            if (!serverMessage) {
                if (StringUtils.isNotBlank(mo.headline)) {
                    if (myCommentIsPresent) {
                        content = myComment+" ("+mo.headline+")";
                    } else {
                        content = mo.headline;
                    }
                } else {
                    if (myCommentIsPresent) {
                        content = myComment;
                    } else {
                        content = message;
                    }
                }
            }  else {
                //Message
                content = message;
            }
            headline = null;
        } else {
            // Below API 21, a moment headline goes into the headline slot and the comment into
            // content. Without a headline, the message fills the headline only when there is no
            // comment, and for a server message the message is the headline.
            if (!serverMessage) {
                if (StringUtils.isNotBlank(mo.headline)) {
                    headline = mo.headline;
                    content = myComment;
                } else {
                    content = myComment;
                    headline = myCommentIsPresent ? null : message;
                }
            }
            else {
                //Message
                headline = message;
                content = myCommentIsPresent ? myComment : null;
            }
        }

        return new String[]{content, headline};
    }

    /**
     * The same moment id always gives the same notification id, so posting again replaces the
     * notification in place; different ids may still collide through hashCode.
     */
    protected int momentIdToNotificationId(String momentId) {
        return momentId.hashCode();
    }

    /**
     * Cancels by the same hashed id that createMomentNotification used; ids that were never shown
     * are ignored by the manager.
     */
    public void clearMomentNotification(Context c, Collection<String> ids) {
        NotificationManagerCompat notman = NotificationManagerCompat.from(c);
        for (String momentId : ids) {
            notman.cancel(momentIdToNotificationId(momentId));
        }
    }

    public void clearMomentNotification(Context c, Moment moment) {
        NotificationManagerCompat notman = NotificationManagerCompat.from(c);
        notman.cancel(momentIdToNotificationId(moment.id));
    }

    /**
     * Builds and shows the notification for one moment. The collapsed view comes from
     * createHeadline; on Jelly Bean and later createJellyNotification adds wearable actions and a
     * big view. The id comes from the moment id, so the re-renders from handleLocalIntent replace
     * the same notification.
     */
    public void createMomentNotification(Context c, Moment mo, String message, boolean serverMessage, InternalUriProvider internalUri) {
        Logger.debug("creating moment notification");
        int notificationId = momentIdToNotificationId(mo.id);
        Logger.debug("notification id : %s", notificationId);
        NotificationManagerCompat notman = NotificationManagerCompat.from(c);

        // Ticker falls back from the message to the poster's name and then to a fixed app label
        // when both are blank.
        String ticker = firstNotBlank(message, mo != null && mo.getUser() != null ? mo.getUser().fullName() : null, "Path");
        CharSequence contentTitle = mo.getNotificationHeadline();
        //ticker can be html
        CharSequence contentText = ticker instanceof String ? HtmlSpanner.toSpannedText(ticker) : ticker;
        Logger.debug("notification text title: %s %s", contentTitle, contentText);

        // A moments uri from the caller is used as the tap target; any other provider, or null,
        // opens the moment through a new MomentUri.
        String tapActionUri = internalUri instanceof MomentsInternalUriProvider ? internalUri.toString() : new MomentUri(mo.id, false).toString();
        // The spanned ticker is set as the title and the moment's notification headline as the
        // text.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c)
                .setContent(createHeadline(c, mo, null, message, serverMessage))
                .setContentTitle(contentText).setContentText(contentTitle)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_stat_notify_path)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(makeActivityIntent(c, momentIdToNotificationId(mo.id), tapActionUri, true))
                .setDeleteIntent(makeActionIntent(c, "moment", mo, new NotificationDismissedUri(mo.id), message));

        if (SdkVersion.isSdkAtLeast(21)) {
            mBuilder.setColor(c.getResources().getColor(R.color.path_red));
            // An empty vibration pattern is set on API 21 and later.
            mBuilder.setVibrate(new long[0]);
        }

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = createJellyNotification(c, mo, mBuilder, message, serverMessage, internalUri);
        } else {
            notification = mBuilder.build();
        }
        Logger.debug("notification ready, willl show");
        // Auto-cancel is set after building, so a tap removes the notification whichever path
        // built it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notman.notify(notificationId, notification);
    }

    /**
     * Expanded view for moments without a picture: the same header plus a comment button that
     * opens the given uri, or the moment itself when none is given.
     */
    protected RemoteViews createBigMomentContentView(Context c, Moment mo, String message, boolean serverMessage, BaseInternalUriProvider internalURI) {
        RemoteViews bigView = new RemoteViews(c.getPackageName(), R.layout.rich_notification_moment);
        createHeadline(c, mo, bigView, message, serverMessage);
        String tapActionUri = internalURI != null ? internalURI.toString() : new MomentUri(mo.id, false).toString();
        bigView.setOnClickPendingIntent(R.id.comment_button, makeActivityIntent(c, momentIdToNotificationId(mo.id), tapActionUri, true));
        return bigView;
    }

    /**
     * Expanded view with the loaded picture. The comment button opens a ShoppingCommentUri for
     * shopping photo moments and a MomentUri for everything else.
     */
    protected RemoteViews createBigImageContentView(Context c, Moment mo, Bitmap bitmap, String message, boolean serverMessage) {
        RemoteViews bigView = new RemoteViews(c.getPackageName(), R.layout.rich_notification_photo_moment);
        createHeadline(c, mo, bigView, message, serverMessage);
        bigView.setImageViewBitmap(R.id.big_image, bitmap);

        MomentsInternalUriProvider internalUri =
            Moment.SubType.shopping.equals(mo.subtype) && Moment.MomentType.photo.equals(mo.type)
                ? new ShoppingCommentUri(mo.id, null) : new MomentUri(mo.id, false);
        bigView.setOnClickPendingIntent(R.id.comment_button, makeActivityIntent(c, momentIdToNotificationId(mo.id), internalUri.toString(), true));
        return bigView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected Notification createJellyNotification(Context c, Moment mo, NotificationCompat.Builder mBuilder, String message, boolean serverMessage, InternalUriProvider internalUri) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return mBuilder.build();
        }

        Moment.MomentType type = mo.type;

        // The extender is applied here and again at each build, because extend writes its current
        // state into the builder and later pages, actions and backgrounds must be included.
        NotificationCompat.WearableExtender wearCfg = new NotificationCompat.WearableExtender();
        mBuilder.extend(wearCfg);

        // Offers only the fixed choices from the resource array; handleLocalIntent matches the
        // spoken choice against the same array to pick an emotion.
        RemoteInput voiceReply = new RemoteInput.Builder("extra_voice_reply")
            .setLabel(c.getText(R.string.wear_notification_action_emote))
            .setChoices(c.getResources().getStringArray(R.array.wear_notification_action_emote_choices))
            .setAllowFreeFormInput(false)
        .build();
        // The uri carries EmotionType.unknown; handleLocalIntent replaces it with the emotion
        // matching the chosen reply.
        wearCfg.addAction(new NotificationCompat.Action.Builder(R.drawable.wear_notification_action_emote,
            c.getText(R.string.wear_notification_action_emote), makeActionIntent(c, "moment", mo, new SetEmotionUri(mo.id, EmotionType.unknown), null)
        ).addRemoteInput(voiceReply).build());

        RemoteInput commentVoiceReply = new RemoteInput.Builder("extra_voice_reply")
            .setLabel(c.getText(R.string.wear_notification_action_comment))
        .build();

        // Shopping photo moments comment through ShoppingCommentUri and all others through
        // MomentUri, the same rule createBigImageContentView uses.
        MomentsInternalUriProvider internalUri2 =
            Moment.SubType.shopping.equals(mo.subtype) && type == Moment.MomentType.photo
                ? new ShoppingCommentUri(mo.id, null) : new MomentUri(mo.id, false);

        wearCfg.addAction(new NotificationCompat.Action.Builder(R.drawable.wear_notification_action_comment,
            c.getText(R.string.wear_notification_action_comment),
            makeActionIntent(c, "moment", mo, internalUri2, null)).addRemoteInput(commentVoiceReply).build());

        String userPhotoUrl = mo.getUser().mediumUrl;
        if (type == Moment.MomentType.photo || type == Moment.MomentType.sticker) {
            if (type == Moment.MomentType.photo) {
                String photoUrl = mo.getPhotoForDisplay().photo.getMediumUrl();
                if (StringUtils.isBlank(photoUrl)) {
                    wearCfg.setBackground(loadBitmap(userPhotoUrl));
                    return mBuilder.extend(wearCfg).build();
                }

                // The photo is limited to screen width and to the big-picture height cap, so the
                // expanded image is never taller than that cap.
                Bitmap bigPicture = loadBitmap(photoUrl, BaseViewUtils.getScreenWidth(App.getInstance()), BaseViewUtils.dpToPx(BIG_PICTURE_PHOTO_HEIGHT_LIMIT_DB));
                if (bigPicture == null) {
                    wearCfg.setBackground(loadBitmap(userPhotoUrl));
                    return mBuilder.extend(wearCfg).build();
                }
                wearCfg.setBackground(bigPicture);

                // Builds a page that shows only the background, so the wearable first displays the
                // photo on its own.
                NotificationCompat.WearableExtender teaser = new NotificationCompat.WearableExtender();
                teaser.setHintShowBackgroundOnly(true);
                NotificationCompat.Builder firstPage = new NotificationCompat.Builder(c);
                firstPage.extend(teaser);
                wearCfg.addPage(firstPage.build());
                mBuilder.addAction(R.drawable.wear_notification_action_comment, c.getString(R.string.feed_dialog_comment),
                    makeActionIntent(c, "moment", mo, internalUri2, message, true));
                Notification n = mBuilder.extend(wearCfg).build();
                // Set after build because the builder sets no expanded view of its own here; the
                // custom layout replaces the notification's bigContentView.
                n.bigContentView = createBigImageContentView(c, mo, bigPicture, message, serverMessage);
                return n;
            }

            String stickerUrl = mo.sticker != null ? mo.sticker.getScaledUrl(StickerLocation.NOTIFICATION) : null;
            if (StringUtils.isBlank(stickerUrl)) {
                wearCfg.setBackground(loadBitmap(userPhotoUrl));
                return mBuilder.extend(wearCfg).build();
            }

            // Returns null when the sticker, its pack or the pack background cannot be loaded,
            // which falls back to the poster's photo.
            Bitmap sticker = createStickerBitmap(stickerUrl, mo.sticker.getPackId());
            if (sticker == null) {
                wearCfg.setBackground(loadBitmap(userPhotoUrl));
                return mBuilder.extend(wearCfg).build();
            }
            wearCfg.setBackground(sticker);

            NotificationCompat.WearableExtender teaser = new NotificationCompat.WearableExtender();
            teaser.setHintShowBackgroundOnly(true);
            NotificationCompat.Builder firstPage = new NotificationCompat.Builder(c);
            firstPage.extend(teaser);
            wearCfg.addPage(firstPage.build());
            mBuilder.addAction(R.drawable.wear_notification_action_comment, c.getString(R.string.feed_dialog_comment),
                makeActionIntent(c, "moment", mo, new MomentUri(mo.id, false), message, true));
            Notification n = mBuilder.extend(wearCfg).build();
            n.bigContentView = createBigImageContentView(c, mo, sticker, message, serverMessage);
            return n;
        } else {
            // Non-picture moments use the poster's photo as the wearable background and the
            // header-based big view.
            wearCfg.setBackground(loadBitmap(userPhotoUrl));
            mBuilder.addAction(R.drawable.wear_notification_action_comment, c.getString(R.string.feed_dialog_comment),
                makeActionIntent(c, "moment", mo, internalUri2, message, true));
            Notification n = mBuilder.extend(wearCfg).build();
            n.bigContentView = createBigMomentContentView(c, mo, message, serverMessage, internalUri2);
            return n;
        }
    }

    /**
     * Handles broadcasts built by makeActionIntent. If a messageId extra is present, it sends the
     * chosen quick reply and redraws the message notification. Otherwise it parses a moments uri,
     * finds the moment, and plays or stops music, posts an emotion or comment, clears state on
     * dismissal, or opens the moment. Unparseable uris and failed fetches end without effect.
     */
    public synchronized void handleLocalIntent(Context c, Intent inIntent) {
        String uriText = inIntent.getStringExtra("uri");

        // coming from the music player, we might not have this in the
        // momentmodel cache, so we'd like to use it instead of refetching.
        Moment passedMoment = (Moment) inIntent.getSerializableExtra("moment");

        // Original notification text, passed on when the moment notification is redrawn so its
        // text stays the same.
        String orgMessage = inIntent.getStringExtra("message");
        String orgMessageId = inIntent.getStringExtra("messageId");

        // The message must still be in MessageCache; if it is not, the reply branch below does
        // nothing.
        Message message = orgMessageId == null ? null : MessageCache.getInstance().get(orgMessageId);

        if (StringUtils.isNotEmpty(orgMessageId)) {
            App.coordinator.trackCount("push_reaction", "message_send");

            // A uri that does not parse as SendMessageUri ends handling here.
            SendMessageUri sendMessageUri = InternalUri.safeParse(uriText, SendMessageUri.class);

            if (sendMessageUri == null) {
                return;
            }

            sendMessageUri.setIsFromNotification(true);
            if (message != null && sendMessageUri.getMessageType() != null) {
                try {
                    MessageController messageController = MessageController.getInstance();
                    switch (sendMessageUri.getMessageType()) {
                    case OK:
                        messageController.sendHai(message.convId);
                        break;
                    case TEXT:
                        // Typed or spoken reply text from RemoteInput; an empty result sends
                        // nothing.
                        Bundle remoteData = RemoteInput.getResultsFromIntent(inIntent);
                        if (remoteData != null) {
                            CharSequence contents = remoteData.getCharSequence(EXTRA_VOICE_REPLY, "");
                            if (!StringUtils.isEmpty(contents)) {
                                messageController.sendText(message.convId, contents.toString());
                            }
                        }
                        break;
                    case MAP:
                        messageController.sendLocation(message.convId, message);
                        break;
                    }
                    //update notification
                    createMessageNotification(c, message, false, sendMessageUri.getMessageType(), message.convId.intValue());
                } catch (Throwable e) {
                    Logger.error(e, "error while updating chat message notification ");
                }
            }
        } else {
            MomentsInternalUriProvider internalUri = InternalUri.safeParse(uriText, MomentsInternalUriProvider.class);

            if (internalUri == null) {
                return;
            }

            MomentModel momentModel = MomentModel.getInstance();
            // Lookup order is the cached moment, then the moment serialized into the intent, which
            // is cached for later use, then a network fetch. A failed fetch returns silently.
            Moment mo = internalUri.getMomentId() != null ? momentModel.get(internalUri.getMomentId()) : null;
            if (mo == null && passedMoment != null) {
                momentModel.cache(passedMoment);
                mo = passedMoment;
            }

            if (mo == null && StringUtils.isNotBlank(internalUri.getMomentId())) {
                try {
                    mo = MomentController.getInstance().fetchMoment(internalUri.getMomentId());
                } catch (Exception e) {
                    return;
                }
            }

            MyMediaPlayer mp = MyMediaPlayer.getInstance();
            if (internalUri instanceof PlayMusicUri && ((PlayMusicUri)internalUri).getMusicUri() != null) {
                App.coordinator.trackCount("push_reaction", "music_play");

                String musicUri = ((PlayMusicUri)internalUri).getMusicUri();
                // With matches(), the whole value must be word characters or hyphens; an encoded
                // value passes and is decoded, while a raw URL containing ':' or '/' fails and is
                // used as is.
                Pattern pattern = Pattern.compile("([\\w\\d-]+?)");
                Matcher matcher = pattern.matcher(musicUri);
                if (matcher.matches()) {
                    musicUri = new String(Base32Codec.decode(musicUri));
                }

                if (mo != null && StringUtils.isNotBlank(musicUri)) {
                    // A second play tap on the moment already playing is ignored.
                    if (currentlyPlayingMoment != null && currentlyPlayingMoment.id.equals(mo.id)) {
                        return;
                    }
                    // The previously playing moment is redrawn with a play button first, then
                    // state is set and playback starts, then the new moment is redrawn with a
                    // pause button.
                    reRenderCurrentlyPlaying(true);
                    currentlyPlayingMoment = mo;
                    currentlyPlayingMomentMessage = orgMessage;
                    mp.playITunes(musicUri, musicPlayerStateChangedHandler);
                    reRenderCurrentlyPlaying(false);
                }
            } else if (internalUri instanceof StopMusicUri) {
                App.coordinator.trackCount("push_reaction", "music_stop");

                // Stops only when the stop request matches the moment that is playing.
                if (mo != null && currentlyPlayingMoment != null && currentlyPlayingMoment.id.equals(mo.id)) {
                    mp.stop();
                    reRenderCurrentlyPlaying(true);
                }
            } else if (internalUri instanceof SetEmotionUri) {
                EmotionType type = ((SetEmotionUri)internalUri).getEmotionType();
                App.coordinator.trackCount("push_reaction", type.name());

                //For Android Wear, overide enum type with Voice Reply
                Bundle remoteData = RemoteInput.getResultsFromIntent(inIntent);
                if (remoteData != null) {
                    CharSequence voiceReply = remoteData.getCharSequence(EXTRA_VOICE_REPLY, "");
                    if (!StringUtils.isEmpty(voiceReply)) {
                        String contents = voiceReply.toString().toLowerCase().trim();
                        String[] choices = c.getResources().getStringArray(R.array.wear_notification_action_emote_choices);
                        String[] choiceEnums = c.getResources().getStringArray(R.array.wear_notification_action_emote_choices_enum);
                        for (int i = 0; i < choices.length; i++) {
                            if (contents.equals(choices[i].toLowerCase())) {
                                try {
                                    type = EmotionType.valueOf(choiceEnums[i]);
                                    break;
                                } catch (IllegalArgumentException ex) {
                                    // An enum name that does not exist keeps the emotion from the
                                    // uri.
                                    break;
                                }
                            }
                        }
                    }
                }

                // Posts and redraws only when the emotion differs from the current one, so
                // repeated taps on the same emotion do nothing.
                if (mo != null && type != null && mo.getCurrentReactionType() != type) {
                    mo.setCurrentReactionType(type);
                    MomentController.getInstance().postEmotion(mo.id, type);
                    // The server-message flag counts only when the extra is the String "true"; a
                    // missing extra or any other value means false.
                    createMomentNotification(c, mo, orgMessage, inIntent.getExtras().get("use_server_message") instanceof String && inIntent.getExtras().get("use_server_message").equals("true"), internalUri);
                }
            } else if (internalUri instanceof NotificationDismissedUri) {
                // The notification is already gone, so playback state is cleared and the player
                // stopped without a redraw.
                if (mo != null &&  currentlyPlayingMoment != null && currentlyPlayingMoment.id.equals(mo.id)) {
                    currentlyPlayingMoment = null;
                    currentlyPlayingMomentMessage = null;
                    mp.stop();
                }
            } else if (internalUri instanceof CommentUri) {
                // A spoken or typed wearable reply becomes a new local comment on the moment; an
                // empty reply posts nothing.
                Bundle remoteData = RemoteInput.getResultsFromIntent(inIntent);
                if (mo != null && remoteData != null) {
                    CharSequence contents = remoteData.getCharSequence(EXTRA_VOICE_REPLY, "");
                    if (!StringUtils.isEmpty(contents)) {
                        Comment comment = Comment.createNewLocalComment(mo.id);
                        comment.body = contents.toString();

                        MomentController.getInstance().postComment(comment);
                    }
                }
            } else if (internalUri instanceof MomentUri) {
                try {
                    // Opens the moment in the entry activity; any failure while starting it is
                    // swallowed.
                    Intent i = EntryPointActivity.createUriIntent(c, uriText, EntryPointActivity.UriType.SERVER, NotificationType.GENERIC);
                    i.putExtra("isNotification", true);
                    i.setData(Uri.parse(uriText));
                    c.startActivity(i);
                    return;
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Returns false when the intent has no usable view_uri or is not a supported moment notification.
     */
    public synchronized boolean handleExternalIntent(final Context c, final Intent i, final Runnable errorHandler) {
        String uri;
        try {
            // Reading the extra can throw, for example on a bundle that cannot be unparceled, so
            // failures count as unhandled.
            uri = i.getStringExtra("view_uri");
        } catch (Exception e) {
            Logger.error(e, "could not get view_uri");
            return false;
        }

        Logger.debug("uri: %s", uri);
        if (StringUtils.isBlank(uri)) {
            Logger.debug("uri is blank");
            return false;
        }
        NotificationType type = NotificationType.fromIntent(i);
        if (type == null) {
            return false;
        }

        final MomentsInternalUriProvider internalUri = InternalUri.safeParse(uri, MomentsInternalUriProvider.class);
        // Rejects uris that are not moments uris and notification types outside SUPPORTED_TYPES,
        // so callers can fall back to their own handling.
        if (internalUri == null || !SUPPORTED_TYPES.contains(type)) {
            Logger.debug("internal uri is null or type is not new moment or momentId is blank");
            return false;
        }

        final String bgMessage = i.getStringExtra("message");

        Logger.debug("forking to background to show notificaiton.");
        // Work continues in the background. Once it is scheduled the method returns true, and
        // later failures are reported only through errorHandler.
        ThreadUtil.runOffMainThread(new Runnable() {
            @Override public void run() {
                try {
                    Thread.sleep(1000);
                    Logger.debug("preparing rich notification on the background");
                    Moment mo = MomentController.getInstance().fetchMoment(internalUri.getMomentId());
                    // A missing moment is turned into an exception so it goes down the same error
                    // path as a failed fetch.
                    if (mo == null) {
                        Logger.debug("could not find moment :/");
                        throw new Exception("could not fetch moment :/");
                    }
                    createMomentNotification(c, mo, bgMessage, i.getExtras().get("use_server_message") instanceof String && i.getExtras().get("use_server_message").equals("true"), internalUri);
                } catch (Throwable t) {
                    Logger.error(t, "exception while creating rich notification");
                    // Failures are reported and handed to errorHandler only when one was given;
                    // otherwise they are just logged.
                    if (errorHandler != null) {
                        Logger.error(t, "FAILED TO HANDLE RICH NOTIFICATION");
                        ErrorReporting.report("failed to handle rich notification", t);
                        errorHandler.run();
                    }
                }
            }
        });

        return true;
    }

    /**
     * Fills the message header: sender photo, round on API 21+, or else the message icon, plus
     * name, summary and time. When previews are enabled, it shows an OK quick-reply button for
     * one-to-one user conversations.
     */
    protected RemoteViews createMessageHeadline(Context c, Messageable otherP, Message chatMessage, boolean hasExtension, RemoteViews oldRemoteView) {
        Logger.debug("creating message headline");
        RemoteViews remoteView = oldRemoteView;
        if (remoteView == null) {
            // API 21+ reuses the moment header layout; older versions use a message layout with a
            // subheadline.
            if (SdkVersion.isSdkAtLeast(21)) {
                remoteView = new RemoteViews(c.getPackageName(), R.layout.rich_notification_header);
            } else {
                remoteView = new RemoteViews(c.getPackageName(), R.layout.rich_notification_message_header);
            }
        }

        long origTime = chatMessage.timestamp.getTime();

        CharSequence body = MessageController.getNotificationSummary(chatMessage);

        Logger.debug("will get user photo");
        Bitmap userPhoto = getMessageableBitmap(otherP, c);

        Logger.debug("got user photo %s", userPhoto != null);

        if (userPhoto != null && SdkVersion.isSdkAtLeast(21)) {
            userPhoto = makeRound(c, userPhoto, true);
        }

        ViewBinder.setRemoteBitmap(remoteView, R.id.user_photo, userPhoto);
        Logger.debug("got icon for message");
        // if we can't get the user photo, show the message icon. if we can't do that - don't show an icon.
        if (userPhoto == null) {
            Logger.debug("getting moment type icon");
            Bitmap message_pushicon = BitmapFactory.decodeResource(c.getResources(), R.drawable.message_pushicon);
            Logger.debug("user photo could not be retrieved, use moment icon");
            if (message_pushicon != null) {
                ViewBinder.setRemoteBitmap(remoteView, R.id.no_user_image_view, message_pushicon);
            }
        }

        ViewBinder.setRemoteTextEscaped(remoteView, R.id.user_name, otherP.getFullName());
        if (SdkVersion.isSdkAtLeast(21)) {
            ViewBinder.setRemoteText(remoteView, R.id.headline, body);
        } else {
            ViewBinder.setRemoteText(remoteView, R.id.subheadline, body);
        }

        remoteView.setViewVisibility(R.id.time, View.VISIBLE);
        remoteView.setTextViewText(R.id.time, DateFormat.format(getDateFormat(c), origTime));

        remoteView.setViewVisibility(R.id.action_button, View.GONE);
        // Boolean.TRUE.equals treats a null setting as disabled, which leaves the action button
        // hidden.
        if (Boolean.TRUE.equals(SettingsController.getInstance().loadSettings(false).getAppSettings().messaging.previewsEnabled)) {
            // The button needs a user conversation and no extension. On Jelly Bean and later a map
            // message gets its OK reply as a builder action in createJellyNotification instead.
            if (otherP.getType() == Messageable.Type.USER
                && !hasExtension && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || chatMessage.extensionType != ExtensionType.MAP)) {
                remoteView.setViewVisibility(R.id.action_button, View.VISIBLE);
                remoteView.setImageViewResource(R.id.action_button, R.drawable.wear_notification_action_hai);
                remoteView.setOnClickPendingIntent(R.id.action_button,
                    makeActionIntent(c, "messageId", chatMessage.id, new SendMessageUri(chatMessage.id, ExtensionType.OK), null));
            } else {
                remoteView.setViewVisibility(R.id.action_button, View.GONE);
            }
        }

        Logger.debug("headline creation complete, returning");

        return remoteView;
    }

    /**
     * Builds and shows one chat message notification under the caller's id, so the same id
     * replaces an earlier one. type is the extension just sent; a non-null type sets hasExtension,
     * which hides quick-reply actions and turns on the sharing sound or vibration below.
     */
    public void createMessageNotification(Context c, Message chatMessage, boolean extensionChanged, ExtensionType type, int notificationId) {
        Logger.debug("creating message notification");
        Logger.debug("notification id : %s", notificationId);

        boolean hasExtension = type != null;
        NotificationManagerCompat notman = NotificationManagerCompat.from(c);

        MessageableLookup lookup = MessageableLookup.getInstance();
        Messageable otherP = lookup.resolveWithType(chatMessage.fromJabberId, true, null);
        // A blank name gives null, because the empty fallback is blank as well.
        String contentTitle = firstNotBlank(otherP.getFullName(), "");

        CharSequence contentText =  MessageController.getNotificationText(otherP.getFirstName(), chatMessage);
        CharSequence body = MessageController.getNotificationSummary(chatMessage);

        Messageable.Type pType = otherP.getType();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c)
            .setContent(createMessageHeadline(c, otherP, chatMessage, hasExtension, null))
            .setContentTitle(contentTitle).setTicker(contentText)
            .setContentText(body)
            .setWhen(chatMessage.timestamp.getTime())
            .setPriority(Notification.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.message_pushicon)
            .setContentIntent(makeActivityIntent(c, CONVERSATION_REQUEST_CODE, new ConversationUri(chatMessage.convId, pType).toString(), true));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVibrate(new long[0]);
        }


        // SOUND sets the ping whenever this branch runs; VIBRATE replaces the empty API 21 pattern
        // only when no extension was sent.
        if (extensionChanged || hasExtension) {
            SettingsResponse.Settings settings = SettingsController.getInstance().loadSettings(false);
            switch (Sounds.getSharingFeedback(settings)) {
            case SOUND:
                mBuilder.setSound(Sounds.getResourceUri(R.raw.message_ping_hai));
                break;
            case VIBRATE:
                if (!hasExtension) {
                    mBuilder.setVibrate(Sounds.getVibrationPattern(settings));
                }
                break;
            }
        }

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = createJellyNotification(c, otherP, chatMessage, mBuilder, hasExtension);
        } else {
            notification = mBuilder.build();
        }

        Logger.debug("notification ready, will show");
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // LED is on for 600 ms and off for 1000 ms.
        configureNotificationLight(notification);
        notman.notify(notificationId, notification);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected Notification createJellyNotification(Context c, Messageable otherP, Message msg, NotificationCompat.Builder mBuilder, boolean hasExtension) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return mBuilder.build();
        }
        if (!Boolean.TRUE.equals(SettingsController.getInstance().loadSettings(false).getAppSettings().messaging.previewsEnabled)) {
            return mBuilder.build();
        }

        // Loaded without size limits, unlike the header photo from getMessageableBitmap.
        Bitmap userPhoto = loadBitmap(otherP.getPhotoUrl(Messageable.PictureSize.MEDIUM));

        if (userPhoto != null && SdkVersion.isSdkAtLeast(21)) {
            userPhoto = makeRound(c, userPhoto, true);
        }

        mBuilder.setLargeIcon(userPhoto); // large icon

        NotificationCompat.WearableExtender wearCfg = new NotificationCompat.WearableExtender();
        List<Notification> extraPages = Lists.newArrayList();

        // Up to ten recent messages; a history page is built only when there is more than one.
        final List<Message> history = MessageCache.getInstance().getRecentMessages(msg.convId, 10);

        if (history != null && history.size() > 1) {
            MessageableLookup lookup = MessageableLookup.getInstance();
            Map<String, String> nameByJid = Maps.newHashMap();
            nameByJid.put(otherP.getId(), otherP.getFirstName());
            SpannableStringBuilder sb = new SpannableStringBuilder();

            for (Message chatMsg : history) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }

                String jid = chatMsg.fromJabberId;
                // Caches first names by jabber id, seeded with the other party, so each sender is
                // resolved once.
                if (!nameByJid.containsKey(jid)) {
                    Messageable messageable = lookup.resolve(jid);
                    if (messageable == null) {
                        // If any sender cannot be resolved, the whole history page is dropped
                        // instead of showing a line without a name.
                        sb = null;
                        break;
                    } else {
                        nameByJid.put(jid, messageable.getFirstName());
                    }
                }

                sb.append(nameByJid.get(jid));
                // Bolds just the name that was appended, for example "Ann" in "Ann hi".
                sb.setSpan(new StyleSpan(Typeface.BOLD),
                    sb.length() - nameByJid.get(jid).length(), sb.length(), 0);
                sb.append(" ");
                sb.append(chatMsg.getSummary());
            }

            if (sb != null) {
                extraPages.add(new NotificationCompat.Builder(c).setStyle(new NotificationCompat.BigTextStyle().bigText(sb)).build());
            }
        }

        String imageUrl = null;

        // On a map message the phone notification also gets an OK action, which makes up for the
        // button createMessageHeadline leaves out.
        if (!hasExtension && otherP.getType() == Messageable.Type.USER) {
            if (msg.extensionType == ExtensionType.MAP) {
                int iOk = R.drawable.notification_action_hai;
                mBuilder.addAction(iOk, "",
                    makeActionIntent(c, "messageId", msg.id, new SendMessageUri(msg.id, ExtensionType.OK), null));
            }

            wearCfg.addAction(new NotificationCompat.Action.Builder(R.drawable.wear_notification_action_hai,
                c.getString(R.string.wear_notification_action_hai),
                makeActionIntent(c, "messageId", msg.id, new SendMessageUri(msg.id, ExtensionType.OK), null)).build());
        }

        RemoteInput remoteInput = new RemoteInput.Builder(EXTRA_VOICE_REPLY)
            .setLabel(c.getText(R.string.wear_notification_action_reply)).build();

        wearCfg.addAction(new NotificationCompat.Action.Builder(R.drawable.wear_notification_action_voice,
            c.getText(R.string.wear_notification_action_reply),
            makeActionIntent(c, "messageId", msg.id, new SendMessageUri(msg.id, ExtensionType.TEXT), null))
            .addRemoteInput(remoteInput)
            .build());

        // Media messages get an image URL and lose the content text, so the big picture stands
        // without the summary.
        switch (msg.extensionType) {
        case MAP:
            imageUrl = GoogleMapHelper.getChatMapUrl(BaseViewUtils.getScreenWidth(c), BaseViewUtils.getScreenWidth(c),
                msg.getPayloadAsMap().getPersonList(),
                GoogleMapHelper.Channel.MESSAGE_LOCATION_NOTIFICATION);
            mBuilder.setContentText(null);

            break;
        case PHOTO:
        case VIDEO:
            // Tries the size matching the screen density first, then the listed sizes in order.
            PhotoPayload.Image photo =
                msg.getPayloadAsPhoto().getFirstAvailable(
                    PhotoPayload.densityDpiToPhotoPayloadSize(BaseViewUtils.getDensityDpi()),
                    PhotoPayload.Size.xhdpi, PhotoPayload.Size.mdpi, PhotoPayload.Size.hdpi, PhotoPayload.Size.localPreview, PhotoPayload.Size.original, PhotoPayload.Size.tinyPreview);
            imageUrl = photo != null ? photo.getUrl() : null;
            mBuilder.setContentText(null);
            break;
        case STICKER:
            imageUrl = msg.getPayloadAsSticker().getScaledUrl(StickerLocation.NOTIFICATION);
            mBuilder.setContentText(null);
            break;
        }

        // Without an image the sender photo is the wearable background and there is no big picture
        // style.
        if (StringUtils.isBlank(imageUrl)) {
            // default large icon is the user photo
            wearCfg.setBackground(userPhoto); // user photo
            wearCfg.addPages(extraPages);
            return wearCfg.extend(mBuilder).build();
        }

        Bitmap bigPicture;
        if (msg.extensionType == ExtensionType.STICKER) {
            bigPicture = createStickerBitmap(imageUrl, msg.getPayloadAsSticker().getPackId());
            // A sticker without its pack background gives no picture, and the notification is
            // built without one.
            if (bigPicture == null) {
                wearCfg.addPages(extraPages);
                return wearCfg.extend(mBuilder).build();
            }
        } else {
            bigPicture = loadBitmap(imageUrl, BaseViewUtils.getScreenWidth(App.getInstance()), BaseViewUtils.dpToPx(BIG_PICTURE_PHOTO_HEIGHT_LIMIT_DB));
        }

        if (bigPicture == null) {
            wearCfg.addPages(extraPages);
            return wearCfg.extend(mBuilder).build();
        }

        MapPayload.Person userLastShared = null;
        if (msg.extensionType == ExtensionType.MAP) {
            String myJid = MessageController.getInstance().getOrFetchJabberId();
            // The map action opens the location of the person getLastPerson returns for the
            // current user's jabber id, labeled with that user's first name when cached.
            userLastShared = msg.getPayloadAsMap().getLastPerson(myJid);
            String userName = null;
            User mapUser = UserModel.getInstance().get(userLastShared.getPersonId());
            if (mapUser != null) {
                userName = mapUser.getFirstName();
            }
            Uri mapUri = MapIntentUtil.buildMapUri(userLastShared.getLatitude(), userLastShared.getLongitude(), null, userName, MapIntentUtil.defaultZoom);
            if (mapUri != null) {
                NotificationCompat.Action mapAction =
                        new NotificationCompat.Action(
                                R.drawable.wear_notification_action_map,
                                c.getString(R.string.wear_notification_action_open_map),
                                PendingIntent.getActivity(c, 200, new Intent(Intent.ACTION_VIEW, mapUri), 0));

                mBuilder.addAction(new NotificationCompat.Action(
                        R.drawable.notification_action_map,
                        c.getString(R.string.wear_notification_action_open_map),
                        PendingIntent.getActivity(c, 200, new Intent(Intent.ACTION_VIEW, mapUri), 0)));

                wearCfg.addAction(mapAction);
            }
        }

        // Photos and videos get a background-only first page before the history page; other images
        // become the wearable background directly.
        switch (msg.extensionType) {
        case PHOTO:
        case VIDEO:
                NotificationCompat.WearableExtender bpBuilder = new NotificationCompat.WearableExtender();
                bpBuilder.setHintShowBackgroundOnly(true);
                NotificationCompat.Builder firstPage = new NotificationCompat.Builder(c);
                firstPage.extend(bpBuilder);
                extraPages.add(0, firstPage.build());
                break;
            default:
                wearCfg.setBackground(bigPicture);
                break;
        }
        wearCfg.addPages(extraPages);

        NotificationCompat.Builder mappedNotificationBuilder = wearCfg.extend(mBuilder);
        // Wraps the extended builder so the expanded notification shows the picture.
        return new NotificationCompat.BigPictureStyle(mappedNotificationBuilder)
            .bigPicture(bigPicture)
            .build();
    }

    /**
     * Bounds both sides by the notification photo width, so the header photo is downscaled to fit
     * a square of that size.
     */
    protected Bitmap getMessageableBitmap(Messageable otherP, Context context) {
        int largeIconWidth = (int) context.getResources().getDimension(R.dimen.notification_user_photo_width);
        return loadBitmap(otherP.getPhotoUrl(Messageable.PictureSize.MEDIUM), largeIconWidth, largeIconWidth);
    }

    /**
     * Returns the first argument with non-whitespace text, for example ("", " ", "x") gives "x";
     * all blank or no arguments give null.
     */
    protected static String firstNotBlank(String... strings) {
        for (String str : strings) {
            if (StringUtils.isNotBlank(str)) {
                return str;
            }
        }
        return null;
    }

    protected Bitmap loadBitmap(String url) {
        return loadBitmap(url, null, null);
    }

    /**
     * Downloads through HttpDiskCache and blocks on a latch until the listener delivers or
     * DOWNLOAD_WAIT_LIMIT seconds pass, then scales down if needed. A blank URL, a timeout or a
     * failed download returns null. An interrupt is logged and whatever the holder has is used.
     */
    protected Bitmap loadBitmap(String url, Integer maxWidth, Integer maxHeight) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        final ImageHolder holder = new ImageHolder();
        final CountDownLatch latch = new CountDownLatch(1);
        NotificationImageListener notificationImageListener = new NotificationImageListener(this, holder, latch);
        HttpDiskCache.getInstance().getDrawable(url, null, false, notificationImageListener);

        try {
            latch.await(DOWNLOAD_WAIT_LIMIT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.error(e);
        }

        // One factor keeps the aspect ratio and never enlarges. For 1080x720 with limits 720 and
        // 384, the factors are 0.667 and 0.533, so the result is 576x384.
        if (holder.image != null && (maxWidth != null || maxHeight != null)) {
            try {
                Float widthScale = maxWidth == null || holder.image.getWidth() <= maxWidth ?
                    null : maxWidth / (float) holder.image.getWidth();
                Float heightScale = maxHeight == null || holder.image.getHeight() <= maxHeight ?
                    null : maxHeight / (float) holder.image.getHeight();

                Float scale = Math.min(widthScale == null ? 1 : widthScale, heightScale == null ? 1 : heightScale);

                if (scale < 1) {
                    // A scaling failure is logged and the unscaled image is returned.
                    Bitmap resizedImage = Bitmap.createScaledBitmap(holder.image, Math.round(holder.image.getWidth() * scale), Math.round(holder.image.getHeight() * scale), true);
                    if (resizedImage != null) {
                        holder.image = resizedImage;
                    }
                }
            } catch (Throwable t) {
                Logger.error(t, "error while trying to scale bitmap for notification");
            }
        }

        return holder.image;
    }

    protected PendingIntent makeActionIntent(Context c, String extraName, Serializable extraValue, BaseInternalUriProvider internalUri, String orgMessage) {
        return makeActionIntent(c, extraName, extraValue, internalUri, orgMessage, false);
    }

    /**
     * Every action uses request code 200. The intent data set from the uri is what keeps actions
     * apart, and FLAG_UPDATE_CURRENT refreshes the extras of an earlier intent that has the same uri.
     */
    protected PendingIntent makeActionIntent(Context c, String extraName, Serializable extraValue, BaseInternalUriProvider internalUri, String orgMessage, boolean ignoreCodes) {
        Intent i = new Intent(c, RichNotificationClickReceiver.class);
        i.setAction(RICH_NOTIFICATION_CLICK_ACTION);
        i.putExtra("uri", internalUri.toString());
        // extraName is "moment" or "messageId" in this class; handleLocalIntent picks its branch
        // by whether messageId is present.
        i.putExtra(extraName, extraValue);
        if (StringUtils.isNotBlank(orgMessage)) {
            i.putExtra("message", orgMessage);
        }
        if (internalUri instanceof SendMessageUri) {
            i.putExtra("isFromNotification", ((SendMessageUri)internalUri).isFromNotification());
        }

        if (ignoreCodes) {
            int sdkInt = Build.VERSION.SDK_INT;
        }

        // distinct data keeps the pending intents of different actions apart
        i.setData(Uri.parse(internalUri.toString()));

        return PendingIntent.getBroadcast(c, 200, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * FLAG_ONE_SHOT lets the tap intent fire once; FLAG_UPDATE_CURRENT replaces extras of an
     * earlier intent with the same request code when the intents compare equal.
     */
    protected PendingIntent makeActivityIntent(Context c, int requestCode, String internalUri, boolean ignoreCodes) {
        Intent intent = EntryPointActivity.createUriIntent(c, internalUri, EntryPointActivity.UriType.LOCAL, null);
        if (ignoreCodes) {
            int sdkInt = Build.VERSION.SDK_INT;
        }

        PendingIntent pi = PendingIntent.getActivity(c, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        return pi;
    }

    /**
     * For example, 21:05 shows as "21:05" in 24-hour mode and as "9:05 PM" otherwise, following
     * the device setting.
     */
    protected String getDateFormat(Context c) {
        boolean use24HourMode = get24HourMode(c);
        if (use24HourMode) {
            return DATE_FORMAT_24;
        } else {
            return DATE_FORMAT_12;
        }
    }

    protected boolean get24HourMode(Context c) {
        return android.text.format.DateFormat.is24HourFormat(c);
    }

    /**
     * Convenience overloads fill in the application context, no tap uri and no timeout as needed.
     */
    public int createSimpleNotification(int titleId, int messageId) {
        return createSimpleNotification(App.getInstance(), titleId, messageId, null, null);
    }

    public int createSimpleNotification(int titleId, int messageId, Long timeOut) {
        return createSimpleNotification(App.getInstance(), titleId, messageId, null, timeOut);
    }

    public int createSimpleNotification(int titleId, int messageId, InternalUriProvider internalUri, Long timeOut) {
        return createSimpleNotification(App.getInstance(), titleId, messageId, internalUri, timeOut);
    }

    public int createSimpleNotification(Context c, int titleId, int messageId, InternalUriProvider internalUri, Long timeOut) {
        return createSimpleNotification(c, titleId, c.getString(messageId), internalUri, timeOut);
    }

    /**
     * Shows a notification under a fresh id and returns that id for cancelSimpleNotification. A
     * non-null timeOut is passed to ThreadUtil.postDelayed2 as the delay before it cancels itself.
     * Failures while notifying are logged, and the id is still returned.
     */
    public int createSimpleNotification(Context c, int titleId, String message, InternalUriProvider internalUri, Long timeOut) {
        final int notificationId = simpleNotificationId.incrementAndGet();
        // All simple notifications share one request code, so with FLAG_UPDATE_CURRENT the newest
        // tap intent updates an earlier one when the intents compare equal.
        PendingIntent intent = PendingIntent.getActivity(c, R.id.simple_notifications,
                EntryPointActivity.createNotificationIntent(c, internalUri == null ? null : internalUri.toString(), EntryPointActivity.UriType.LOCAL, NotificationType.GENERIC), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(c).setContentTitle(c.getString(titleId))
                .setContentText(message).setTicker(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true).setSmallIcon(R.drawable.ic_stat_notify_path).setContentIntent(intent);

        if (SdkVersion.isSdkAtLeast(21)) {
            builder.setColor(c.getResources().getColor(R.color.path_red));
            builder.setVibrate(new long[0]);
        }

        Notification notification = builder.build();
        try {
            App.getNotificationManager().notify(notificationId, notification);
        } catch (Throwable e) {
            Logger.error(e, "error while creating notification %s %s", c.getString(titleId), message);
        }

        if (timeOut != null) {
            ThreadUtil.postDelayed2(new Runnable() {
                @Override public void run() {
                    cancelSimpleNotification(notificationId);
                }
            }, timeOut);
        }

        return notificationId;
    }

    /**
     * Also used to remove the processing-video notification, whose id is the video uri's hash;
     * cancel errors are logged.
     */
    public void cancelSimpleNotification(int notificationId) {
        try {
            App.getNotificationManager().cancel(notificationId);
        } catch (Throwable e) {
            Logger.error(e, "error while cancelling notification with id %s", notificationId);
        }
    }

    protected void configureNotificationLight(Notification notification) {
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = 0xff00ff00;
        notification.ledOffMS = 1000;
        notification.ledOnMS = 600;
    }

    /**
     * Centers the sticker on a square of 2.5 times its larger side, filled with the pack
     * background. For a 200x160 sticker the square is 500, and the sticker sits at left 150 and
     * top 170. Returns null when the sticker, pack or background cannot be loaded.
     */
    protected Bitmap createStickerBitmap(String stickerUrl, String stickerPackId) {
        Bitmap sticker = loadBitmap(stickerUrl);
        if (sticker == null) {
            return null;
        }

        int largestSide = Math.round(Math.max(sticker.getWidth(), sticker.getHeight()) * 2.5f);

        StickerPack stickerPack = StickerPackCache.getInstance().get(stickerPackId);
        // The background is loaded with its height capped at the square's side.
        Bitmap stickerBackground = stickerPack != null ? loadBitmap(stickerPack.fullBackgroundUrl, null, largestSide) : null;

        if (stickerPack == null || stickerBackground == null) {
            return null;
        }

        // Takes the top-left square of the background, no larger than the output, and stretches it
        // over the whole output.
        int backgroundSide = Math.min(Math.min(stickerBackground.getHeight(), stickerBackground.getWidth()), largestSide);
        int stickerLeft = (largestSide - sticker.getWidth()) / 2;
        int stickerTop = (largestSide - sticker.getHeight()) / 2;

        // RGB_565 has no alpha, so the result is fully opaque.
        Bitmap backgroundImage = Bitmap.createBitmap(largestSide, largestSide, Bitmap.Config.RGB_565);
        if (backgroundImage == null) {
            return null;
        }

        Canvas backgroundImageCanvas = new Canvas(backgroundImage);
        backgroundImageCanvas.drawBitmap(stickerBackground, new Rect(0,0,backgroundSide, backgroundSide), new Rect(0,0,largestSide,largestSide), null);
        backgroundImageCanvas.drawBitmap(sticker, null, new Rect(stickerLeft, stickerTop, stickerLeft + sticker.getWidth(), stickerTop + sticker.getHeight()), null);

        return backgroundImage;
    }

    /**
     * The id is the video uri's hash, so removeProcessingVideoNotification can cancel it with the
     * same uri. FLAG_NO_CLEAR keeps the user from swiping it away, and the empty intent means a
     * tap opens nothing.
     */
    public void showProcessingVideoNotification(Context context, Uri videoUri) {
        int notificationId = videoUri.hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        String message = context.getString(R.string.notify_postprocessing_video_content);
        String ticker = context.getString(R.string.notify_postprocessing_video_ticker);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_notify_path)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(ticker)
                .setContentText(message)
                .setContentIntent(pendingIntent);

        if (SdkVersion.isSdkAtLeast(21)) {
            builder.setColor(context.getResources().getColor(R.color.path_red));
        }

        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder.build() : builder.getNotification();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        nm.notify(notificationId, notification);
    }

    public void removeProcessingVideoNotification(Uri videoUri) {
        cancelSimpleNotification(videoUri.hashCode());
    }

    /**
     * Uses one fixed id, so only one upload error shows at a time; auto-cancel removes it on tap.
     */
    public void showGenericUploadErrorNotification(Context context) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_notify_path)
                .setTicker(context.getString(R.string.error_notification_upload_ticker))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.error_notification_upload_title))
                .setContentText(context.getString(R.string.error_notification_upload_content))
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0));

        if (SdkVersion.isSdkAtLeast(21)) {
            builder.setColor(context.getResources().getColor(R.color.path_red));
        }

        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder.build() : builder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify(ERROR_UPLOAD_NOTIFICATION_ID, notification);
    }


    /**
     * Rich notifications (custom notification views, RichNotificationUtilForHoneycomb) are built from Honeycomb on.
     */
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
