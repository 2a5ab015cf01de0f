/*
 * Common view over the fetched-user and fetched-place events, with a factory that picks the
 * concrete event from the messageable's type.
 */
package com.path.base.events.messageable;

import com.path.base.events.place.FetchedPlaceEvent;
import com.path.base.events.user.FetchedUserEvent;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.User;

public interface FetchedMessageableEvent<T extends Messageable> {
    public T getMessageable();

    public static final class Util {
        private Util(){}
        /**
         * Chooses by type tag: USER gives FetchedUserEvent and PLACE gives FetchedPlaceEvent,
         * after a cast. Any other type returns null. A null messageable or a null type throws
         * NullPointerException.
         */
        public static FetchedMessageableEvent createFor (Messageable messageable) {
            switch (messageable.getType()) {
                case USER:
                    return new FetchedUserEvent((User) messageable);
                case PLACE:
                    return new FetchedPlaceEvent((FoursquarePlace) messageable);
                default:
                    return null;
            }
        }

    }
}
