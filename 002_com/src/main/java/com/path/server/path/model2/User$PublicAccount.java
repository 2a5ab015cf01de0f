package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * A level of 100 makes the owning user certified. Just having this object makes the user a public
 * account.
 */
public class User$PublicAccount implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1;
    public String createAt;
    public String description;
    public String url;
    public int level;

    @Override
    public boolean parse(Parser json) {
        switch (json.getName()) {
            case "created_at":
                createAt = json.getString();
                return true;
            case "description":
                description = json.getString();
                return true;
            case "url":
                url = json.getString();
                return true;
            case "level":
                level = json.getInt();
                return true;
            default:
                return false;
        }
    }


    @Override
    public void unparse(Unparser formatter) throws IOException {
        formatter
                .writeField("created_at", createAt)
                .writeField("description", description)
                .writeField("url", url)
                .writeField("level", level);
    }
}
