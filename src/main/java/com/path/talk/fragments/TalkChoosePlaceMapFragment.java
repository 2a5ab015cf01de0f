/*
 * Place-picking map screen that reuses ChoosePlaceMapFragment and only changes the composer it
 * creates, returning a MomentComposerPresenter.
 */
package com.path.talk.fragments;

import com.path.base.activities.composers.MomentComposer;
import com.path.base.fragments.ChoosePlaceMapFragment;
import com.path.talk.activities.composers.MomentComposerPresenter;

public class TalkChoosePlaceMapFragment extends ChoosePlaceMapFragment {
    @Override
    protected MomentComposer createComposer() {
        return new MomentComposerPresenter();
    }
}
