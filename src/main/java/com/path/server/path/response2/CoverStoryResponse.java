/*
 * Wraps one cover story object under the "coverstory" key for JSON reading and writing. parse
 * fills it from that key only and returns false for every other name, and unparse writes it back
 * under the same key.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Coverstory;

import java.io.IOException;

public class CoverStoryResponse implements JsonSerializable {
    public Coverstory coverstory;

    @Override
    public boolean parse(Parser jp) {
        switch (jp.getName()) {
            case "coverstory":
                coverstory = jp.readObject(Coverstory.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("coverstory", coverstory);
    }
}
