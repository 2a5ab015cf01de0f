package com.path.events.moment;

public class MomentUploadedEvent {
    private boolean generatedFromShareMomentActivity = false;
    private boolean shouldScrollTop = false;

    /**
     * shouldScrollTop starts false; a subscriber may set it before the event is passed along.
     */
    public MomentUploadedEvent(boolean generatedFromShareMomentActivity) {
        this.generatedFromShareMomentActivity = generatedFromShareMomentActivity;
    }

    public boolean isGeneratedFromShareMomentActivity() {
        return generatedFromShareMomentActivity;
    }

    public void setShouldScrollTop(boolean shouldScrollTop) {
        this.shouldScrollTop = shouldScrollTop;
    }

    public boolean shouldScrollTop() {
        return shouldScrollTop;
    }
}
