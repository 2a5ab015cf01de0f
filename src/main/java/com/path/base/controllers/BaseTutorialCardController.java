/*
 * Gates a tutorial card per entry point. show asks the subclass's canShow, then either displays
 * the card and keeps the listener, or reports completion at once and returns false. complete marks
 * the global preference when the subclass requires completion, then fires the kept listener a
 * single time. The preference is stored per user and survives a database clear.
 */
package com.path.base.controllers;

import com.path.base.UserSession;
import com.path.base.fragments.BaseTutorialCardFragment;

import de.greenrobot.event.EventBus;

public abstract class BaseTutorialCardController<T extends BaseTutorialCardFragment> extends BasePreferencesController {
    private BaseTutorialCardController.OnTutorialCompletedListener completionListener;
    /**
     * Stored under "globalTutorialCompleted" with a default of false; only setGlobalCompleted
     * writes it.
     */
    private BasePreferencesController.PrefBoolean globalCompletedPref = new BasePreferencesController.PrefBoolean(this, "globalTutorialCompleted", Boolean.valueOf(false));

    public BaseTutorialCardController(UserSession us, EventBus eb) {
        super(us, eb);
    }

    @Override
    protected boolean isPerUser() {
        return true;
    }

    @Override
    protected boolean clearOnDatabaseClear() {
        return false;
    }

    public boolean show(BaseTutorialCardFragment.TutorialEntryPoint<T> entryPoint, BaseTutorialCardController.OnTutorialCompletedListener completionListener) {
        boolean z;
        if (!canShow(entryPoint)) {
            if (completionListener != null) {
                // A card that cannot show still reports completion at once, but this listener is
                // not kept for a later complete call.
                completionListener.onTutorialCompleted(entryPoint);
            }
            z = false;
        } else {
            // Replaces any listener left from an earlier show that never completed.
            this.completionListener = completionListener;
            display(entryPoint);
            z = true;
        }
        return z;
    }

    protected abstract boolean requiresCompletion();

    protected abstract void display(BaseTutorialCardFragment.TutorialEntryPoint<T> tutorialEntryPoint);

    protected abstract boolean canShow(BaseTutorialCardFragment.TutorialEntryPoint<T> tutorialEntryPoint);

    public void complete(BaseTutorialCardFragment.TutorialEntryPoint<T> entryPoint) {
        if (requiresCompletion()) {
            setGlobalCompleted();
        }
        notifyCompletion(entryPoint);
    }

    protected void setGlobalCompleted() {
        this.globalCompletedPref.set(true);
    }

    public boolean isGlobalCompleted() {
        return this.globalCompletedPref.get();
    }

    protected void notifyCompletion(BaseTutorialCardFragment.TutorialEntryPoint<T> tutorialEntryPoint) {
        if (this.completionListener != null) {
            this.completionListener.onTutorialCompleted(tutorialEntryPoint);
            // Cleared so that repeated complete calls notify once per show.
            this.completionListener = null;
        }
    }

public interface OnTutorialCompletedListener<T extends BaseTutorialCardFragment> {
    void onTutorialCompleted(BaseTutorialCardFragment.TutorialEntryPoint<T> tutorialEntryPoint);
}
}
