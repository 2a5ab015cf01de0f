package com.path.views.listeners;

import android.content.Intent;
import android.net.Uri;

class MomentClickUtil$MomentListDialog$8 implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;

    MomentClickUtil$MomentListDialog$8(final MomentClickUtil.MomentListDialog this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // addAppOption adds this only when the application, its links and the URL are all
        // non-null. The URL is opened with a plain VIEW intent.
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.this$1.moment.getApplication().links.getApplicationUrl()));
        this$1.activity.startActivity(intent);
    }
}
