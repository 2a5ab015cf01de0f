package com.path.base.util.card;

/**
 * A popover card layout and the ids of its parts; an id of 0 means the layout has no such part.
 */
public interface CardStyle {
    int getLayoutResId();

    /**
     * The card part that takes the content layout.
     */
    int getUpperCardResId();

    int getLeftButtonResId();

    int getRightButtonResId();

    /**
     * The part shown while the card waits, holding the progress bar.
     */
    int getProgressCardResId();

    int getProgressBarResId();

    int getButtonDividerResId();

    int getUpperCardDividerResId();

    int getButtonBarResId();
}
