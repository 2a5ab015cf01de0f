/*
 * Publishes the task's data as an update to the chosen sessions only when it differs from the data
 * the provider holds, and then stores it as the new reference. When tasks run one after another in
 * the serial queue, each compares against what the task before it stored.
 */
package com.aldevio.avid.library.inmobi.walking.tasks;

import android.text.TextUtils;

import com.aldevio.avid.library.inmobi.session.internal.InternalAvidAdSession;
import com.aldevio.avid.library.inmobi.utils.JsonUtils;
import com.aldevio.avid.library.inmobi.utils.MessageFormatter;

import java.util.HashSet;

import org.json.JSONObject;

public class SessionUpdateTask extends AbstractSessionTask {

    protected Object doInBackground(Object... objects) {
        return computeMessage(objects);
    }

    protected void onPostExecute(Object result) {
        onResult((String) result);
    }

    public SessionUpdateTask(final DataProvider provider, final com.aldevio.avid.library.inmobi.registry.SessionRegistry registry, final HashSet<String> hashSet, final JSONObject data, final double timeSinceTree) {
        super(provider, registry, hashSet, data, timeSinceTree);
    }

    protected String computeMessage(Object... objs) {
        // Nothing to publish when the data has not changed since the last run
        if (JsonUtils.isEquivalent(data, provider.getData())) {
            return null;
        }

        // Stored before formatting, so the next update task sees this data as current even though
        // this message is not yet published.
        provider.setData(data);
        JSONObject msgPayload = JsonUtils.withTimestamp(data, timestamp);
        return MessageFormatter.format(msgPayload.toString());
    }

    @Override
    protected void onResult(String message) {
        // isEmpty is true for null, so unchanged data publishes nothing.
        if (!TextUtils.isEmpty(message)) {
            publishToSessions(message);
        }

        // Runs whether or not anything was published, so a skipped update still frees the queue
        // for the next task.
        super.onResult(message);
    }

    private void publishToSessions(String message) {
        for (InternalAvidAdSession adSession : registry.getSessions()) {
            if (this.sessionIds.contains(adSession.getSessionId())) {
                adSession.publishUpdate(message, this.timestamp);
            }
        }

    }
}
