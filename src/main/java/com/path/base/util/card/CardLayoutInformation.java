/*
 * Describes one card layout as a set of Android resource ids: the layout to inflate and the views
 * inside it that card code looks up.
 */
package com.path.base.util.card;

public interface CardLayoutInformation {

    public int getLayoutId();

    public int getUpperCardId();

    public int getLeftButtonId();

    public int getRightButtonId();

    public int getProgressCardId();

    public int getProgressBarId();

    public int getButtonDividerId();

    public int getUpperDividerId();

    public int getButtonBarId();
}
