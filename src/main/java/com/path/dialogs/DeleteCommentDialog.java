/*
 * Confirms and carries out comment deletion started by a long press. enableDeleteFor checks
 * whether the current user may delete a comment, and if so it tags both views with the comment and
 * makes this dialog their long-click listener. A long press reads the tag, stores it as the
 * pending comment and shows the dialog. Delete removes the comment through MomentController and
 * then calls the subclass hook. One dialog instance serves every tagged view, so pendingComment
 * holds the comment that was long-pressed most recently.
 */
package com.path.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.dialogs.SafeDialog;
import com.path.common.util.ViewTags;
import com.path.controllers.MomentController;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Moment;

public abstract class DeleteCommentDialog extends AlertDialog implements DialogInterface.OnClickListener, View.OnLongClickListener {


    private final UserSession userSession = App.get(UserSession.class);
    private Comment pendingComment;



    public DeleteCommentDialog(Context context) {
        super(context);
        Resources res = getContext().getApplicationContext().getResources();

        setTitle(R.string.delete_comment_title);
        setMessage(res.getString(R.string.delete_comment_message));
        setButton(DialogInterface.BUTTON_POSITIVE, res.getString(R.string.button_delete_dialog), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, res.getString(R.string.button_cancel), this);
    }

    protected abstract void deleteComment(Comment comment);

    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts, and Cancel falls through while the dialog closes.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                MomentController.getInstance().deleteComment(pendingComment);
                deleteComment(pendingComment);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object o = ViewTags.getTag(v, R.id.view_holder_comment);

        if(o instanceof Comment) {
            pendingComment = (Comment) o;
            SafeDialog.show(this);
            return true;
        }
        // Returning false lets the long press go to other handling when the view carries no
        // comment.
        return false;
    }

    /**
     * 1. If the current user may delete the comment
     * 2. Register the comment on the two views
     * 3. Register callback for long tap so alert dialog can pop up
     */
    public boolean enableDeleteFor(View textView, View wrapper, Comment comment, Moment moment) {
        // Deletion is allowed when the user wrote the comment or owns the moment, except for a
        // headline comment without author text.
        boolean canDelete = (userSession.getUserId().equals(comment.getUser().getId()) || userSession.getUserId().equals(moment.userId))
                && !(comment instanceof Moment.HeadlineComment && !((Moment.HeadlineComment) comment).containsAuthorText());

        if(canDelete) {
            tagComment(textView, comment);
            tagComment(wrapper, comment);
        }
        return canDelete;
    }

    private void tagComment(View view, Comment comment) {
        ViewTags.setTag(view, R.id.view_holder_comment, comment);
        view.setOnLongClickListener(this);
    }
}
