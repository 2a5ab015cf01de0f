/*
 * Reports the result of a moment upload and its origin flag, both fixed at construction, plus a
 * scroll-to-top flag that stays false until setShouldScrollTop is called.
 */
package com.path.events.moment;

public class MomentUploadedEvent {
    /**
     * Both constructors reach the assignment in the two-argument form, so this initial false is
     * always replaced.
     */
    private boolean generatedFromShareMomentActivity = false;
    private boolean shouldScrollTop = false;
    private final boolean successful;

    public MomentUploadedEvent(boolean generatedFromShareMomentActivity) {
        // Posted once the moment has reached the server.
        this(generatedFromShareMomentActivity, true);
    }

    public MomentUploadedEvent(boolean generatedFromShareMomentActivity, boolean successful) {
        this.generatedFromShareMomentActivity = generatedFromShareMomentActivity;
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean isGeneratedFromShareMomentActivity() {
        return generatedFromShareMomentActivity;
    }

    /**
     * This is the only setter; shouldScrollTop is the one field that changes after construction.
     */
    public void setShouldScrollTop(boolean shouldScrollTop) {
        this.shouldScrollTop = shouldScrollTop;
    }

    public boolean shouldScrollTop() {
        return shouldScrollTop;
    }
}
