/*
 * Runnable that stores ten values given at construction: the HandleIncomingMessageJob, two lists,
 * a conversation, a flag, two sets, a MessageHolder, an AtomicBoolean and a LinkedHashMap. On run
 * it passes them, in that same order, to the static
 * HandleIncomingMessageJob._lambda$fsAB1JSUjvJWmB01T7Jaa1T5Fgo method.
 */
package com.path.talk.jobs.messaging;

import com.path.server.path.model2.Conversation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

// Runnable wrapping a lambda of HandleIncomingMessageJob
public final class _$$Lambda$HandleIncomingMessageJob$fsAB1JSUjvJWmB01T7Jaa1T5Fgo implements Runnable {
    private final HandleIncomingMessageJob f$0;
    private final List f$1;
    private final Conversation f$2;
    private final boolean f$3;
    private final Set f$4;
    private final List f$5;
    private final Set f$6;
    /**
     * The MessageHolder and the AtomicBoolean are shared objects, so the called method can hand
     * results back through them to the code that built this Runnable.
     */
    private final MessageHolder f$7;
    private final AtomicBoolean f$8;
    private final LinkedHashMap f$9;

    public _$$Lambda$HandleIncomingMessageJob$fsAB1JSUjvJWmB01T7Jaa1T5Fgo(HandleIncomingMessageJob handleIncomingMessageJob, List list, Conversation conversation, boolean z, Set set, List list2, Set set2, MessageHolder messageHolder, AtomicBoolean atomicBoolean, LinkedHashMap linkedHashMap) {
        this.f$0 = handleIncomingMessageJob;
        this.f$1 = list;
        this.f$2 = conversation;
        this.f$3 = z;
        this.f$4 = set;
        this.f$5 = list2;
        this.f$6 = set2;
        this.f$7 = messageHolder;
        this.f$8 = atomicBoolean;
        this.f$9 = linkedHashMap;
    }

    @Override
    public final void run() {
        // The fields are final and set once, so every run passes the same objects.
        HandleIncomingMessageJob._lambda$fsAB1JSUjvJWmB01T7Jaa1T5Fgo(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9);
    }
}
