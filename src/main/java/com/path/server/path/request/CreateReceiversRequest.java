/*
 * Builds a request that holds a list of receivers, each filled in through chained with-setters
 * that return the same Receiver. The no-arg constructor starts with an empty list, which callers
 * can grow through getReceivers because it returns the field itself. The one-arg constructor
 * starts the list with one receiver.
 */
package com.path.server.path.request;

import com.path.common.util.BaseModel;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Preconditions;

import java.util.List;

public class CreateReceiversRequest extends BaseModel {
    private final List<Receiver> receivers = Lists.newArrayList();

    public CreateReceiversRequest() {

    }

    public CreateReceiversRequest(final Receiver receiver) {
        receivers.addAll(Lists.newArrayList(receiver));
    }

    public List<Receiver> getReceivers() {
        return receivers;
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static class Receiver extends BaseModel {
        public List<String> email;
        public String first_name;
        public String last_name;
        public String path_id;

        public Receiver() {

        }

        /**
         * Rejects a null or empty list and stores the given list itself, not a copy.
         */
        public Receiver withEmails(final List<String> emails) {
            Preconditions.checkNotNull(emails);
            Preconditions.checkArgument(!emails.isEmpty());
            this.email = emails;
            return this;
        }

        /**
         * Wraps a single non-null address in a one-element list, so it goes through the same
         * checks as withEmails.
         */
        public Receiver withEmail(final String email) {
            Preconditions.checkNotNull(email);
            return withEmails(Lists.newArrayList(email));
        }

        public Receiver withFirstName(final String firstName) {
            Preconditions.checkNotNull(firstName);
            this.first_name = firstName;
            return this;
        }

        public Receiver withLastName(final String lastName) {
            // Last name is allowed to be null.
            this.last_name = lastName;
            return this;
        }

        /**
         * Unlike the first name, the id is stored without a null check.
         */
        public Receiver withPathId(final String pathId) {
            this.path_id = pathId;
            return this;
        }
    }
}
