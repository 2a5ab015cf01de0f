/*
 * Removes a photo message's local temporary images once a server-side size exists. Under the
 * message lock it drops the localOriginal, localPreview and tinyPreview entries from the payload
 * and collects their paths. After unlocking it saves the message and posts an UpdatedMessageEvent,
 * then deletes the collected files through ManagedTempFileUtil. The job is persisted and never
 * retried.
 */
package com.path.jobs.messaging;

import com.google.inject.Inject;
import com.path.events.messaging.UpdatedMessageEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.base.jobs.JobPriority;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.messagebase.payloads.PhotoPayload.Image;
import com.path.messagebase.payloads.PhotoPayload.Size;
import com.path.model.MessageModel;
import com.path.server.path.model2.Message;
import com.path.util.ManagedTempFileUtil;

import java.util.ArrayList;
import java.util.List;

public class CleanLocalPhotoFileJob extends BaseJob {

    String messageId;
    @Inject
    transient MessageModel messageModel;

    public CleanLocalPhotoFileJob(String messageId) {
        super(JobPriority.LOW, EstimatedRuntime.SHORT);
        this.messageId = messageId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        Message message = (Message) messageModel.findById(messageId);
        // A missing message, or one whose payload is not a PhotoPayload, makes the job do nothing.
        if(message != null && message.getPayload() instanceof PhotoPayload) {
            List<String> tempImagePaths = new ArrayList<String>();

            boolean saved = false;
            try {
                message.lock();

                // If none of hdpi, mdpi, xhdpi or original is present, nothing is removed and
                // saved stays false, so no save or event follows.
                if (message.getPayloadAsPhoto().getFirstAvailable(Size.hdpi, Size.mdpi, Size.xhdpi, Size.original) != null) {
                    Image localOriginal = message.getPayloadAsPhoto().getImages().get(Size.localOriginal);
                    if(localOriginal != null) {
                        tempImagePaths.add(localOriginal.getUrl());
                        message.getPayloadAsPhoto().deleteImage(localOriginal);
                    }
                    Image localPreview = message.getPayloadAsPhoto().getImages().get(Size.localPreview);
                    if(localPreview != null) {
                        tempImagePaths.add(localPreview.getUrl());
                        message.getPayloadAsPhoto().deleteImage(localPreview);
                    }
                    Image tinyPreview = message.getPayloadAsPhoto().getImages().get(Size.tinyPreview);
                    if(tinyPreview != null) {
                        tempImagePaths.add(tinyPreview.getUrl());
                        message.getPayloadAsPhoto().deleteImage(tinyPreview);
                    }
                    // This is set even when none of the three local sizes existed, so the message
                    // is still saved and the event still posted.
                    saved = true;
                }
            } finally {
                // Unlocking comes first in the finally block, so the lock is released even when a
                // payload call throws; the save and the event then happen outside the lock.
                message.unlock();
                if(saved) {
                    messageModel.saveMessage(message);
                    eventBus.post(new UpdatedMessageEvent(message));
                }
            }

            // Files are deleted only after the save, and only when nothing threw above, because an
            // exception leaves the method through the finally block before this loop.
            for(String tempImagePath : tempImagePaths) {
                ManagedTempFileUtil.getInstance().deleteFile(tempImagePath);
            }
        }
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return false;
    }
}
