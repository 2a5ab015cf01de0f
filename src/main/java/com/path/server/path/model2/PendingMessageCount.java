package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

/**
 * Number of unread messages waiting for the user, as the server counts them.
 */
public class PendingMessageCount implements JsonSerializable {
    private int count;

    public int getCount() {
        return count;
    }

    @Override
    public boolean parse(Parser parser) {
        if ("count".equals(parser.getName())) {
            count = parser.getInt();
            return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("count", count);
    }
}
