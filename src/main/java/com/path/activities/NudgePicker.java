/*
 * Nudge dialog for a moment, labelled from the permalink nudge string array, which posts the
 * chosen nudge type through the moment controller. Choosing by index and dismissal do nothing
 * here.
 */
package com.path.activities;

import com.path.R;
import com.path.controllers.MomentController;
import com.path.dialogs.NudgeDialog;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;

class NudgePicker extends NudgeDialog<Moment> {
    final PermalinkFragment fragment;

    public NudgePicker(PermalinkFragment fragment) {
        super(fragment.getActivity(), fragment.getActivity().getResources().getStringArray(R.array.permalink_nudge_list));
        this.fragment = fragment;
    }

    @Override
    protected void onDismissed() {
    }

    @Override
    protected void sendNudge(Moment moment, Nudge.NudgeType nudgeType) {
        MomentController.getInstance().postNudge(moment.id, nudgeType);
    }

    @Override
    protected void sendNudgeByIndex(Moment moment, int which) {

    }

}
