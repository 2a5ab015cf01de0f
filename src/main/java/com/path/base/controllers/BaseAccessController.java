package com.path.base.controllers;

import com.path.base.UserSession;

import de.greenrobot.event.EventBus;

/**
 * A controller of the user's answer to one kind of access (its preferences are kept per user, under the
 * access name).
 */
public abstract class BaseAccessController extends PreferenceController {

    public BaseAccessController(UserSession userSession, EventBus eventBus) {
        super();
    }

    protected abstract String getAccessName();

    /**
     * Whether the feature cannot work without the access.
     */
    protected abstract boolean isRequired();

    /**
     * Whether the request for the access can be dismissed without an answer.
     */
    protected abstract boolean isCancelable();

    @Override
    protected String getPrefsName() {
        return getAccessName();
    }

    @Override
    protected boolean isUserScoped() {
        return true;
    }

    @Override
    protected boolean shouldClearOnDatabaseClear() {
        return false;
    }
}
