/*
 * Builds the list of people shown as reacting to a moment and returns how many of them count,
 * skipping user ids already added. Entries are appended in a fixed order with reactions first, so
 * when a user appears in several sources the earliest one decides their reaction type and
 * visibility. The seen-id set is an instance field reused across calls, which is why both methods
 * are synchronized on the collector.
 */
package com.path.util;

import com.path.common.util.guava.Sets;
import com.path.model.UserModel;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Moment.VisibilityType;
import com.path.server.path.model2.Reaction;
import com.path.server.path.model2.User;

import java.util.List;
import java.util.Set;

public class ReactorCollector {


    private final Set<String> seenUserIds = Sets.newHashSet();

    /**
     * Appends to reactorList without clearing it. The returned count covers only entries added by
     * this call and excludes hidden allowed users. Example: reactions by A and B, seen-its by B
     * and C, current user A and author D on a non-open moment give A, B, C, D and a return of 4.
     * The same moment when open returns 2.
     */
    public synchronized int collectReactors(Moment moment, List<FeedReactor> reactorList) {
        int reactorCount = 0;
        seenUserIds.clear();

        for (Reaction reaction : moment.getReactions()) {
            // Null reactions and reactions without a user are skipped.
            if (reaction == null) {
                continue;
            }
            if (reaction.getUser() != null && !seenUserIds.contains(reaction.getUser().getId())) {
                reactorList.add(new FeedReactor(reaction.getUser(), true, reaction.getReactionType()));
                seenUserIds.add(reaction.getUserId());
                reactorCount++;
            }
        }

        // Open moments list only their reactors, and the remaining sources apply only to non-open
        // moments.
        if (!moment.isOpenMoment()) {
            for (User user : moment.getSeenIts()) {
                if (!seenUserIds.contains(user.getId())) {
                    reactorList.add(new FeedReactor(user, true, null));
                    seenUserIds.add(user.getId());
                    reactorCount++;
                }
            }

            // The current user is added with the moment's current reaction type, but only if
            // present and not already listed from a reaction or seen-it.
            User me = UserModel.getInstance().getMe();
            if (me != null && !seenUserIds.contains(me.getId())) {
                reactorList.add(new FeedReactor(me, true, moment.getCurrentReactionType()));
                seenUserIds.add(me.getId());
                reactorCount++;
            }

            // The author is the last counted entry and is added with no reaction type.
            User user = moment.getUser();
            if (!seenUserIds.contains(user.getId())) {
                reactorList.add(new FeedReactor(user, true, null));
                seenUserIds.add(user.getId());
                reactorCount++;
            }

            // allowed users of a private moment are listed but not counted
            if (moment.getVisibilityType() == VisibilityType.PRIVATE_SHARING) {
                for (User user2 : moment.getAllowedUsers()) {
                    if (!seenUserIds.contains(user2.getId())) {
                        reactorList.add(new FeedReactor(user2, false, null));
                        seenUserIds.add(user2.getId());

                    }
                }
            }
        }
        return reactorCount;
    }

    /**
     * Drops the stored ids between uses. collectReactors also clears them when it starts.
     */
    public synchronized void clearSeenUsers() {
        seenUserIds.clear();
    }


}
