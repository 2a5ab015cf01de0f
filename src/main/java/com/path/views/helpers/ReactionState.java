/*
 * Pairs the shown moment with the emotion picked for it; setting a new moment clears that emotion.
 */
package com.path.views.helpers;

import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Moment;

class ReactionState extends MomentHolder {
    public EmotionType selectedEmotion;

    @Override
    public void setMoment(Moment moment) {
        super.setMoment(moment);
        selectedEmotion = null;
    }
}
