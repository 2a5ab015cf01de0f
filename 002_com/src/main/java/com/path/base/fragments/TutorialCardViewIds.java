package com.path.base.fragments;

import com.path.R;
import com.path.base.util.card.CardStyle;

/**
 * Layout and view ids for tutorial cards; an id of 0 means the card has no such view.
 */
class TutorialCardViewIds implements CardStyle {
	final BaseTutorialCardFragment fragment;
	TutorialCardViewIds(BaseTutorialCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.card_turorial;
	}

	@Override
	public int getHeaderViewId() {
		// This card has no header, center button or center divider, so all three return 0.
		return 0;
	}

	@Override
	public int getLeftButtonId() {
		return R.id.tutorial_left_button;
	}

	@Override
	public int getRightButtonId() {
		return R.id.tutorial_right_button;
	}

	@Override
	public int getCenterButtonId() {
		return 0;
	}

	@Override
	public int getCenterButtonDividerId() {
		return 0;
	}

	@Override
	public int getButtonDividerId() {
		return R.id.tutorial_button_divider;
	}

	@Override
	public int getUpperCardDividerId() {
		return R.id.tutorial_upper_card_divider;
	}

	@Override
	public int getButtonBarId() {
		return R.id.tutorial_button_bar;
	}
}
