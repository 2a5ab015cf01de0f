/*
 * Butter Knife binding that looks up the popover icon view in the inflated layout and assigns it
 * to the fragment's icon field, after the superclass binds its own views.
 */
package com.path.talk.fragments.status;

import android.view.View;

import butterknife.internal.Utils;

import com.path.R;
import com.path.base.fragments.SimpleColoredCardFragment_ViewBinding;
import com.path.talk.views.AmbientPresenceIcon;

public class AmbientCardFragment_ViewBinding extends SimpleColoredCardFragment_ViewBinding {
    private AmbientCardFragment target;

    public AmbientCardFragment_ViewBinding(AmbientCardFragment target, View view) {
        super(target, view);
        this.target = target;

        // Throws when no view with this id exists or it is not an AmbientPresenceIcon.
        target.icon = Utils.findRequiredViewAsType(view, R.id.ambient_popover_icon, "field 'icon'", AmbientPresenceIcon.class);
    }
}
