/*
 * Supplies three coachmark pages to a ViewPager, each inflated from the same layout. Every page
 * stores its dim view in activity.maskedDimView, so that field holds whichever page was built
 * last, and a tap on any page's dim view finishes the activity. Only the middle page keeps the
 * let's-talk bubble and button, wired to the activity's close listener; the first and third hide
 * both.
 */
package com.path.activities;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.path.R;
import com.path.views.MaskedDimView;

class CoachmarkPagerAdapter extends PagerAdapter {
    final CoachmarkForNaviActivity activity;
    private LayoutInflater inflater;

    public CoachmarkPagerAdapter(CoachmarkForNaviActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        View view = null;
        // Any failure while building or adding a page finishes the activity, and the method still
        // returns whatever view was built.
        try {
            if (position == 0) {
                view = inflater.inflate(R.layout.coachmark_for_navigation, null);
                view.findViewById(R.id.lets_talk_bubble).setVisibility(View.GONE);
                view.findViewById(R.id.lets_talk_btn).setVisibility(View.GONE);
                activity.maskedDimView = (MaskedDimView) view.findViewById(R.id.dimview);
                activity.maskedDimView.setOnClickListener(v -> onFirstCoachmarkTap(v));
            } else if (position == 1) {
                view = inflater.inflate(R.layout.coachmark_for_navigation, null);
                view.findViewById(R.id.lets_talk_bubble).setOnClickListener(activity.closeClickListener);
                view.findViewById(R.id.lets_talk_btn).setOnClickListener(activity.closeClickListener);
                activity.maskedDimView = (MaskedDimView) view.findViewById(R.id.dimview);
                activity.maskedDimView.setOnClickListener(v -> onSecondCoachmarkTap(v));
            } else if (position == 2) {
                view = inflater.inflate(R.layout.coachmark_for_navigation, null);
                view.findViewById(R.id.lets_talk_bubble).setVisibility(View.GONE);
                view.findViewById(R.id.lets_talk_btn).setVisibility(View.GONE);
                activity.maskedDimView = (MaskedDimView) view.findViewById(R.id.dimview);
                activity.maskedDimView.setOnClickListener(v -> onThirdCoachmarkTap(v));
            }

            ((ViewPager) collection).addView(view, 0);
        } catch (Throwable t) {
            activity.finish();
        }
        return view;
    }

    /**
     * All three tap handlers finish the activity, so tapping the dim area closes the coachmark on
     * every page.
     */
    private void onFirstCoachmarkTap(View v) {
        activity.finish();
    }

    private void onSecondCoachmarkTap(View v) {
        activity.finish();
    }

    private void onThirdCoachmarkTap(View v) {
        activity.finish();
    }

    /**
     * Removes the page view that instantiateItem added for this position.
     */
    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView((View) arg2);
    }

    @Override
    public int getCount() {
        // Fixed at three pages, matching the three branches in instantiateItem.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View pager, Object object) {
        return pager == object;
    }
}
