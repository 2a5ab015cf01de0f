/*
 * Handles taps in a permalink view that should start a comment. After several guard checks, it
 * opens the composer if needed. If the tapped view is tagged with a User, it inserts a mention of
 * that user into the comment input. It reads the fragment's moment, flags and comment input
 * directly.
 */
package com.path.activities;

import android.view.View;

import com.path.base.UserSession;
import com.path.base.activities.BaseActivity;
import com.path.base.util.ThreadUtil;
import com.path.base.views.widget.MentionHelper;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.User;

class PermalinkClickListener implements View.OnClickListener {
    final PermalinkFragment fragment;

    PermalinkClickListener(PermalinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // In timehop memory view, the tap is ignored entirely.
        if (fragment.timehopViewMemory) {
            return;
        }
        User momentUser = fragment.moment != null ? fragment.moment.getUser() : null;
        // On an open moment only friends, followers and the author may comment
        if (momentUser != null && fragment.moment.isOpenMoment() && (!momentUser.isFriend() && !momentUser.isFollowing()) && !UserSession.getInstance().getUserId().equals(momentUser.id)) {
            return;
        }
        // Moments with comments disabled ignore the tap.
        if (fragment.moment != null && fragment.moment.isCommentDisabled()) {
            return;
        }
        // After opening the composer, the keyboard is requested only after a 1000 ms delay,
        // through showComposerDelayed.
        if (fragment.needsComposerOpen()) {
            fragment.openComposer();
            ThreadUtil.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    showComposerDelayed();
                }
            }, 1000);
        }
        Object possibleUser = ViewTags.getTag(v);
        // Views tagged with a User insert a mention using the trimmed first name and id and show
        // the keyboard at once; untagged views only open the composer.
        if (possibleUser instanceof User) {
            User user = (User) possibleUser;
            MentionHelper.getInstance().insertMention(fragment.commentInput, user.getFirstName().trim(), user.getId());
            fragment.getBaseActivity().getHelper().showKeyboard(fragment.commentInput);
        }
    }

    private void showComposerDelayed() {
        // Runs a second after the tap, so the fragment may have lost its view or activity, or the
        // activity may be inactive; in any of those cases, the keyboard is not shown.
        if (fragment.getView() != null &&
                fragment.getActivity() != null &&
                ((BaseActivity) fragment.getActivity()).getHelper().isActive()) {
            fragment.getBaseActivity().getHelper().showKeyboard(fragment.commentInput);
        }
    }
}
