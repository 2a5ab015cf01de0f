/*
 * Holds primary and secondary string id lists and a hash set of known ids. The fields are final,
 * but they keep the caller's collections exactly as passed in.
 */
package com.path.activities.feed;

import java.util.HashSet;
import java.util.List;

public class FeedIdSets {
    public final List<String> primaryIds;
    public final List<String> secondaryIds;
    public final HashSet<String> knownIds;

    public FeedIdSets(List<String> primaryIds, List<String> secondaryIds, HashSet<String> knownIds) {
        this.primaryIds = primaryIds;
        this.secondaryIds = secondaryIds;
        this.knownIds = knownIds;
    }
}
