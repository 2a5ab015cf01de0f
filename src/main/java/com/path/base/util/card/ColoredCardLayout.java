/*
 * Supplies the resource ids for the colored card layout, reached through CardUtil.COLORED_CARD. It
 * has no progress card or progress bar, so those two getters return 0, and 0 is never a valid
 * Android resource id. Card code using this layout must therefore treat a 0 id as an absent view.
 */
package com.path.base.util.card;

import com.path.base.R;

final class ColoredCardLayout implements CardLayoutInformation {

    @Override
    public int getLayoutId() {
        return R.layout.colored_card;
    }

    @Override
    public int getUpperCardId() {
        return R.id.colored_upper_card;
    }

    @Override
    public int getLeftButtonId() {
        return R.id.colored_card_button_left;
    }

    @Override
    public int getRightButtonId() {
        return R.id.colored_card_button_right;
    }

    @Override
    public int getProgressCardId() {
        return 0;//not supported
    }

    @Override
    public int getProgressBarId() {
        return 0;//not supported
    }

    @Override
    public int getButtonDividerId() {
        return R.id.colored_card_button_divider;
    }

    @Override
    public int getUpperDividerId() {
        return R.id.colored_upper_card_divider;
    }

    @Override
    public int getButtonBarId() {
        return R.id.colored_button_bar;
    }
}
