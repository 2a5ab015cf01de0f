/*
 * Builds rich notifications for moments and chat messages on Android 3.0 and later, and acts on
 * the buttons inside them. createMomentNotification and createMessageNotification wrap custom
 * headline RemoteViews in a Notification.Builder. On API 16 and up they pass the builder to
 * createJellyNotification, which can add an expanded picture and extra actions. Buttons carry
 * action intents built from InternalUri values, and handleLocalIntent parses an intent's "uri"
 * extra back into one to play or stop music, set an emotion, dismiss, or act on a message. The
 * playing moment, its message text and a ready flag are shared by handleLocalIntent, the media
 * player callbacks and createHeadline, which uses them to choose between the play and pause icons.
 */
package com.path.util;

import com.path.base.util.ThreadUtil;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.google.inject.Singleton;
import com.path.MyApplication;
import com.path.R;
import com.path.controllers.MomentController;
import com.path.controllers.message.MessageController;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.MapPayload;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.model.MessageModel;
import com.path.model.UserModel;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Maps;

import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;

/**
 * One shared instance holds the music playback state, so every notification rebuilt through it
 * agrees on which moment is playing.
 */
@Singleton
public class RichNotificationUtilForHoneycomb extends RichNotificationUtil implements DisableProguard {

    /**
     * Expanded-picture height in dp, converted to pixels with dpToPx before each bitmap load.
     */
    private static final int BIG_PICTURE_PHOTO_HEIGHT_LIMIT_DB = 192;

    /**
     * Method name that RemoteViews.setInt calls on the target ImageView with the drawable id as
     * its int argument.
     */
    protected static final String SET_IMAGE_RESOURCE = "setImageResource";
    /**
     * Emotion maps share the same five keys: this one gives the view id of each emotion button,
     * and the next two give that button's selected and normal drawables.
     */
    protected static Map<EmotionType, Integer> emotionTypeToResourceIdMap = ImmutableMap.<EmotionType, Integer>builder()
            .put(EmotionType.happy, R.id.emotion_happy)
            .put(EmotionType.laugh, R.id.emotion_laugh)
            .put(EmotionType.surprise, R.id.emotion_surprise)
            .put(EmotionType.sad, R.id.emotion_sad)
            .put(EmotionType.love, R.id.emotion_love)
            .build();
    protected static Map<EmotionType, Integer> emotionTypeSelectedDrawableMap = ImmutableMap.<EmotionType, Integer>builder()
            .put(EmotionType.happy, R.drawable.happy_selected)
            .put(EmotionType.laugh, R.drawable.laugh_selected)
            .put(EmotionType.surprise, R.drawable.surprised_selected)
            .put(EmotionType.sad, R.drawable.sad_selected)
            .put(EmotionType.love, R.drawable.love_selected)
            .build();
    protected static Map<EmotionType, Integer> emotionTypeDrawableMap = ImmutableMap.<EmotionType, Integer>builder()
            .put(EmotionType.happy, R.drawable.happy)
            .put(EmotionType.laugh, R.drawable.laugh)
            .put(EmotionType.surprise, R.drawable.surprised)
            .put(EmotionType.sad, R.drawable.sad)
            .put(EmotionType.love, R.drawable.love)
            .build();

    /**
     * Player callbacks keep the notification icon in step with playback: once prepared, the state
     * is kept and re-rendered, while error, stop or completion clear it so the moment shows its
     * play icon again.
     */
    MyMediaPlayer.StateChangeHandler musicPlayerStateChangedHandler = new MyMediaPlayer.StateChangeHandler() {
        @Override
        public void onPrepared(Object payload) {
            currentlyPlayingReady = true;
            reRenderCurrentlyPlaying(false);
        }

        @Override
        public void onError(Object payload) {
            reRenderCurrentlyPlaying(true);
        }

        @Override
        public void onStopped(Object payload) {
            reRenderCurrentlyPlaying(true);
        }

        @Override
        public void onCompleted(Object payload) {
            reRenderCurrentlyPlaying(true);
        }
    };
    /**
     * Moment whose preview is playing, or null; createHeadline compares moment ids against it to
     * decide between the pause and play icons.
     */
    Moment currentlyPlayingMoment;
    /**
     * Message text saved with the playing moment so the re-rendered notification keeps the same
     * title and content.
     */
    String currentlyPlayingMomentMessage;
    /**
     * Set true only when the player reports it is prepared, and reset whenever the playback state
     * is cleared.
     */
    boolean currentlyPlayingReady = false;

