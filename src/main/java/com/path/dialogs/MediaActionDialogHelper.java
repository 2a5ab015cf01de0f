/*
 * Builds and shows a list of actions for a photo or video moment: saving a video, viewing the
 * original photo, setting the photo as the cover, and repathing. setupDialog must run before
 * showDialog. It stores the activity and fills the dialog, and onStop clears both. The repath
 * action registers this object on the event bus and asks for the media to be saved. When the
 * download event arrives on the main thread, it unregisters and opens the share composer with the
 * media, place and people filled in.
 */
package com.path.dialogs;

import android.app.Activity;
import android.content.Intent;

import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.controllers.CoverController;
import com.path.base.dialogs.ListDialog;
import com.path.base.util.VideoUtils;
import com.path.common.util.Ln;
import com.path.common.util.guava.Lists;
import com.path.events.moment.MomentMediaDownloadedEvent;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Moment.MomentType;
import com.path.server.path.model2.PeopleDatum;
import com.path.server.path.model2.User;
import com.path.server.path.request.MomentData;
import com.path.util.KirbyImageUtils;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

import javax.inject.Inject;

public class MediaActionDialogHelper {
    final EventBus eventBus;

    final CoverController coverController;
    private ListDialog actionDialog;

    private Activity activity;

    @Inject
    public MediaActionDialogHelper(EventBus eventBus, CoverController coverController) {
        this.eventBus = eventBus;
        this.coverController = coverController;
    }

    public void setupDialog(final Activity activity, final Moment moment) {
        // The activity is stored even for moments that get no dialog, and for those, actionDialog
        // keeps whatever it held before.
        this.activity = activity;
        if (moment == null || (moment.type != MomentType.photo && moment.type != MomentType.video)) {
            return;
        }
        actionDialog = new ListDialog(activity)
                .setTitle(activity.getString(R.string.moment_save))
                .withCancelButton(activity.getString(R.string.sc_dialog_cancel));
        if (moment.type == MomentType.video) {
            actionDialog.addItem(activity.getString(R.string.video_view_action), new Runnable() {
                @Override
                public void run() {
                    try {
                        VideoUtils videoUtils = App.get(VideoUtils.class);
                        // The subject falls back to the author's full name when the headline is
                        // null, empty or only whitespace.
                        String subject = StringUtils.isNotBlank(moment.headline)? moment.headline: moment.getUser().fullName();
                        videoUtils.downloadVideo(activity, moment.getVideoForDisplay().video, subject);
                    } catch(Throwable e) {
                        Ln.e(e, "error while starting video download");
                    }
                }
            });
        } else if (moment.type == MomentType.photo) {
            actionDialog.addItem(activity.getString(R.string.photo_view_original_action), new Runnable() {
                @Override
                public void run() {
                    App.get(KirbyImageUtils.class).showOriginalPhoto(activity, moment);

                }
            });

            actionDialog.addItem(activity.getString(R.string.photo_set_as_cover), new Runnable() {
                @Override
                public void run() {
                    coverController.setCoverPhoto(moment.getPhotoForDisplay().photo.getOriginalUrl());
                }
            });
        }

        // Repath is offered only for another user's moment that is shared with friends.
        if(!moment.userId.equals(UserSession.getInstance().getUserId()) && Moment.VisibilityType.FRIENDS.equals(moment.getVisibilityType())) {
             actionDialog.addItem(activity.getString(R.string.option_repath), new Runnable() {
                @Override
                public void run() {
                    // Registers just before starting the download so the downloaded event reaches
                    // onEventMainThread; a second tap while still registered does not register again.
                    if (!eventBus.isRegistered(MediaActionDialogHelper.this)) {
                        eventBus.register(MediaActionDialogHelper.this, MomentMediaDownloadedEvent.class);
                    }
                    App.get(KirbyImageUtils.class).saveMomentToGallery(activity, moment);
                }
            });
        }
    }

    public void showDialog() {
        // This is null before any dialog has been built and after onStop.
        if(actionDialog!=null) {
            actionDialog.show();
        }
    }

    public void onEventMainThread(MomentMediaDownloadedEvent event) {
        // The activity is copied before unregistering, and shareMomentMedia skips the share when
        // onStop has already set it to null.
        Activity tempActivity = this.activity;
        eventBus.unregister(this);
        shareMomentMedia(tempActivity, event);
    }

    public static void shareMomentMedia(Activity activity, MomentMediaDownloadedEvent event) {
        // Nothing happens without an activity, a downloaded URI, and a photo or video moment.
        if(activity != null && event.getUri() != null && (event.getMoment().type == MomentType.photo || event.getMoment().type == MomentType.video)) {
            MomentData momentData = new MomentData();
            momentData.isFromRepath = true;
            momentData.setMomentType(event.getMoment().type);
            // Photos put the URI in localImageUri and videos put it in localVideoUri, and both are
            // marked as repath media.
            if (event.getMoment().type == MomentType.photo) {
                momentData.localImageUri = event.getUri().toString();
                momentData.mediaSource = MomentData.MediaSource.REPATH;
            } else {
                momentData.localVideoUri = event.getUri().toString();
                momentData.mediaSource = MomentData.MediaSource.REPATH;
            }
            momentData.setPlace(event.getMoment().getFoursquarePlace());
            // The author comes first, then each tagged person except the current user. For author
            // Ann with people [me, Bob], the list is [Ann, Bob].
            List<PeopleDatum> people = Lists.newArrayList();
            people.add(PeopleDatum.fromUser(event.getMoment().getUser()));
            if(event.getMoment().getPeople() != null) {
                for(User user : event.getMoment().getPeople()) {
                    if(!user.getId().equals(UserSession.getInstance().getUserId())) {
                        people.add(PeopleDatum.fromUser(user));
                    }
                }
            }
            momentData.people = people;
            Intent intent = ShareMomentActivity.intentFor(activity, momentData);
            activity.startActivity(intent);
        }
    }

    /**
     * After this, showDialog does nothing until setupDialog runs again, and a pending download
     * event is no longer delivered here.
     */
    public void onStop() {
        eventBus.unregister(this);
        activity = null;
        actionDialog = null;
    }
}
