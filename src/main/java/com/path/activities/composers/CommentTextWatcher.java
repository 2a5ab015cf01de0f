/*
 * Reacts to every edit of the composer's main text field. For a new thought moment, it matches a
 * typed hashtag against the suggestion tags, hides the tag suggestion view when nothing matches,
 * and shows the pathdaily button until that tag is in the text. It then stores the trimmed text in
 * the moment data and either hides the URL preview or runs URL detection on the text.
 */
package com.path.activities.composers;

import android.text.Editable;
import android.view.View;

import com.path.base.App;
import com.path.base.util.TextWatcherAdapter;
import com.path.common.util.Logger;
import com.path.server.path.model2.Moment;

class CommentTextWatcher extends TextWatcherAdapter {
    final ShareMomentActivity activity;

    CommentTextWatcher(ShareMomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        boolean didCompleteHashTag = false;
        if (!ShareMomentActivity.isEditingMoment && activity.composer.getMomentData().getMomentType() == Moment.MomentType.thought && App.suggestions != null && App.suggestions.minortags != null) {
            for (String suggestion : App.suggestions.minortags.keySet()) {
                String adjustedSuggestion = "#" + suggestion.toLowerCase();
                String adjustedValue = value.toLowerCase();
                if (adjustedValue.endsWith(adjustedSuggestion)
                        || adjustedValue.endsWith(adjustedSuggestion + " ")
                        || adjustedValue.endsWith(adjustedSuggestion + " #")) {
                    activity.tagSuggestionView.setTag(suggestion);
                    didCompleteHashTag = true;
                    break;
                }
            }
        }
        // A suggestion that is showing is hidden, with the second argument true, once the text no
        // longer ends in a known tag.
        if (!ShareMomentActivity.isEditingMoment && activity.composer.getMomentData().getMomentType() == Moment.MomentType.thought && !didCompleteHashTag && activity.tagSuggestionView.isSuggestionShown()) {
            activity.tagSuggestionView.setShown(false, true);
        }
        // The button is hidden when editing an existing moment, for every moment type except
        // thought, and once "#pathdaily" appears in the text.
        if (!ShareMomentActivity.isEditingMoment && activity.composer.getMomentData().getMomentType() == Moment.MomentType.thought && !value.contains("#pathdaily")) {
            activity.pathdailyButton.setVisibility(View.VISIBLE);
        } else {
            activity.pathdailyButton.setVisibility(View.GONE);
        }
        // Only the stored copy is trimmed; s, which is passed to URL detection below, keeps its
        // spaces.
        value = value.trim();
        Logger.debug("User typed: %s", value);
        // Thought and sticker moments keep the text in thought, after clearPreviousText runs; all
        // other types keep it in comment.
        if (activity.composer.getMomentData().getMomentType() == Moment.MomentType.thought || activity.composer.getMomentData().getMomentType() == Moment.MomentType.sticker) {
            activity.clearPreviousText();
            activity.composer.getMomentData().thought = value;
        } else {
            activity.composer.getMomentData().comment = value;
        }
        // Empty text hides a preview that is showing. Shopping moments never run URL detection.
        if (value.length() == 0
                && activity.urlPreviewLayer != null
                && activity.urlPreviewLayer.shown
                ) {
            activity.urlPreviewLayer.hidePreview();
        } else if (!activity.composer.getMomentData().isShopping()) {
            activity.onTextChangedDetectUrl(s);
        }
    }
}
