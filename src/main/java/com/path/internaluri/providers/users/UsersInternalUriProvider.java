/*
 * Base for uris that point at one user. It holds the id as the uri parameter and a lazily loaded
 * User beside it. Subclasses set userId through constructors, factories or @UriParam setters, and
 * UserActivityStarter reads it through getUserId and getUser.
 */
package com.path.internaluri.providers.users;

import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.UriParam;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

public abstract class UsersInternalUriProvider extends BaseInternalUriProvider {

    @UriParam
    String userId;
    /**
     * Transient, so Java serialization skips it. After a round trip only userId survives, and
     * getUser reloads the user.
     */
    transient User user;

    UsersInternalUriProvider() {}

    public UsersInternalUriProvider(String userId) {
        this.userId = userId;
    }

    public UsersInternalUriProvider(User user) {
        this.user = user;
        // Calls getId on the argument, so the User must be non-null.
        this.userId = user.getId();
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Caches a successful lookup. A null result is not stored, so the next call queries UserModel
     * again.
     */
    public User getUser() {
        if(user == null) {
            user = UserModel.getInstance().getById(userId);
        }
        return user;
    }

    /**
     * Keeps userId in step with the new user. The argument must be non-null because getId is
     * called on it.
     */
    void setUser(User user) {
        this.user = user;
        this.userId = user.getId();
    }

    /**
     * Decides whether this uri opens a new list fragment or updates the existing one.
     */
    public abstract boolean allowMultipleList();
}
