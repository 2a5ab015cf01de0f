/*
 * Base for tasks that send one timestamped JSON payload to a chosen set of ad sessions held in a
 * registry; subclasses read these fields when building and publishing their message.
 */
package com.aldevio.avid.library.inmobi.walking.tasks;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class AbstractSessionTask extends WalkingTask
{
    protected final com.aldevio.avid.library.inmobi.registry.SessionRegistry registry;
    protected final HashSet<String> sessionIds;
    protected final JSONObject data;
    protected final double timestamp;

    public AbstractSessionTask(DataProvider provider, com.aldevio.avid.library.inmobi.registry.SessionRegistry registry, HashSet<String> sessionIds, JSONObject data, double timestamp)
    {
        super(provider);
        this.registry = registry;
        // Copied, so later changes to the caller's set do not change which sessions this task
        // reaches.
        this.sessionIds = new HashSet<String>(sessionIds);
        this.data = data;
        this.timestamp = timestamp;
    }
}
