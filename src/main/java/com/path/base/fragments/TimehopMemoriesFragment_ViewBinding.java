/*
 * Fills the recycler field of a TimehopMemoriesFragment from a source view by id, failing if it is
 * missing or not a HeaderRecyclerView, and clears it in unbind.
 */
package com.path.base.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.HeaderRecyclerView;

public class TimehopMemoriesFragment_ViewBinding implements Unbinder {
    private TimehopMemoriesFragment target;

    public TimehopMemoriesFragment_ViewBinding(TimehopMemoriesFragment target, View source) {
        this.target = target;

        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", HeaderRecyclerView.class);
    }

    @Override
    public void unbind() {
        TimehopMemoriesFragment target = this.target;
        // Only one unbind is allowed; the second finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler = null;
    }
}
