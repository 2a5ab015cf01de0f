/*
 * Outcome hooks for ChatroomRenameView: the submitted name, or a cancel.
 */
package com.path.talk.views;

public interface RenameCallback {
    public void onSubmit(CharSequence newName);
    public void onCancel();
}
