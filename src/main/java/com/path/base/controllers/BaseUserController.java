/*
 * Per-user preference controller, named "UserController" and cleared with the database. It
 * subscribes to UserLoggedInEvent when constructed and forwards each event to the onUserLoggedIn
 * hook, which does nothing here. uploadPhoto queues a profile-photo upload job and records the
 * stickers used with StoreController.
 */
package com.path.base.controllers;

import android.net.Uri;

import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.jobs.JobManager;
import com.path.base.jobs.user.UploadProfilePhotoJob;

import de.greenrobot.event.EventBus;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BaseUserController extends BasePreferencesController {
    public final JobManager jobManager;
    protected final EventBus eventBus;

    @Inject
    public BaseUserController(UserSession userSession, EventBus eventBus, JobManager jobManager) {
        super(userSession, eventBus);
        this.jobManager = jobManager;
        this.eventBus = eventBus;
        // Registered in the constructor, so each instance receives login events from its creation
        // on.
        eventBus.register(this, UserLoggedInEvent.class);
    }

    public void uploadPhoto(Uri selectedPhoto, Collection<StickerController.StickerSerializableInfo> stickersUsed) {
        jobManager.addJob(new UploadProfilePhotoJob(selectedPhoto));
        // Sticker tracking runs right after queueing, without waiting for the upload.
        App.get(StoreController.class).trackStickersUsed(stickersUsed);
    }

    protected void onUserLoggedIn() {
    }

    @Override
    protected String getPrefsName() {
        return "UserController";
    }

    @Override
    protected boolean isPerUser() {
        return true;
    }

    @Override
    protected boolean clearOnDatabaseClear() {
        return true;
    }

    @Override
    public void onEvent(UserLoggedInEvent event) {
        onUserLoggedIn();
    }
}
