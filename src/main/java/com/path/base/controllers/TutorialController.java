/*
 * Base for tutorial flows whose completion flag is stored per user and survives database clears.
 * showTutorial either reports false to the listener at once or stores the listener and presents
 * the tutorial. dismissTutorial records completion when the subclass says the entry point is
 * active, then reports true to the stored listener once and forgets it.
 */
package com.path.base.controllers;

import com.path.base.fragments.BaseTutorialCardFragment;
import com.path.base.fragments.BaseTutorialCardFragment.TutorialEntryPoint;

public abstract class TutorialController<T extends BaseTutorialCardFragment> extends PreferenceController {
    /**
     * User-scoped, so the stored key is globalTutorialCompleted, an underscore and the user id; it
     * reads false until set.
     */
    private BooleanPreference completedPref = new BooleanPreference(this, "globalTutorialCompleted", false);
    private TutorialListener pendingCallback;

    public boolean showTutorial(TutorialEntryPoint<T> entryPoint, TutorialListener listener) {
        if (!canShowTutorial(entryPoint)) {
            if (listener != null) {
                listener.onTutorialResult(entryPoint, false);
            }
            return false;
        } else {
            // Replaces any listener still waiting from an earlier call, which then never receives
            // a result.
            pendingCallback = listener;
            presentTutorial(entryPoint);
            return true;
        }
    }

    public void dismissTutorial(TutorialEntryPoint<T> entryPoint) {
        if (isEntryPointActive()) {
            markCompleted();
        }
        notifyCallback(entryPoint);
    }

    protected void notifyCallback(TutorialEntryPoint<T> entryPoint) {
        if (pendingCallback != null) {
            pendingCallback.onTutorialResult(entryPoint, true);
            pendingCallback = null;
        }
    }

    @Override
    protected boolean isUserScoped() {
        return true;
    }

    protected void markCompleted() {
        completedPref.set(true);
    }

    protected void markNotCompleted() {
        completedPref.set(false);
    }

    protected abstract void presentTutorial(TutorialEntryPoint<T> entryPoint);

    protected abstract boolean isEntryPointActive();

    protected abstract boolean canShowTutorial(TutorialEntryPoint<T> entryPoint);

    public boolean isCompleted() {
        return completedPref.get();
    }

    @Override
    protected boolean shouldClearOnDatabaseClear() {
        return false;
    }
}
