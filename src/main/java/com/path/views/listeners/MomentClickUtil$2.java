package com.path.views.listeners;

import android.view.View;

class MomentClickUtil$2 implements View.OnClickListener {
    final MomentClickUtil this$0;

    MomentClickUtil$2(final MomentClickUtil this$0) {
        super();
        this.this$0 = this$0;
    }

    @Override
    public void onClick(final View v) {
        // Alternate tap: same lookup, but it always ends in the generic option dialog.
        this$0.handleAlternateClick(this$0.findMoment(v));
    }
}
