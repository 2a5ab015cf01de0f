package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

/**
 * One past step of an invite: state and method at a given time, with the destination used.
 */
public class Invite$History implements JsonSerializable, DisableProguard, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 1L;
    public Invite$State state;
    public Invite$Method method;

    public String destination;

    public Date created;

    @Override
    public boolean validate() {
        try {
            if(method == null || method == Invite$Method.unknown) {
                throw new RuntimeException();
            }
        } catch(RuntimeException r) {
            return false;
        }
        return true;
    }

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "state":
                state = parser.getEnum(Invite$State.unknown);
                return true;
            case "method":
                method = parser.getEnum(Invite$Method.unknown);
                return true;
            case "created":
                // Seconds to milliseconds, rounded down: 12.3456 s gives 12345 ms.
                created = new Date((long)Math.floor(parser.getDouble() * 1000.0));
                return true;
            case "destination":
                destination = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("state",state)
                .writeField("method",method)
                .writeField("destination",destination)
                .writeField("created",created == null ? null : created.getTime() / 1000.0d);
    }
}
