/*
 * Adds the "invite" list of numbers to the contacts response. parse checks that key first and
 * hands all other keys to ContactsResponse.parse, and unparse writes the list after the parent's
 * fields.
 */
package com.path.server.path.response2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Lists;

import java.io.IOException;
import java.util.List;

public class FindAndAddContactsResponse extends ContactsResponse {
    public List<String> numbersToInvite;

    /**
     * After the parent's linking step, a missing invite list becomes an empty one, so callers can
     * iterate it without a null check.
     */
    @Override
    public void postProcess() {
        super.postProcess();
        if (numbersToInvite == null) {
            numbersToInvite = Lists.newArrayList();
        }
    }

    @Override
    public boolean parse(Parser jp) throws IOException {
        switch (jp.getName()) {
            case "invite":
                numbersToInvite = jp.readStringList();
                return true;
        }
        return super.parse(jp);
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        super.unparse(unparser);

        unparser.writeField("invite", numbersToInvite);
    }
}
