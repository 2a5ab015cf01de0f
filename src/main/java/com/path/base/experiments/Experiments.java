package com.path.base.experiments;

import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.server.path.model2.Features;

/**
 * The experiment groups this client is in, as the server hands them out with the app features;
 * requests that report the groups (invites) send this result along.
 */
public final class Experiments {
    private static final Experiments INSTANCE = new Experiments();

    private Experiments() {
    }

    public static Experiments get() {
        return INSTANCE;
    }

    /** The features in force for this client, or null while none are known. */
    public Features getResult() {
        return GetSupportedFeaturesPrefetcher.getSupportedFeatures();
    }
}
