/*
 * Lets a view be given the moment type it shows and whether a fast scroller is driving it.
 */
package com.path.views.widget.fast.layout;

import com.path.R;
import com.path.base.App;
import com.path.server.path.model2.Moment;

public interface FastScrollable {
    /**
     * This is a static final interface constant, so it is read from resources when the interface
     * first initialises, which needs the app context.
     */
    int fastScrollThumbSize = App.getContext().getResources().getDimensionPixelSize(R.dimen.fast_scroller_size);
    void setMomentType(Moment.MomentType momentType);
    void setFastScrollingMode(boolean fromFastScroller);
}
