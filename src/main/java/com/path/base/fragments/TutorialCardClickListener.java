/*
 * Sends a click on a tutorial card to its fragment, using two view tags to choose the step and the
 * action.
 */
package com.path.base.fragments;

import android.view.View;

import com.path.R;

class TutorialCardClickListener implements View.OnClickListener {
	final BaseTutorialCardFragment fragment;

	TutorialCardClickListener(BaseTutorialCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.nux_tutorial_position_tag), linkType = (Integer) v.getTag(R.id.nux_tutorial_click_link);
		TutorialStep step = fragment.tutorialSteps.getStepAt(position);
		if (step != null) {
			// A tag of 1 or 2 opens the step's first or second link and 3 handles the caption. Any
			// other value does nothing, and so does a position with no step.
			if (linkType == 1) {
				fragment.openLink(step.getAction().getFirstLink(), position);
			} else if (linkType == 2) {
				fragment.openLink(step.getAction().getSecondLink(), position);
			} else if (linkType == 3) {
				fragment.onCaptionLinkClicked(step.getCaption());
			}
		}
	}
}
