/*
 * Holds the views of a moment card for reuse; unbind detaches the moment from the three text views
 * and clears the media view.
 */
package com.path.views.moment;

import com.path.base.views.MediaView;
import com.path.views.widget.fast.MomentButtonTextView;
import com.path.views.widget.fast.MomentHeadlineTextView;
import com.path.views.widget.fast.MomentSubHeadlineTextView;

public class MomentCardViewHolder {
    public MomentHeadlineTextView headline;

    public MomentSubHeadlineTextView subHeadline;

    public com.path.base.views.MediaView media;

    public MomentButtonTextView actionButton;

    /**
     * None of the four fields is null-checked, so all must be set before this is called.
     */
    public void unbind() {
        headline.setMoment(null);
        subHeadline.setMoment(null);
        actionButton.setMoment(null);
        media.clearMedia();
    }
}
