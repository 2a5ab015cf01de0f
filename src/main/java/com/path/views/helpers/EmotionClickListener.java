/*
 * Maps a tapped emotion button's id to its EmotionType and passes it to the picker's
 * onEmotionSelected hook. When a moment is bound, the emotion is recorded on the moment and in the
 * shared state unless isSheepMyMe is true. The picker is then dismissed, and its dismiss listener
 * posts any recorded emotion.
 */
package com.path.views.helpers;

import android.view.View;

import com.path.R;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Moment;

class EmotionClickListener implements View.OnClickListener {
    final EmotionPickerPopup picker;

    EmotionClickListener(EmotionPickerPopup picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // An id outside the five buttons leaves the emotion null, and the click is ignored.
        EmotionType emotion = null;
        switch (v.getId()) {
            case R.id.emotion_button_happy:
                emotion = EmotionType.happy;
                break;
            case R.id.emotion_button_laugh:
                emotion = EmotionType.laugh;
                break;
            case R.id.emotion_button_love:
                emotion = EmotionType.love;
                break;
            case R.id.emotion_button_sad:
                emotion = EmotionType.sad;
                break;
            case R.id.emotion_button_surprise:
                emotion = EmotionType.surprise;
                break;
        }

        if (emotion != null) {
            picker.onEmotionSelected(emotion);
            Moment moment = picker.state.moment;
            if (moment != null) {
                if (!moment.isSheepMyMe()) {
                    moment.setCurrentReactionType(emotion);
                    picker.state.selectedEmotion = emotion;
                }
                picker.dismiss();
            }
        }
    }
}
