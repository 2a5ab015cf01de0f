/*
 * Butter Knife binding for PhotoPagerFragment: the constructor looks up eleven views in the
 * inflated layout and assigns them to the fragment's fields. unbind clears those same fields.
 */
package com.path.base.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.CircularImageView;
import com.path.base.views.PressableImageView;
import com.path.views.ObservableViewPager;

public class PhotoPagerFragment_ViewBinding implements Unbinder {
    private PhotoPagerFragment target;


    /**
     * findRequiredViewAsType throws when an id is missing from the layout or has another view
     * type. The quoted field name appears in that error.
     */
    public PhotoPagerFragment_ViewBinding(PhotoPagerFragment target, View source) {
        this.target = target;

        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ObservableViewPager.class);
        target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", LinearLayout.class);
        target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottomContainer'", FrameLayout.class);
        target.upButton = Utils.findRequiredViewAsType(source, R.id.up_button, "field 'upButton'", PressableImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.profilePhoto = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'profilePhoto'", CircularImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.goMoment = Utils.findRequiredViewAsType(source, R.id.go_moment, "field 'goMoment'", TextView.class);
        target.indexView = Utils.findRequiredViewAsType(source, R.id.index, "field 'indexView'", TextView.class);
        target.cercaIcon = Utils.findRequiredViewAsType(source, R.id.cerca_icon, "field 'cercaIcon'", ImageView.class);
    }

    /**
     * The target is cleared first, so a second call throws IllegalStateException instead of
     * nulling the fields twice.
     */
    @Override
    public void unbind() {
        PhotoPagerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the old view hierarchy.
        target.pager = null;
        target.topContainer = null;
        target.bottomContainer = null;
        target.upButton = null;
        target.title = null;
        target.profilePhoto = null;
        target.userName = null;
        target.time = null;
        target.goMoment = null;
        target.indexView = null;
        target.cercaIcon = null;
    }
}
