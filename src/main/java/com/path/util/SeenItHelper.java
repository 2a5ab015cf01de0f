/*
 * Builds the ordered list of people shown as having seen a moment. Reactors come first, then
 * explicit viewers, then the current user, then the moment's owner. For privately shared moments,
 * the remaining allowed users follow, marked unseen. An instance set of user ids, cleared at the
 * start of each call, keeps each person at the first place they qualify; the methods are
 * synchronized because that set is shared.
 */
package com.path.util;

import com.path.common.util.guava.Sets;
import com.path.model.KirbyUserModel;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Reaction;
import com.path.server.path.model2.User;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class SeenItHelper {

    private final KirbyUserModel userModel = (KirbyUserModel) KirbyUserModel.getInstance();

    private final Set<String> seenUserIds = Sets.newLinkedHashSet();

    /**
     * Appends to the caller's list without clearing it and returns how many seen entries were
     * added; unseen sharees are appended but not counted. For example, reactors A and B, viewer A,
     * current user C and owner D give a count of 4.
     */
    public synchronized int collectSeenItems(Moment momentModel, List<SeenItItem> seenIts) {
        seenUserIds.clear();
        int seenCount = 0;

        // reactions
        for (Reaction reaction : momentModel.getReactions()) {
            if (!seenUserIds.contains(reaction.getUser().getId())) {
                // Reactions are handled first, so a reactor keeps their reaction type even if they
                // also appear among the plain viewers.
                seenIts.add(new SeenItItem(reaction.getUser(), true, reaction.getReactionType()));
                seenUserIds.add(reaction.getUserId());
                seenCount++;
            }
        }

        // seen its
        Collection<User> seenItUsers = momentModel.getSeenIts();
        for (User seenItUser : seenItUsers) {
            if (!seenUserIds.contains(seenItUser.getId())) {
                seenIts.add(new SeenItItem(seenItUser, true, null));
                seenUserIds.add(seenItUser.getId());
                seenCount++;
            }
        }

        // current user
        User currentUser = userModel.getMe();
        if (!seenUserIds.contains(currentUser.getId())) {
            // If not already listed, the current user is added as seen with the moment's current
            // reaction type and counted.
            seenIts.add(new SeenItItem(currentUser, true, momentModel.getCurrentReactionType()));
            seenUserIds.add(currentUser.getId());
            seenCount++;
        }

        // owner
        User owner = momentModel.getUser();
        // The owner is added as seen with no reaction type and counted, unless already listed as a
        // reactor, viewer or the current user.
        if (!seenUserIds.contains(owner.getId())) {
            seenIts.add(new SeenItItem(owner, true, null));
            seenUserIds.add(owner.getId());
            seenCount++;
        }

        // sharees not seen
        if (momentModel.getVisibilityType() == Moment.VisibilityType.PRIVATE_SHARING) {
            Collection<User> allowed = momentModel.getAllowedUsers();
            for (User person : allowed) {
                if (!seenUserIds.contains(person.getId())) {
                    // Sharees not yet listed are marked unseen and are left out of the returned
                    // count.
                    seenIts.add(new SeenItItem(person, false, null));
                    seenUserIds.add(person.getId());
                }
            }
        }
        return seenCount;
    }

    /**
     * Read-only row holding the user, whether they saw the moment, and their reaction type, which
     * is null for plain viewers, the owner and sharees.
     */
    public static class SeenItItem {
        private User user;
        private boolean seen;
        private Reaction.ReactionType reactionType;

        SeenItItem(User user_, boolean seen_, Reaction.ReactionType reaction_) {
            user = user_;
            seen = seen_;
            reactionType = reaction_;
        }

        public boolean isSeen() {
            return seen;
        }

        public Reaction.ReactionType getReactionType() {
            return reactionType;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * Only clears the id set; lists already filled by collectSeenItems keep their entries.
     */
    public synchronized void destroy() {
        seenUserIds.clear();
    }
}
