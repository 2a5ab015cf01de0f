/*
 * Ties a slider pager's automatic sliding to activity lifecycle callbacks, stopping it when the
 * activity starts and starting it again when the activity resumes.
 */
package com.path.base.views;

import com.path.base.util.ActivityLifecycleAdapter;

class AutoSliderObserver extends ActivityLifecycleAdapter {

  final AutoSliderViewPager pager;
  AutoSliderObserver(AutoSliderViewPager pager) {
    this.pager = pager;
  }

  @Override
  public void onStart() {
    pager.stopAutoSlider();
  }

  @Override
  public void onResume() {
    pager.startAutoSlider();
  }
}
