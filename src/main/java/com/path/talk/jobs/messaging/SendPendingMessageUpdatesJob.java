/*
 * High-priority job that sends every pending message update from MessageUpdateCache through the
 * API, one at a time. It deletes each update that the server accepted or rejected with a 400.
 */
package com.path.talk.jobs.messaging;

import com.path.common.util.Logger;
import com.path.messagebase.exceptions.Xmpp400Exception;
import com.path.server.path.model2.MessageUpdate;
import com.path.talk.cache.MessageUpdateCache;
import com.path.talk.controllers.message.MessageControllerApi;

import de.greenrobot.dao.query.LazyList;

public class SendPendingMessageUpdatesJob extends ChatJob {
    Long receiptId;
    public SendPendingMessageUpdatesJob() {
        super(Priority.HIGH);
    }

    @Override
    void execute(MessageControllerApi api) {
        LazyList<MessageUpdate> cursor = null;
        try {
            cursor = MessageUpdateCache.getInstance().getNewUpdatesQuery();

            for (MessageUpdate star : cursor) {
                try {
                    api.updateMessage(star.convId, star.pathMessage);
                    MessageUpdateCache.getInstance().remove(star.id);
                } catch (Xmpp400Exception e) {
                    // rejected by the server, drop the update
                    MessageUpdateCache.getInstance().remove(star.id);
                } catch (Exception e) {
                    // Any other error leaves the update in the cache for a later run, and the loop
                    // goes on with the next update.
                    Logger.error(e, "error while sending msg update");
                }
            }
        } finally {
            // The lazy list holds an open cursor, so it is closed even when iteration throws.
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public String getItemKey() {
        // A constant key, so every instance of this job reports the same item key.
        return "SendPendingMessageUpdatesJob";
    }

    @Override
    void onRejected() {
    }

    @Override
    boolean shouldBackOff() {
        return false;
    }
}
