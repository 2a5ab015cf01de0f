/*
 * Connects PeoplePickerBaseActivity's list, search box and spinner fields to views found in a
 * given root view, and clears them again on unbind. The binding holds a reference to the activity
 * from construction until unbind.
 */
package com.path.base.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.bubbleview.TokenizedEditText;

public class PeoplePickerBaseActivity_ViewBinding implements Unbinder {
    private PeoplePickerBaseActivity target;

    /**
     * Each lookup is required, and the quoted field name identifies which field a missing view
     * belonged to.
     */
    public PeoplePickerBaseActivity_ViewBinding(PeoplePickerBaseActivity target, View source) {
        this.target = target;

        // listView and searchBox are bound with type checks; spinner is bound as a plain View.
        target.listView = Utils.findRequiredViewAsType(source, R.id.people_picker_list_view, "field 'listView'", ListView.class);
        target.searchBox = Utils.findRequiredViewAsType(source, R.id.search_box, "field 'searchBox'", TokenizedEditText.class);
        target.spinner = Utils.findRequiredView(source, R.id.people_picker_spinner, "field 'spinner'");
    }

    @Override
    public void unbind() {
        PeoplePickerBaseActivity target = this.target;
        // A second unbind finds the target already null and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.searchBox = null;
        target.spinner = null;
    }
}
