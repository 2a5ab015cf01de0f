/*
 * Forwards touches on the fragment's list view to its conversation clock; a touch on any other
 * view returns false and is not consumed here.
 */
package com.path.talk.fragments;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {
    final ChatConversationFragment fragment;

    ChatTouchListener(ChatConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return view == fragment.listView && fragment.clock.onTouch(fragment.listView, motionEvent);
    }
}
