/*
 * Keeps a tutorial card in step with its pager: each time a page is selected it moves the dot
 * indicator, recolors the buttons from that step's colors and tells the entry point the step
 * changed.
 */
package com.path.base.fragments;

import android.support.v4.view.ViewPager;

class DotsPageChangeListener implements ViewPager.OnPageChangeListener {
    final BaseTutorialCardFragment fragment;
    
    DotsPageChangeListener(BaseTutorialCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    /**
     * The step index i is used both for the dot and for getStep, so it must be within the entry
     * point's step count.
     */
    @Override
    public void onPageSelected(int i) {
        fragment.dots.setSelectedDot(i);
        TutorialColors color = fragment.entryPoint.getStep(i).getAction();
        fragment.setButtonColorsForPage(i, color);
        fragment.entryPoint.onStepChanged(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
    
}
