/*
 * Loads older comments for the fragment's moment when the load-more control is tapped, and puts
 * them in front of the shown list. The request is anchored on the oldest shown comment, skipping
 * the caption entry when getAvailableHeight() is true, and asks for 20 items. On a non-empty page
 * the new comments go before the existing ones, the caption stays first, and the adapter redraws.
 * An empty or missing page hides the load-more control.
 */
package com.path.activities;

import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.server.path.model2.Comment;
import com.path.server.path.response2.PagedCommentResponse;

import io.reactivex.Observable;

import java8.util.Optional;

class LoadMoreCommentsClickListener implements View.OnClickListener {
    final PermalinkFragment fragment;

    LoadMoreCommentsClickListener(PermalinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no comments shown there is no anchor id, so the tap does nothing.
        if (fragment.moment != null && fragment.moment.getRenderedComments() != null && fragment.moment.getRenderedComments().size() > 0) {
            // The fetch runs on a background scheduler and the results are handled on the observer
            // scheduler. Loading state is shown on subscribe. Errors show a toast and bring back the
            // load-more text, so the user can retry.
            Observable.fromCallable(this::loadComments)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>) disposable -> showLoading(disposable))
                    .subscribe((io.reactivex.functions.Consumer<Optional>) this::handleCommentsResponse,
                            (io.reactivex.functions.Consumer<Throwable>) error -> {
                                fragment.loadMoreCommentsText.setVisibility(View.VISIBLE);
                                fragment.loadMoreCommentsProgress.setVisibility(View.GONE);
                                showError(error);
                            });
        }
    }

    private Optional<?> loadComments() {
        // The anchor index is 1 when the first entry is the moment caption and 0 otherwise; 20 is
        // the page size.
        return Optional.ofNullable(PathApiClient.getInstance().getComments(fragment.moment.id,
                fragment.moment.getRenderedComments().get(fragment.getAvailableHeight() ? 1 : 0).id, fragment.moment.userId,
                fragment.moment.type, 20));
    }

    private void showLoading(io.reactivex.disposables.Disposable disposable) {
        fragment.loadMoreCommentsText.setVisibility(View.GONE);
        fragment.loadMoreCommentsProgress.setVisibility(View.VISIBLE);
    }

    private void handleCommentsResponse(Optional<?> response) {
        response.ifPresent(this::applyComments);
    }

    private void applyComments(Object _response) {
        final PagedCommentResponse response = (PagedCommentResponse)_response;
        Comment permalinkCaption = null;
        // A page is used only if it is keyed under this moment's id and is non-empty; anything
        // else is taken to mean no older comments remain.
        if (fragment.moment != null && response.comments != null && response.comments.containsKey(fragment.moment.id) && response.comments.get(fragment.moment.id).size() > 0) {
            if (fragment.getAvailableHeight()) {
                // The caption is lifted off, the page is inserted at index 0, and the caption is
                // put back. For example, with list [C, a, b] and page [x, y], the result is [C, x,
                // y, a, b].
                permalinkCaption = fragment.moment.getRenderedComments().remove(0);
            }
            fragment.moment.getRenderedComments().addAll(0, response.comments.get(fragment.moment.id));
            if (permalinkCaption != null) {
                fragment.moment.getRenderedComments().add(0, permalinkCaption);
            }
            fragment.commentsAdapter.notifyDataSetChanged();

            fragment.loadMoreCommentsText.setVisibility(View.VISIBLE);
            fragment.loadMoreCommentsProgress.setVisibility(View.GONE);
            fragment.onReachedBottom();
        } else {
            fragment.loadMoreComments.setVisibility(View.GONE);
        }
    }

    private static void showError(Throwable error) {
        ToastHelper.showResource(R.string.generic_whoops);
    }
}
