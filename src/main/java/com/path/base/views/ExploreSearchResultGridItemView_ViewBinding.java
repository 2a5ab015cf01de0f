/*
 * Fills the six view fields of ExploreSearchResultGridItemView from the inflated source view,
 * looking each one up by id, and unbind() sets them back to null. Each lookup is required, so a
 * missing id or a view of another class throws during construction. The binding can be released
 * only once, because target is cleared on the first unbind().
 */
package com.path.base.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class ExploreSearchResultGridItemView_ViewBinding implements Unbinder {
    private ExploreSearchResultGridItemView target;

    public ExploreSearchResultGridItemView_ViewBinding(ExploreSearchResultGridItemView target, View source) {
        this.target = target;

        // The quoted field name appears in the exception message when the view is missing or has
        // the wrong type.
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail_view, "field 'thumbnail'", ImageView.class);
        target.userPhoto = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'userPhoto'", ImageView.class);
        target.iconType = Utils.findRequiredViewAsType(source, R.id.icon_type, "field 'iconType'", ImageView.class);
        target.playButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playButton'", ImageView.class);
        target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
        target.statText = Utils.findRequiredViewAsType(source, R.id.stat_text, "field 'statText'", TextView.class);
    }

    @Override
    public void unbind() {
        ExploreSearchResultGridItemView target = this.target;
        // A second unbind() finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.thumbnail = null;
        target.userPhoto = null;
        target.iconType = null;
        target.playButton = null;
        target.nameText = null;
        target.statText = null;
    }
}
