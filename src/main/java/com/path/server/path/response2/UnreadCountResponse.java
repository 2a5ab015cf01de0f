/*
 * Wraps a single unread count that parse reads from the count entry and unparse writes back, with
 * a getter and setter for code that builds or reads it directly.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public  class UnreadCountResponse   implements JsonSerializable  {

    private int count;

    public UnreadCountResponse() {
    }
    
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "count":
                count = parser.getInt();
                return true;
        }
        // Any other entry name returns false and count keeps its value, zero if never set.
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser . writeField("count", count);

    }

}
