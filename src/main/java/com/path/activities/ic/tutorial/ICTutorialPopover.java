package com.path.activities.ic.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.PopoverActivity;
import com.path.controllers.ICTutorialController;
import com.path.controllers.InnerCircleTutorialController;

/**
 * Shows the inner circle tutorial over the current screen; closing it, either way, completes the
 * tutorial for its entry point.
 */
public class ICTutorialPopover extends PopoverActivity {
    ICTutorialController tutorialController;

    private ICTutorialMainFragment.EntryPoint entryPoint;
    private boolean completed;

    public static void show(Activity activity, ICTutorialMainFragment.EntryPoint entryPoint) {
        activity.startActivity(new Intent(activity, ICTutorialPopover.class).putExtra(ICTutorialMainFragment.ARG_ENTRY_POINT, entryPoint));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (tutorialController == null) {
            tutorialController = App.get(ICTutorialController.class);
        }
        entryPoint = (ICTutorialMainFragment.EntryPoint) getIntent().getSerializableExtra(ICTutorialMainFragment.ARG_ENTRY_POINT);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ic_tutorial_container, ICTutorialMainFragment.newInstance(entryPoint))
                    .commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ic_tutorial_popover;
    }

    @Override
    public void finish() {
        if (!completed && tutorialController != null) {
            completed = true;
            tutorialController.completeTutorial(entryPoint);
            InnerCircleTutorialController.getInstance().markCompleted(entryPoint); // the friends lists' star waits on this one
        }
        super.finish();
    }
}
