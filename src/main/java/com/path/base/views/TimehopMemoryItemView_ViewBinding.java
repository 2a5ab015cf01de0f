/*
 * Fills TimehopMemoryItemView's view fields from a source view by id when constructed, and sets
 * them back to null on unbind.
 */
package com.path.base.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.views.widget.CacheableMomentDot;

public class TimehopMemoryItemView_ViewBinding implements Unbinder {
    private TimehopMemoryItemView target;

    public TimehopMemoryItemView_ViewBinding(TimehopMemoryItemView target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or a wrong view type fails here, with the field
        // name in the message.
        target.momentDot = Utils.findRequiredViewAsType(source, R.id.moment_dot, "field 'momentDot'", CacheableMomentDot.class);
        target.headline = Utils.findRequiredViewAsType(source, R.id.headline, "field 'headline'", TextView.class);
        target.commentBody = Utils.findRequiredViewAsType(source, R.id.comment_body, "field 'commentBody'", TextView.class);
        target.photoContainer = Utils.findRequiredViewAsType(source, R.id.photo_container, "field 'photoContainer'", LinearLayout.class);
        target.commentWrapper = Utils.findRequiredViewAsType(source, R.id.comment_wrapper, "field 'commentWrapper'", LinearLayout.class);
        // divider is fetched as a plain View, so no type check applies to it.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.viewMemory = Utils.findRequiredViewAsType(source, R.id.view_memory, "field 'viewMemory'", TextView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TimehopMemoryItemView target = this.target;
        // A second unbind throws, because the first one clears the target reference; the reference
        // is dropped before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.momentDot = null;
        target.headline = null;
        target.commentBody = null;
        target.photoContainer = null;
        target.commentWrapper = null;
        target.divider = null;
        target.viewMemory = null;
        target.root = null;
    }
}
