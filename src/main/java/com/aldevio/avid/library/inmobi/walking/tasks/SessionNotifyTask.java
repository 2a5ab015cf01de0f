/*
 * Builds a timestamped, formatted message from the task's data in the background, then sends it as
 * a notification to each registered session whose id is in the task's set. Unlike the update task,
 * it sends without comparing against the provider's data.
 */
package com.aldevio.avid.library.inmobi.walking.tasks;

import com.aldevio.avid.library.inmobi.session.internal.InternalAvidAdSession;
import com.aldevio.avid.library.inmobi.utils.JsonUtils;
import com.aldevio.avid.library.inmobi.utils.MessageFormatter;

import java.util.HashSet;

import org.json.JSONObject;

public class SessionNotifyTask extends AbstractSessionTask {

    protected Object doInBackground(Object... objects) {
        return buildPayload(objects);
    }

    protected void onPostExecute(Object result) {
        onResult((String) result);
    }

    public SessionNotifyTask(DataProvider provider, com.aldevio.avid.library.inmobi.registry.SessionRegistry registry, HashSet<String> hashSet, JSONObject data, double d) {
        super(provider, registry, hashSet, data, d);
    }

    protected String buildPayload(Object... objects) {
        JSONObject msgPayload = JsonUtils.withTimestamp(data, timestamp);
        return MessageFormatter.format(msgPayload.toString());
    }

    @Override
    protected void onResult(String message) {
        for (InternalAvidAdSession adSession : registry.getSessions()) {
            if (sessionIds.contains(adSession.getSessionId())) {
                adSession.publishNotification(message, timestamp);
            }
        }

        // Called after publishing, so the queue starts its next task only once every matching
        // session has been sent the message.
        super.onResult(message);
    }
}