    // Rebuilds the notification of the playing moment, optionally clearing the playback state first.
    protected void reRenderCurrentlyPlaying(boolean clearMomentData) {
        // The moment and text are copied into locals before clearing, so the rebuild still targets
        // the old moment; because the fields are already null, its headline gets the play icon.
        if(currentlyPlayingMoment != null) {
            final Moment m = currentlyPlayingMoment;
            final String text = currentlyPlayingMomentMessage;

            if(clearMomentData) {
                currentlyPlayingMoment = null;
                currentlyPlayingMomentMessage = null;
                currentlyPlayingReady = false;
            }

            // Rebuilding runs through ThreadUtil.execute rather than on the calling thread.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    createMomentNotification(MyApplication.getInstance().getApplicationContext(), m, text);
                }
            });
        }
    }

    /**
     * The selected emotion gets its highlighted drawable and no click intent, so tapping it again
     * does nothing; each other emotion gets its normal drawable and an intent carrying a
     * SET_EMOTION URI for this moment.
     */
    protected void renderEmotions(Context context, Moment moment, RemoteViews headline, @Nullable String messageText) {
        Ln.d("rendering emotions");
        for(Map.Entry<EmotionType, Integer> entry : emotionTypeToResourceIdMap.entrySet()) {
            if ( moment.getCurrentReactionType() == entry.getKey())
                headline.setInt(entry.getValue(), SET_IMAGE_RESOURCE, emotionTypeSelectedDrawableMap.get(entry.getKey()));
            else {
                headline.setInt(entry.getValue(), SET_IMAGE_RESOURCE, emotionTypeDrawableMap.get(entry.getKey()));
                headline.setOnClickPendingIntent(entry.getValue(),
                    makeActionIntent(context, "moment", moment, InternalUri.forEmotion(moment.id, entry.getKey()), messageText));
            }
        }
        Ln.d("rendering emotions done");
    }

    @Override
    protected RemoteViews createMessageHeadline(Context context, User friend, Message m, boolean showProfile, RemoteViews headline) {
        Ln.d("creating headline");
        headline = super.createMessageHeadline(context, friend, m, showProfile, headline);
        // On API 16+ a map message gets its action from createJellyNotification (when no profile
        // is shown), so the headline button is hidden there to avoid showing the same action
        // twice.
        if(showProfile || (Build.VERSION.SDK_INT >= 16 && m.extensionType == ExtensionType.MAP)) {
            headline.setViewVisibility(R.id.music_action, View.GONE);
        } else {
            headline.setViewVisibility(R.id.music_action, View.VISIBLE);
            headline.setImageViewResource(R.id.music_action, R.drawable.message_action_white);
            // Without a profile, the music button slot is reused as a message action that carries
            // the message id.
            headline.setOnClickPendingIntent(R.id.music_action, makeActionIntent(context, "messageId", m.id, InternalUri.forMessage(m.id), null));
        }
        return headline;
    }

    @Override
    protected RemoteViews createHeadline(Context context, Moment moment, RemoteViews headline, @Nullable String messageText) {
        Ln.d("creating headline");
        headline = super.createHeadline(context, moment, headline, messageText);
        Ln.d("got super headline");
        // Only music moments with music data show the button; tapping it while this moment is
        // playing sends a stop URI, otherwise a play URI, both carrying the preview URL.
        if(moment.type == Moment.MomentType.music && moment.getItunesMusic() != null) {
            headline.setViewVisibility(R.id.music_action, View.VISIBLE);
            if(currentlyPlayingMoment != null && currentlyPlayingMoment.id.equals(moment.id)) {
                headline.setImageViewResource(R.id.music_action, R.drawable.pause_notification_icon);
                headline.setOnClickPendingIntent(R.id.music_action, makeActionIntent(context, "moment", moment, InternalUri.forMomentStopMusic(moment.id, moment.getItunesMusic().getPreviewUrl()), messageText));
            } else {
                headline.setImageViewResource(R.id.music_action, R.drawable.play_notification_icon);
                headline.setOnClickPendingIntent(R.id.music_action, makeActionIntent(context, "moment", moment, InternalUri.forMomentPlayMusic(moment.id, moment.getItunesMusic().getPreviewUrl()), messageText));
            }
        } else {
            headline.setViewVisibility(R.id.music_action, View.GONE);
        }
        // Emotions are drawn last, on the same views, for every moment type.
        renderEmotions(context, moment, headline, messageText);
        return headline;
    }

    @Override
    public synchronized void handleLocalIntent(Context context, Intent intent) {
        // Intent extras: "uri" selects the action, "moment" may carry a serialized moment,
        // "messageId" names a stored message, and "message" is the text to keep on the rebuilt
        // notification.
        final String intentUri = intent.getStringExtra("uri");
        Moment m = (Moment) intent.getSerializableExtra("moment");
        String messageId = intent.getStringExtra("messageId");
        String messageText = intent.getStringExtra("message");

        Message message = messageId != null ? MessageModel.getInstance().findById(messageId) : null;

        // Any intent whose URI cannot be parsed is ignored.
        final InternalUri uri = InternalUri.parse(intentUri);
        if(uri == null) {
            return;
        }

        // A stored moment wins over the one in the intent. If none is stored but the intent
        // carried one, that copy is saved and used. If neither exists, m ends up null.
        Moment persistedMoment = uri.momentId == null ? null : momentModel.findById(uri.momentId);
        if(persistedMoment == null && m != null) {
            momentModel.save(m);
        } else {
            m = persistedMoment;
        }

        // As a last resort the moment is fetched by id; any failure there drops the whole intent.
        if(m == null && StringUtils.isNotBlank(uri.momentId)) {
            try {
                m = MyApplication.getBean(MomentController.class).getMoment(uri.momentId);
            } catch (Exception ignore) {
                return;
            }
        }

        switch (uri.type) {
            case PLAY_MUSIC:
                if(m != null && StringUtils.isNotBlank(uri.musicPreviewUrl)) {
                    // The first reRenderCurrentlyPlaying(true) flips any other playing moment back
                    // to its play icon and clears the state. The new moment is then recorded and
                    // played, and reRenderCurrentlyPlaying(false) redraws it with the pause icon.
                    // Tapping play on the moment already playing changes nothing.
                    if(currentlyPlayingMoment == null || !currentlyPlayingMoment.id.equals(m.id)) {
                        reRenderCurrentlyPlaying(true);
                        currentlyPlayingMoment = m;
                        currentlyPlayingMomentMessage = messageText;
                        myMediaPlayer.play(uri.musicPreviewUrl, musicPlayerStateChangedHandler);
                        reRenderCurrentlyPlaying(false);
                    }
                }
                break;
            case STOP_MUSIC:
                if(m != null) {
                    // A stop is applied only when it targets the moment currently playing; stops
                    // for other moments are ignored.
                    if(currentlyPlayingMoment != null && currentlyPlayingMoment.id.equals(m.id)) {
                        myMediaPlayer.stop();
                        reRenderCurrentlyPlaying(true);
                    }
                }
                break;
            case SET_EMOTION:
                // An emotion is applied only when it differs from the current one; the change is
                // saved on the moment, sent to the controller and shown at once by rebuilding the
                // notification on this thread.
                if (m != null && null != uri.emotionType && m.getCurrentReactionType() != uri.emotionType) {
                    m.setCurrentReactionType(uri.emotionType);
                    MomentController.getInstance().setReaction(m.id, uri.emotionType);
                    createMomentNotification(context, m, messageText);
                }
                break;
            case DISMISS:
                // Dismissing the playing moment clears its state and stops the player without
                // re-rendering, since its notification is being removed.
                if(m != null) {
                    if(currentlyPlayingMoment != null && currentlyPlayingMoment.id.equals(m.id)) {
                        currentlyPlayingMoment = null;
                        currentlyPlayingMomentMessage = null;
                        myMediaPlayer.stop();
                    }
                }
                // falls through to handle a pending message action
            case SEND_MESSAGE_TYPE:
                // OK marks the conversation read and MAP updates the stored message; both then
                // re-post the message notification with the profile shown, and any error is only
                // logged.
                if (null != message && null != uri.sendMessageType) {
                    try {
                        switch (uri.sendMessageType) {
                            case OK:
                                MessageController.getController().markConversationRead(message.convId);
                                createMessageNotification(context, message, true);
                                break;
                            case MAP:
                                MessageController.getController().updateMessage(message.convId, message);
                                createMessageNotification(context, message, true);
                                break;
                        }
                    } catch (Throwable t) {
                        Ln.e(t, "error while updating chat message notification ");
                    }
                }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void createMomentNotification(Context context, Moment moment, @Nullable String messageText) {
        Ln.d("creating moment notification honeycomb");
        // The notification id comes from the moment id, so rebuilding the same moment replaces its
        // existing notification instead of adding another.
        int notificationId = momentIdToNotificationId(moment.id);
        Ln.d("notification id : %s", notificationId);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Title falls back from the message text to the author's full name to "Storyline", and
        // content from the moment headline to the message text to the updated-status string; HTML
        // in the title is then flattened to plain text.
        String title = firstNotBlank(messageText, moment.getUser().fullName(), "Storyline");
        String content = firstNotBlank(moment.getNotificationHeadline(), messageText, context.getString(R.string.updated_status));
        title = Html.fromHtml(title).toString();
        Ln.d("notification text title: %s %s", content, title);
        // The creation time is a string in seconds; for example "1400000000.5" becomes
        // 1400000000500 ms. Removing the notification fires a dismiss URI, which handleLocalIntent
        // handles as DISMISS.
        Notification.Builder builder = new Notification.Builder(context)
                .setContent(createHeadline(context, moment, null, messageText))
                .setContentTitle(title)
                .setContentText(content)
                .setWhen((long) Math.floor(Double.parseDouble(moment.getCreatedInSeconds()) * 1000))
                .setSmallIcon(R.drawable.path_status_notification)
                .setContentIntent(makeActivityIntent(context, momentIdToNotificationId(moment.id), InternalUri.forMoment(moment.id, false), true))
                .setDeleteIntent(makeActionIntent(context, "moment", moment,
                        InternalUri.forMomentDismiss(moment.id), messageText));

        Notification notification = null;
        if(Build.VERSION.SDK_INT >= 16) {
            notification = createJellyNotification(context, moment, builder, messageText);
        } else {
            notification = builder.getNotification();
        }

        Ln.d("notification ready, willl show");
        // Auto-cancel removes the notification when the user taps its content.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void createMessageNotification(Context context, Message message, boolean showProfile) throws InterruptedException {
        // Without an explicit id every message notification uses this fixed id, so each one
        // replaces the previous one.
        createMessageNotification(context, message, showProfile, 20093);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void createMessageNotification(Context context, Message message, boolean showProfile, int notificationId) throws InterruptedException {
        Ln.d("creating message notification honeycomb");
        Ln.d("notification id : %s", notificationId);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        User convoUser = UserModel.getInstance().getUserByJabberId(message.getFromJabberId(), true);
        // A blank sender name leaves the title empty.
        String title = firstNotBlank(convoUser.getFullName(), "");
        CharSequence content = message.getFriendsListReadSubtextHtml(false);
        Notification.Builder builder = new Notification.Builder(context)
                .setContent(createMessageHeadline(context, convoUser, message, showProfile, null))
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(message.getTimestamp().getTime())
                .setSmallIcon(R.drawable.conversations_status_notification)
                .setContentIntent(makeActivityIntent(context, 4004, InternalUri.forConversation(message.convId), true));

        // Sound is set only when the controller's sound choice maps to a Uri.
        Uri soundUri = Sounds.toSoundUri(MessageController.getController().getNotificationSound(message, showProfile));
        if(soundUri != null) {
            builder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
        }

        Notification notification = null;
        if(Build.VERSION.SDK_INT >= 16) {
            notification = createJellyNotification(context, message, builder, showProfile);
        } else {
            notification = builder.getNotification();
        }

        Ln.d("notification ready, willl show");
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected Notification createJellyNotification(Context context, Moment moment, Notification.Builder builder, @Nullable String messageText) {
        Notification notification;
        // The moment falls back to a plain notification below API 16, for non-photo moments, when
        // the medium URL is blank, or when the bitmap fails to load.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else if(moment.type != Moment.MomentType.photo) {
            notification = builder.build();
        } else {
            String url = moment.getPhotoForDisplay().photo.getMediumUrl();
            if(StringUtils.isBlank(url)) {
                notification = builder.build();
            } else {
                int screenDensity = ViewUtils.getDensity(MyApplication.getInstance());
                int desiredHeight = ViewUtils.dpToPx(MyApplication.getInstance(), BIG_PICTURE_PHOTO_HEIGHT_LIMIT_DB);
                Bitmap bitmap = loadBitmap(url, screenDensity, desiredHeight);
                if(bitmap == null) {
                    notification = builder.build();
                } else {
                    // Like and comment actions both open the moment; the extra true argument on
                    // the comment intent is the only difference between them.
                    builder.addAction(R.drawable.love, context.getString(R.string.like), makeActionIntent(context, "moment", moment, InternalUri.forMoment(moment.id, false), messageText));
                    builder.addAction(R.drawable.wear_notification_action_comment, context.getString(R.string.comment), makeActionIntent(context, "moment", moment, InternalUri.forMoment(moment.id, false), messageText, true));
                    notification = builder.build();
                    // bigContentView is a field of the built Notification, so it can be set only
                    // after build(); it replaces the expanded layout with the custom photo view.
                    notification.bigContentView = createBigPhotoContentView(context, moment, bitmap, messageText);
                }
            }
        }
        return notification;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected Notification createJellyNotification(Context context, Message message, Notification.Builder builder, boolean showProfile) {
        Notification notification;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            // For map messages without a profile, this action stands in for the headline button
            // that createMessageHeadline hides on API 16+.
            if (!showProfile && message.extensionType == ExtensionType.MAP) {
                builder.addAction(R.drawable.message_action_white, "", makeActionIntent(context, "messageId", message.id, InternalUri.forMessage(message.id), null));
            }

            String url = null;
            // The picture URL depends on the message type; any type not listed here leaves it null
            // and falls through to a plain notification.
            switch (message.extensionType) {
                case PHOTO:
                case VIDEO:
                    // Sizes are tried in the order given, beginning with the one matching the
                    // display density, and the first one available is used.
                    PhotoPayload.Image bestImage = message.getPayloadAsPhoto().getFirstAvailable(
                            ViewUtils.getDisplayDensityDpi().getPhotoSize(),
                            PhotoPayload.Size.xhdpi,
                            PhotoPayload.Size.mdpi,
                            PhotoPayload.Size.hdpi,
                            PhotoPayload.Size.localPreview,
                            PhotoPayload.Size.original,
                            PhotoPayload.Size.tinyPreview);
                    if (null != bestImage) {
                        url = bestImage.getUrl();
                    }
                    break;
                case MAP:
                    // The density and three quarters of it are passed by integer division; for
                    // example a density of 3 gives 3 and 2.
                    url = GoogleMapHelper.getStaticMapUrl(ViewUtils.getDensity(context),
                            ((ViewUtils.getDensity(context) * 3) / 4), message.getPayloadAsMap().getPersonList());
                    break;
                case STICKER:
                    url = message.getPayloadAsSticker().getScaledUrl();
                    break;
            }
            if (StringUtils.isBlank(url)) {
                notification = builder.build();
            } else {
                int screenDensity = ViewUtils.getDensity(MyApplication.getInstance());
                int desiredHeight = ViewUtils.dpToPx(MyApplication.getInstance(), BIG_PICTURE_PHOTO_HEIGHT_LIMIT_DB);
                Bitmap bitmap = loadBitmap(url, screenDensity, desiredHeight);

                if (bitmap == null) {
                    notification = builder.build();
                } else {
                    // For map messages that loaded a picture, an extra action opens a map view
                    // through ACTION_VIEW at the last shared location not sent by this user. It is
                    // labelled with that person's first name when the user is known, and is added
                    // only if a map Uri could be built.
                    if (message.extensionType == ExtensionType.MAP) {
                        String myJid = MessageController.getController().getJabberId2();
                        MapPayload.Person person = message.getPayloadAsMap().getLastPerson(myJid);
                        User user = UserModel.getInstance().findById(person.getPersonId());
                        String placeName = user == null ? null : user.getFirstName();
                        Uri uri = GoogleAppHelper.getMapUri(person.getLatitude(), person.getLongitude(), null, placeName,
                                GoogleAppHelper.DEFAULT_LABEL);
                        if (uri != null) {
                            builder.addAction(android.R.drawable.ic_dialog_map, context.getString(R.string.like),
                                    PendingIntent.getActivity(context, 200, new Intent(Intent.ACTION_VIEW, uri), 0));
                        }
                    }
                    // BigPictureStyle wraps the builder so the expanded view shows the loaded
                    // bitmap.
                    notification = new Notification.BigPictureStyle(builder).bigPicture(bitmap).build();
                }
            }
        }
        return notification;
    }

    protected RemoteViews createBigPhotoContentView(Context context, Moment moment, Bitmap bitmap, @Nullable String messageText) {
        // The large layout reuses createHeadline, so the expanded view carries the same title,
        // music button and emotion buttons as the collapsed one, with the photo below them.
        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.notification_large);
        createHeadline(context, moment, bigView, messageText);
        bigView.setImageViewBitmap(R.id.contentImage, bitmap);
        // A view in the large layout is set to open the moment with the same activity intent as
        // the notification content.
        bigView.setOnClickPendingIntent(2131165679, makeActivityIntent(context, momentIdToNotificationId(moment.id), InternalUri.forMoment(moment.id, false), true));
        return bigView;
    }
}
