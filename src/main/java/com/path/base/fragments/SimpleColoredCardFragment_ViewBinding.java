/*
 * Fills the four view fields of a SimpleColoredCardFragment from a source view by id in the
 * constructor, using findRequiredViewAsType, which throws when a view is missing or has the wrong
 * type, and clears those fields again in unbind.
 */
package com.path.base.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class SimpleColoredCardFragment_ViewBinding implements Unbinder {
    private SimpleColoredCardFragment target;

    public SimpleColoredCardFragment_ViewBinding(SimpleColoredCardFragment target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.simple_colored_card_title, "field 'title'", TextView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.simple_colored_card_message, "field 'message'", TextView.class);
        target.iconLayout = Utils.findRequiredViewAsType(source, R.id.colored_upper_card_icon, "field 'iconLayout'", ViewGroup.class);
        target.popoverContainer = Utils.findRequiredViewAsType(source, R.id.popover_container, "field 'popoverContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        SimpleColoredCardFragment target = this.target;
        // unbind works only once; the first call nulls target, so a second call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.message = null;
        target.iconLayout = null;
        target.popoverContainer = null;
    }
}
