/*
 * Describes an error for display: a display type, an optional title and message, a handled flag,
 * an optional dialog click listener and a minimum period. Constructors that take resource ids look
 * up strings through the App instance and funnel into the three-argument form. A factory builds
 * the friend-limit dialog event.
 */
package com.path.base.events.error;

import android.content.DialogInterface;

import com.path.R;
import com.path.base.App;
import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.model.UserModel;

public class ErrorEvent {

    private ErrorEvent.DisplayType displayType;
    private String title;
    private String message;
    private boolean handled;

    private DialogInterface.OnClickListener onClickListener;
    /**
     * Zero unless set; it is public and changed directly by the factory below.
     */
    public long minPeriod = 0;

    public ErrorEvent(ErrorEvent.DisplayType displayType, String title, String message) {
        this.displayType = displayType;
        this.title = title;
        this.message = message;
        this.handled = false;
    }

    public ErrorEvent(ErrorEvent.DisplayType displayType) {
        this(displayType, null, null);
    }

    /**
     * Passes null for the message.
     */
    public ErrorEvent(ErrorEvent.DisplayType displayType, String title) {
        this(displayType, title, null);
    }

    /**
     * The title is looked up from resources at construction; the message stays null.
     */
    public ErrorEvent(ErrorEvent.DisplayType displayType, int titleResId) {
        // Goes through the two-argument constructor.
        this(displayType, App.getInstance().getResources().getString(titleResId));
    }

    /**
     * Both strings are looked up immediately through the App resources.
     */
    public ErrorEvent(ErrorEvent.DisplayType displayType, int titleResId, int messageResId) {
        this(displayType, App.getInstance().getResources().getString(titleResId), App.getInstance().getResources().getString(messageResId));
    }

    public static ErrorEvent createMaxFriendsExceededEvent() {
        ErrorEvent errorEvent = new ErrorEvent(
                ErrorEvent.DisplayType.dialog,
                App.getInstance().getString(R.string.error_over_friend_limit_title),
                App.getInstance().getString(R.string.error_over_friend_limit_message));
        // On a dialog click, navigates to outgoing-request management only if the user has
        // outgoing requests; otherwise the listener does nothing.
        errorEvent.onClickListener = (dialog, which) -> {
            if(UserModel.getInstance().hasOutgoingRequests()){
                NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.MANAGE_OUTGOING_REQUESTS));
            }
        };
        // 60 * 1000 = 60000; this factory is the only code here that sets a nonzero period.
        errorEvent.minPeriod = 60 * 1000;
        return errorEvent;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public ErrorEvent.DisplayType getDisplayType() {
        return displayType;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public DialogInterface.OnClickListener getOnClickListener() {
        return onClickListener;
    }

/**
 * Display modes a subscriber can branch on; this class only stores the choice.
 */
public enum DisplayType {
        dialog, force_update_dialog, toast, none
    }
}
