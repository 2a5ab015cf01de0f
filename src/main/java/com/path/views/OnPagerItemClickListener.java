/*
 * Callback told which page of a ViewPager was tapped, by index.
 */
package com.path.views;

import android.support.v4.view.ViewPager;

public interface OnPagerItemClickListener {
    void onItemClick(ViewPager pager, int position);
}
