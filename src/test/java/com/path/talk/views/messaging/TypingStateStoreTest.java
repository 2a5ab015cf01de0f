package com.path.talk.views.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.path.server.path.model2.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A conversation's typing entries are the chat's typing rows: one made for a user is counted and found by position. */
@RunWith(RobolectricTestRunner.class)
public class TypingStateStoreTest {
    @Test
    public void aNewTypingEntryIsARow() {
        TypingStateStore store = new TypingStateStore(1);
        Message typing = store.getOrCreateTyping("bob@chat.example");
        assertEquals(1, store.size());
        assertSame(typing, store.getMessage(0));
    }
}
