package com.path.views.listeners;

import android.view.View;

class MomentClickUtil$1 implements View.OnClickListener {
    final MomentClickUtil this$0;

    MomentClickUtil$1(final MomentClickUtil this$0) {
        super();
        this.this$0 = this$0;
    }

    @Override
    public void onClick(final View v) {
        // Short tap: resolve the moment from the tapped view, then route it.
        this$0.handleMomentClick(this$0.findMoment(v));
    }
}
