package com.path.talk.jobs.messaging;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ManagedTempFileUtil;
import com.path.events.messaging.UpdatedMessageEvent;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.messagebase.payloads.PhotoPayload.Image;
import com.path.messagebase.payloads.PhotoPayload.Size;
import com.path.server.path.model2.Message;
import com.path.talk.cache.MessageCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Once a sent photo has its server images, drops the local copies from the message and deletes
 * their files.
 */
public class CleanLocalPhotoFileJob extends PathBaseJob {
    private final String messageId;

    public CleanLocalPhotoFileJob(String messageId) {
        super(new JobParamsBuilder(JobPriority.LOW).persist());
        this.messageId = messageId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        Message message = MessageCache.getInstance().findById(messageId);
        if (message == null || !(message.payload instanceof PhotoPayload)) {
            return;
        }
        PhotoPayload photo = (PhotoPayload) message.payload;
        List<String> tempImagePaths = new ArrayList<>();
        boolean saved = false;
        try {
            message.lock();
            // local files go only when a server image is there to show instead
            if (photo.getFirstAvailable(Size.hdpi, Size.mdpi, Size.xhdpi, Size.original) != null) {
                for (Size size : new Size[]{Size.localOriginal, Size.localPreview, Size.tinyPreview}) {
                    Image image = photo.getImages().get(size);
                    if (image != null) {
                        tempImagePaths.add(image.getUrl());
                        photo.deleteImage(image);
                    }
                }
                saved = true;
            }
        } finally {
            message.unlock();
            if (saved) {
                MessageCache.getInstance().save(message);
                EventBus.getDefault().post(new UpdatedMessageEvent(message));
            }
        }
        for (String tempImagePath : tempImagePaths) {
            ManagedTempFileUtil.getInstance().deleteFileByPath(tempImagePath);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
