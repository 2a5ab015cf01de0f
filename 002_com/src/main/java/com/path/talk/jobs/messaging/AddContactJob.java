package com.path.talk.jobs.messaging;

/**
 * Base of the chat job that adds a contact to the messaging roster. The dependency table lists it
 * among its injectable classes (its position there fixes the ids of the classes after it).
 */
public abstract class AddContactJob extends BaseChatJob {
    protected AddContactJob(Priority priority) {
        super(priority);
    }
}
