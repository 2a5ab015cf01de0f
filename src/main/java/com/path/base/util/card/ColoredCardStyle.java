/*
 * Supplies the resource ids of the colored card layout and its views through the CardStyle
 * getters. This layout has no progress card or progress bar, so those two getters report that with
 * 0.
 */
package com.path.base.util.card;

import com.path.R;

final class ColoredCardStyle implements CardStyle {
    @Override
    public int getLayoutResId() {
        return R.layout.colored_card;
    }

    @Override
    public int getUpperCardResId() {
        return R.id.colored_upper_card;
    }

    @Override
    public int getLeftButtonResId() {
        return R.id.colored_card_button_left;
    }

    @Override
    public int getRightButtonResId() {
        return R.id.colored_card_button_right;
    }

    /**
     * Returns 0 for "no such view", since Android never assigns 0 as a resource id. The same holds
     * for the progress bar below.
     */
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
        return R.id.colored_card_button_divider;
    }

    @Override
    public int getUpperCardDividerResId() {
        return R.id.colored_upper_card_divider;
    }

    @Override
    public int getButtonBarResId() {
        return R.id.colored_button_bar;
    }
}
