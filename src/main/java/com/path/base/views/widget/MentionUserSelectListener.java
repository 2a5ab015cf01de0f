/*
 * Handles a user picked from the mention popover. It closes the popover, removes the typed mention
 * text, inserts a chip for the trimmed first name and id, and counts one more tag.
 */
package com.path.base.views.widget;

import com.path.activities.friendpicker.UserSelectListener;
import com.path.server.path.model2.User;

class MentionUserSelectListener implements UserSelectListener {
    final MentionableEditText editor;

    MentionUserSelectListener(MentionableEditText editor) {
        this.editor = editor;
    }

    @Override
    public void onUserSelected(User user) {
        editor.hidePopover();
        editor.removeMentionText(editor);
        MentionHelper.getInstance().insertMention(editor, user.getFirstName().trim(), user.getId());

        editor.tagCount++;
    }
}
