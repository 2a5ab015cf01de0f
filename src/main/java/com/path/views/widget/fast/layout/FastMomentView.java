/*
 * Contract for feed moment views that can switch moment type and fast-scrolling mode, plus a
 * minimum feed height read from resources.
 */
package com.path.views.widget.fast.layout;

import com.path.R;
import com.path.base.App;
import com.path.server.path.model2.Moment;

public interface FastMomentView {

    int feedMinHeight = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.feed_min_height);

    void setMomentType(Moment.MomentType type);

    void setFastScrollingMode(boolean isFastMode);
}
