/*
 * Holds the default reaction button drawable. For any event except Halloween it loads the emotion
 * icons through KirbyViewHelper if they are not loaded yet.
 */
package com.path.views.helpers;

import com.path.R;
import com.path.util.EventManager;

public class ReactionButtonHelper {
    public static int defaultDrawable = R.drawable.emotion_button_feed_generic;

    public static int getDefaultDrawable() {
        return defaultDrawable;
    }

    public static void refreshForEvent(EventManager.CURRENT_EVENT current_event) {
        if (current_event != EventManager.CURRENT_EVENT.HALLOWEEN && !KirbyViewHelper.isEmotionIconsLoaded()) {
            KirbyViewHelper.initEmotionIcons();
        }
    }
}
