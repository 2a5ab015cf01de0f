/*
 * Describes an error to display: a DisplayType of dialog, toast or none, an optional title and
 * message, and a handled flag that starts false for subscribers to set. The resource-id
 * constructors look up their strings in the application's resources at construction time. Every
 * constructor path ends in the three-argument String constructor.
 */
package com.path.events.error;

import com.path.MyApplication;

import javax.annotation.Nullable;

public class ErrorEvent {
    private boolean handled;
    private String message;
    private ErrorEvent.DisplayType displayType;
    private String title;

    /**
     * Leaves both the title and the message null.
     */
    public ErrorEvent(ErrorEvent.DisplayType displayType) {
        this(displayType, null, null);
    }

    /**
     * Passes null for the message.
     */
    public ErrorEvent(ErrorEvent.DisplayType displayType, @Nullable String title) {
        this(displayType, title, null);
    }

    public ErrorEvent(ErrorEvent.DisplayType displayType, @Nullable String title, @Nullable String message) {
        this.displayType = displayType;
        this.title = title;
        this.message = message;
        this.handled = false;
    }

    public ErrorEvent(ErrorEvent.DisplayType displayType, int titleResourceId) {
        // Passes through the two-argument constructor.
        this(displayType, MyApplication.getInstance().getResources().getString(titleResourceId));
    }

    /**
     * Both ids must name string resources; Resources.getString throws NotFoundException for an
     * unknown id.
     */
    public ErrorEvent(ErrorEvent.DisplayType displayType, int titleResourceId, int messageResourceId) {
        this(displayType, MyApplication.getInstance().getResources().getString(titleResourceId), MyApplication.getInstance().getResources().getString(messageResourceId));
    }

    public boolean isHandled() {
        return this.handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public ErrorEvent.DisplayType getDisplayType() {
        return this.displayType;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }

public enum DisplayType {
    dialog,
    toast,
    none
}
}
