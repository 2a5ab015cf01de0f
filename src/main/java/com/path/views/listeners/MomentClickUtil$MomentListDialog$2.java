package com.path.views.listeners;

import com.path.base.App;
import com.path.controllers.PaperboyController;
import com.path.internaluri.providers.messages.MessageableUri;
import com.path.server.path.model2.Messageable;

class MomentClickUtil$MomentListDialog$2 implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;

    MomentClickUtil$MomentListDialog$2(final MomentClickUtil.MomentListDialog this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // Opens the emotion picker addressed to the poster by jabber id. addPosterOption adds this
        // only for a non-null poster on the path network.
        App.get(PaperboyController.class).launch(PaperboyController.PaperboyLaunchEntryPoint.EMOTION_PICKER, MessageableUri.createFor(this.this$1.moment.getUser().getJabberId(), Messageable.Type.USER));
    }
}
