/*
 * Shows a long-press menu for one comment and runs the entry the user picks. The menu offers
 * delete, report and copy, as fixed by the flags set at construction. Reporting fetches reason
 * texts off the main thread behind a progress dialog, shows them as a second list, and sends the
 * chosen reason with up to two retries. Deleting asks for confirmation before passing the comment
 * to the moment controller. Copying puts the comment's HTML-stripped text on the clipboard. The
 * progressDialog field is the only mutable state, shared by showProgress, dismissProgress and the
 * report chain.
 */
package com.path.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.UserSession;
import com.path.base.dialog.DialogHelper;
import com.path.base.dialog.ToastHelper;
import com.path.common.util.guava.Lists;
import com.path.common.util.view.HtmlSpanner;
import com.path.controllers.MomentController;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.Comment;
import com.path.server.path.response2.AccuseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import java8.util.Optional;

class CommentLongClickListener implements View.OnLongClickListener {
    /**
     * Kept so that a second showProgress closes the earlier dialog first and doFinally can close
     * it; null while no progress dialog is showing.
     */
    ProgressDialog progressDialog;

    final Comment comment;
    final boolean canDelete;
    final boolean canReport;
    final boolean canCopy;

    CommentLongClickListener(Comment comment, boolean canDelete, boolean canReport) {
        this.comment = comment;
        this.canDelete = canDelete;
        this.canReport = canReport;
        // Copy is offered only for a non-empty body, so a comment without text gets no copy entry.
        canCopy = !TextUtils.isEmpty(comment.body);
    }

    @Override
    public boolean onLongClick(View v) {
        final Context context = v.getContext();
        // Entries are added in delete, report, copy order and only for enabled flags, so the
        // indices of this list match the dialog rows.
        final ArrayList<String> actions = Lists.newArrayList();
        final String deleteAction = context.getString(R.string.permalink_dialog_delete_comment);
        final String reportAction = context.getString(R.string.report_and_block);
        final String copyAction = context.getString(android.R.string.copy);
        if (canDelete) {
            actions.add(deleteAction);
        }
        if (canReport) {
            actions.add(reportAction);
        }
        if (canCopy) {
            actions.add(copyAction);
        }

        // The row index is mapped back through the labels rather than fixed positions, because
        // which entries exist varies; for example, with only report and copy enabled, which = 0
        // means report.
        DialogInterface.OnClickListener clickListener = (dialog, which) -> {
            if (actions.get(which).equals(deleteAction)) {
                confirmDelete(context);
            } else if (actions.get(which).equals(reportAction)) {
                reportComment(context);
            } else if (actions.get(which).equals(copyAction)) {
                copyComment(context);
            }
            dialog.dismiss();
        };

        // The boolean from showSafely becomes the long-click result, which tells Android whether
        // the press was consumed.
        return DialogHelper.showSafely(new AlertDialog.Builder(context)
                .setCancelable(true)
                .setItems(actions.toArray(new String[1]), clickListener)
                .setNegativeButton(R.string.generic_cancel, null)
                .create());
    }

    /**
     * Loads the server's accuse reasons on the calling thread; a null reply becomes an empty
     * Optional because RxJava 2 does not allow a callable to emit null.
     */
    private static Optional<?> fetchSessionUser() {
        return Optional.ofNullable(PathApiClient.getInstance().getAccuseReasons());
    }

    /**
     * The fetch runs on the io scheduler and the handlers run on the main thread. The progress
     * dialog appears on subscribe, and doFinally closes it after either success or error. A
     * failure only shows a generic toast.
     */
    void reportComment(Context context) {
        Observable.fromCallable(CommentLongClickListener::fetchSessionUser)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>) disposable -> onReportStarted(context, disposable))
                .doFinally((io.reactivex.functions.Action) this::dismissProgress)
                .subscribe((io.reactivex.functions.Consumer<Optional>) user -> onReportResponse(context, user),
                        (io.reactivex.functions.Consumer<Throwable>) CommentLongClickListener::showError);
    }

    private void onReportStarted(Context context, io.reactivex.disposables.Disposable disposable) {
        showProgress(context);
    }

    /**
     * Casts the raw Optional from the stream back to its AccuseResponse payload; an empty Optional
     * shows nothing.
     */
    private void onReportResponse(Context context, Object response) {
        ((Optional<AccuseResponse>) response).ifPresent(r -> showReasons(context, r));
    }

    /**
     * The rows are the reason messages in the order of response.comment, so the row index picked
     * later is also the index into that list.
     */
    private void showReasons(Context context, AccuseResponse response) {
        String[] items = new String[response.comment.size()];
        for (int i =0; i < items.length; i++) {
            items[i] = response.comment.get(i).message;
        }

        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setItems(items, (dialog, which) -> submitReport(response, dialog, which))
                .show();
    }

    /**
     * retry(2L) resubscribes the callable up to twice, so the report request can be sent up to
     * three times in total; a final failure goes to ErrorRetry.logError with no toast.
     */
    private void submitReport(AccuseResponse response, DialogInterface dialog, int which) {
        final AccuseResponse.Reason reason = response.comment.get(which);

        Observable.fromCallable(() -> sendReport(reason))
                .retry(2L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Optional>) CommentLongClickListener::showReportDone, ErrorRetry.logError);
    }

    private Optional<?> sendReport(AccuseResponse.Reason reason) {
        // Sends the "comment" report kind with the reporter's id, the comment author's id, the
        // moment id, the comment id and the chosen reason code.
        return Optional.ofNullable(PathApiClient.getInstance().accuseUser("comment", UserSession.getInstance().getUserId(), comment.user.id, comment.momentId, comment.id, reason.code));
    }

    private static void showReportDone(Object response) {
        ToastHelper.showResource(R.string.report_content_done_message);
    }

    private static void showError(Throwable error) {
        ToastHelper.showResource(R.string.generic_whoops);
    }

    /**
     * Does nothing when no dialog is showing, and clears the field so a later call does not
     * dismiss the same dialog again.
     */
    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    void showProgress(Context context) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
    }

    /**
     * The comment is deleted only from the positive button; the negative button and cancelling
     * leave it alone.
     */
    void confirmDelete(Context context) {
        DialogInterface.OnClickListener deleteListener = (dialog, which) -> deleteComment(dialog, which);
        DialogHelper.showSafely(new AlertDialog.Builder(context)
                .setTitle(R.string.permalink_dialog_delete_comment)
                .setMessage(R.string.permalink_dialog_delete_comment_message)
                .setCancelable(true)
                .setPositiveButton(R.string.emotion_picker_deluxe_delete_yes, deleteListener)
                .setNegativeButton(R.string.emotion_picker_deluxe_delete_no, null)
                .create());
    }

    private void deleteComment(DialogInterface dialog, int which) {
        MomentController.getInstance().deleteComment(comment);
    }

    /**
     * Returns false without touching the clipboard when the body was empty at construction. The
     * body is treated as HTML and reduced to plain text, which serves as both the clip label and
     * the clip content.
     */
    boolean copyComment(Context context) {
        if (!canCopy) {
            return false;
        }
        CharSequence commentText = HtmlSpanner.toSpannedText(comment.body).toString();
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(commentText, commentText);
        clipboardManager.setPrimaryClip(clip);
        ToastHelper.showResource(R.string.copied_to_clipboard);
        return true;
    }
}
