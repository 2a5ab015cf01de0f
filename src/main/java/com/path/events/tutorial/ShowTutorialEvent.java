/*
 * Wraps a SimpleTutorial and also exposes the tutorial's integer sequence directly.
 */
package com.path.events.tutorial;

import com.path.util.tutorial.SimpleTutorial;

import java.util.List;

public class ShowTutorialEvent {
    private SimpleTutorial tutorial;
    public ShowTutorialEvent(SimpleTutorial tutorial) {
        this.tutorial = tutorial;
    }

    public SimpleTutorial getTutorial() {
        return tutorial;
    }

    /**
     * Delegates to the tutorial on every call, so it throws NullPointerException if the event was
     * built with a null tutorial.
     */
    public List<Integer> getTutorialSequence() {
        return tutorial.getSequence();
    }
}
