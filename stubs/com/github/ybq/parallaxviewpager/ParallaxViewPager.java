/*
 * Stand-in for ybq's ParallaxViewPager (served only from JitPack): a ViewPager; this stand-in slides its pages
 * as a plain ViewPager does, without the parallax offset of the page behind.
 */
package com.github.ybq.parallaxviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ParallaxViewPager extends ViewPager {

    public ParallaxViewPager(Context context) {
        super(context);
    }

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
