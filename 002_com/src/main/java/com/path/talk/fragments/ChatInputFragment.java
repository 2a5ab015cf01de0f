package com.path.talk.fragments;

import com.path.base.fragments.RxBaseFragment;

/**
 * Base of the message input of a conversation screen. The dependency table lists it among its
 * injectable classes (its position there fixes the ids of the classes after it).
 */
public abstract class ChatInputFragment extends RxBaseFragment {
}
