/*
 * Reports the progress of a life import: a state, a completion percentage and a message. The
 * getters replace a missing state with none and a missing message with "". unparse writes through
 * those getters, so the serialized form never contains nulls for these two fields. setState
 * accepts a raw string and resolves it the same way parse does.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class LifeImportProgressResponse implements JsonSerializable, Serializable {
    private LifeImportProgressResponse.State state;
    private float percentage;
    private String message;

    public LifeImportProgressResponse.State getState() {
        return state == null ? LifeImportProgressResponse.State.none : state;
    }

    public float getPercentage() {
        return percentage;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "state":
                // none is passed as the fallback enum value, which is the same default that
                // getState and setState use.
                state = parser.getEnum(LifeImportProgressResponse.State.none);
                break;
            case "message":
                message = parser.getString();
                break;
            case "percentage":
                // The JSON number is read as a double and narrowed to float, so extra precision is
                // lost.
                percentage = (float) parser.getDouble();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("state", getState())
                .writeField("message", getMessage())
                .writeField("percentage", getPercentage());
    }


public enum State implements Serializable {
    none,
    calculating,
    running,
    complete
}

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    /**
     * Takes the state's name rather than the enum value and resolves it with none as the default,
     * so an unrecognised string leaves the state as none.
     */
    public void setState(String state) {
        this.state = JsonUtils.enumOf(state, LifeImportProgressResponse.State.none);
    }
}
