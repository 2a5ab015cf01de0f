/*
 * Holds the users a receiver-creation call produced, filled by forUsers or by assignment, and
 * postProcess rejects the response when that list is null or empty.
 */
package com.path.server.path.response;

import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Preconditions;
import com.path.server.path.model2.User;

import java.util.Collections;
import java.util.List;

public class CreateReceiversResponse implements RequiresPostProcessing {

    public List<User> receivers;

    public static CreateReceiversResponse forUsers(User... users) {
        CreateReceiversResponse r = new CreateReceiversResponse();
        r.receivers = Lists.newArrayList();
        // Collections.addAll adds each element to the new list, so later changes to the caller's
        // array don't change receivers.
        Collections.addAll(r.receivers, users);
        return r;
    }

    @Override
    public void postProcess() {
        Preconditions.checkNotNull(receivers);
        if (receivers.isEmpty()) {
            throw new RuntimeException("No elements in the response field 'receivers'");
        }
    }
}
