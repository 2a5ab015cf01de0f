/*
 * Supplies the resource ids of the basic white card layout and of the views inside it, one per
 * CardStyle getter. Code that builds a card can find each part of the layout without knowing which
 * style it has.
 */
package com.path.base.util.card;

import com.path.R;

final class BasicWhiteCardStyle implements CardStyle {
    @Override
    public int getLayoutResId() {
        return R.layout.basic_white_card;
    }

    @Override
    public int getUpperCardResId() {
        return R.id.basic_white_upper_card;
    }

    @Override
    public int getLeftButtonResId() {
        return R.id.basic_white_card_button_left;
    }

    @Override
    public int getRightButtonResId() {
        return R.id.basic_white_card_button_right;
    }

    /**
     * Unlike the colored style, this style has a progress card and a progress bar, so both of
     * these getters return real view ids.
     */
    @Override
    public int getProgressCardResId() {
        return R.id.basic_white_progress_card;
    }

    @Override
    public int getProgressBarResId() {
        return R.id.basic_white_progress_bar;
    }

    @Override
    public int getButtonDividerResId() {
        return R.id.basic_white_card_button_divider;
    }

    @Override
    public int getUpperCardDividerResId() {
        return R.id.basic_white_upper_card_divider;
    }

    @Override
    public int getButtonBarResId() {
        return R.id.basic_white_button_bar;
    }
}
