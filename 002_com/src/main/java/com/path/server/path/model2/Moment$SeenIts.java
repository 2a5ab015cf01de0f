package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class Moment$SeenIts implements JsonSerializable, Serializable{
    private static final long serialVersionUID = 1;

    /**
     * Read into a primitive int, so a missing "total" stays 0.
     */
    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "total":
                total = parser.getInt();
                return true;

            case "users":
                users = parser.readStringList();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("total", total).writeField("users", users);
    }

    /**
     * Returns null if either argument is null, so a partial instance is never built.
     */
    public static Moment$SeenIts create(Integer total, List<String> users) {
        if (total == null || users == null) return null;
        Moment$SeenIts seenIts = new Moment$SeenIts();
        seenIts.total = total;
        seenIts.users = users;
        return seenIts;
    }

    /**
     * This is the count from the JSON and may differ from users.size().
     */
    public int total;
    public List<String> users;
}
