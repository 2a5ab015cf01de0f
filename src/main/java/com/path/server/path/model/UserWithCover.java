/*
 * A User with an extra cover and type. parse checks these two keys first and passes every other
 * name to User, and unparse writes them before User's own fields.
 */
package com.path.server.path.model;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.User;

import java.io.IOException;

public final class UserWithCover extends User {

    /**
     * Transient, so Java serialization skips both fields, but unparse still writes them as JSON.
     */
    public transient Cover cover;
    public transient String type;

    public UserWithCover() {
        super();
    }

    @Override
    public boolean parse(Parser parser) {
        if ("cover".equals(parser.getName())) {
            cover = parser.readObject(Cover.class);
            return true;
        }
        if ("type".equals(parser.getName())) {
            type = parser.getString();
            return true;
        }
        return super.parse(parser);
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("cover", cover);
        unparser.writeField("type", type);
        super.unparse(unparser);
    }
}
