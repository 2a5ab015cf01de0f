package com.path.util.tutorial;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.path.util.tutorial.event.TutorialEvent;

import java.util.List;

/**
 * A tutorial as read from the tutorial json: a named list of steps shown one after another. The
 * current step moves on when it accepts an event; after the last step the tutorial is marked as
 * completed for the user, so it is not shown again.
 */
public class Tutorial {
    private String name;
    private String trackingSuffix;
    private List<TutorialStep> steps;
    @JsonIgnore private int currentStepIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrackingSuffix() {
        return trackingSuffix;
    }

    public void setTrackingSuffix(String trackingSuffix) {
        this.trackingSuffix = trackingSuffix;
    }

    public List<TutorialStep> getSteps() {
        return steps;
    }

    public void setSteps(List<TutorialStep> steps) {
        this.steps = steps;
    }

    public void reset() {
        currentStepIndex = 0;
    }

    /**
     * Null when there are no steps left.
     */
    public TutorialStep getCurrentStep() {
        return steps != null && currentStepIndex < steps.size() ? steps.get(currentStepIndex) : null;
    }

    public void moveToNext() {
        if (steps != null && currentStepIndex < steps.size()) {
            currentStepIndex++;
        }
    }

    /**
     * True when the event completed the current step and the tutorial moved on.
     */
    public boolean onEvent(TutorialEvent event) {
        TutorialStep step = getCurrentStep();
        if (step == null || !step.onEvent(event)) {
            return false;
        }
        step.onComplete(this, currentStepIndex, event);
        moveToNext();
        if (getCurrentStep() == null) {
            TutorialManager.getInstance().markAsCompleted(this);
        }
        return true;
    }
}
