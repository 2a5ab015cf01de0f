package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class Moment$Repath implements JsonSerializable, Serializable
{
    /**
     * Changing this value stops earlier serialized instances from being deserialized.
     */
    private static final long serialVersionUID = -2081728843892029729L;

    /**
     * The JSON "id" and "user_id" keys refer to the original moment and its author.
     */
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName())
        {
            case "shared":
                shared = parser.getBoolean();
                return true;

            case "user_id":
                originUserId = parser.getString();
                return true;

            case "id":
                originMomentId = parser.getString();
                return true;
        }
        return false;
    }

    @Override

    public void unparse(Unparser unparser)  throws IOException {
        unparser.writeField("id", originMomentId)
                .writeField("shared", shared)
                .writeField("user_id", originUserId);
    }

    public boolean shared;
    public String originUserId;
    public String originMomentId;
}
