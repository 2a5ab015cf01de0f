/*
 * Gives the card-style code the resource ids of a tutorial card: the card layout, the left and
 * right buttons, the divider between them, the upper-card divider and the button bar. Each getter
 * returns a constant, so its answer never changes with the fragment's state.
 */
package com.path.base.fragments;

import com.path.R;
import com.path.base.util.card.CardStyle;

class TutorialCardViewIds implements CardStyle {
	final BaseTutorialCardFragment fragment;
	TutorialCardViewIds(BaseTutorialCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.card_turorial;
	}

	@Override
	public int getUpperCardResId() {
		// This card has no upper card, progress card or progress bar, so all three return 0.
		return 0;
	}

	@Override
	public int getLeftButtonResId() {
		return R.id.tutorial_left_button;
	}

	@Override
	public int getRightButtonResId() {
		return R.id.tutorial_right_button;
	}

	@Override
	public int getProgressCardResId() {
		return 0;
	}

	@Override
	public int getProgressBarResId() {
		return 0;
	}

	@Override
	public int getButtonDividerResId() {
		return R.id.tutorial_button_divider;
	}

	@Override
	public int getUpperCardDividerResId() {
		return R.id.tutorial_upper_card_divider;
	}

	@Override
	public int getButtonBarResId() {
		return R.id.tutorial_button_bar;
	}
}
