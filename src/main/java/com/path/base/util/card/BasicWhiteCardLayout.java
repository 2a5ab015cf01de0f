/*
 * Supplies the layout and view resource ids for the plain white card, with every id present
 * including the progress views. It is one of the two layouts in this package that implement
 * CardLayoutInformation. Code outside the package reaches the single shared instance through
 * CardUtil.BASIC_WHITE_CARD.
 */
package com.path.base.util.card;

import com.path.base.R;

final class BasicWhiteCardLayout implements CardLayoutInformation {

    @Override
    public int getLayoutId() {
        return R.layout.basic_white_card;
    }

    @Override
    public int getUpperCardId() {
        return R.id.basic_white_upper_card;
    }

    @Override
    public int getLeftButtonId() {
        return R.id.basic_white_card_button_left;
    }

    @Override
    public int getRightButtonId() {
        return R.id.basic_white_card_button_right;
    }

    @Override
    public int getProgressCardId() {
        return R.id.basic_white_progress_card;
    }

    @Override
    public int getProgressBarId() {
        return R.id.basic_white_progress_bar;
    }

    @Override
    public int getButtonDividerId() {
        return R.id.basic_white_card_button_divider;
    }

    @Override
    public int getUpperDividerId() {
        return R.id.basic_white_upper_card_divider;
    }

    @Override
    public int getButtonBarId() {
        return R.id.basic_white_button_bar;
    }
}
