/*
 * Hosts one chat conversation fragment at a time, chosen by the conversation id carried in the
 * activity's intent. When a new intent arrives it becomes the current intent and its conversation
 * URI is read. A conversation fragment still held in the inherited fragments list with the same id
 * is reused; otherwise a new one is built from the URI. Either way it replaces whatever occupies
 * the fragment container.
 */
package com.path.talk.activities;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.path.R;
import com.path.base.activities.FragmentActivity;
import com.path.base.fragments.RxBaseFragment;
import com.path.common.util.bugs.ErrorReporting;
import com.path.internaluri.providers.talk.ConversationUri;
import com.path.talk.fragments.ChatConversationFragment;

import java.lang.ref.WeakReference;

public class ChatFragmentActivity extends FragmentActivity {

    /**
     * The new intent must be stored before reading it, or getUri would still see the old
     * conversation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        openConversationFromIntent();
    }

    /**
     * Does nothing when the intent carries no ConversationUri, so the fragment already shown stays
     * in place.
     */
    private void openConversationFromIntent() {
        ConversationUri conversationUri = getUri(ConversationUri.class);
        if (conversationUri != null) {
            showConversationFragment(conversationUri.getConvId());
        }
    }

    private void showConversationFragment(long conversationId) {
        try {
            // Reusing a live fragment for the same conversation keeps its state; for example,
            // reopening conversation 42 while its fragment is still referenced shows that same
            // instance again.
            RxBaseFragment fragment = findFragment(conversationId);

            if (fragment == null) {
                fragment = RxBaseFragment.createFragment(ChatConversationFragment.class, getUri(ConversationUri.class));
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_activity_container, fragment);
            // Committing while allowing state loss lets the swap go through even after the
            // activity's state was saved, at the cost that the change may not survive a restore.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            ErrorReporting.report(e);
        }

    }

    /**
     * Walks the weak references in the inherited fragments collection, skipping cleared references
     * and fragments of other types; returns null when no conversation fragment has a matching id.
     */
    private RxBaseFragment findFragment(long conversationId) {
        for (WeakReference<RxBaseFragment> fragmentWeakRef : fragments) {
            RxBaseFragment fragment = fragmentWeakRef.get();
            if (fragment != null && (fragment instanceof ChatConversationFragment) && ((ChatConversationFragment) fragment).getConversationId() == conversationId) {
                return fragment;
            }
        }

        return null;
    }
}
