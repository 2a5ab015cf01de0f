/*
 * Carries a policy name and its value as two strings, read from and written to JSON under "policy"
 * and "value", with a readable toString.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class PositionPolicy implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;
    public String policy;
    public String value;

    /**
     * Any other key returns false and leaves both fields unchanged.
     */
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "policy":
                policy = parser.getString();
                return true;
            case "value":
                value = parser.getString();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("policy", policy).writeField("value", value);
    }

    @Override
    public String toString() {
        // Either field prints as null if it was never parsed.
        return "PositionPolicy{" +
                "policy='" + policy + '\'' +
                ", value='" + value + '\'' +
                '}';
    }


}
