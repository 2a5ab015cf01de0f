/*
 * Represents a friend suggestion: its own id, a creation text, the ids of the suggester and the
 * suggested user, plus two User objects. parse and unparse cover only the four string fields and
 * never touch the two User objects. So validate, which requires suggester_id, suggested_id,
 * suggestion and suggester, returns true only after those User objects are assigned directly.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;

import java.io.IOException;
import java.io.Serializable;

public class FriendSuggestion implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 1L;

    public String suggested_id;
    public String id;
    public String created;
    public String suggester_id;
    public User suggestion;
    public User suggester;

    /**
     * The first null argument makes checkNotNull throw. Any RuntimeException is caught and turned
     * into false. Example: an object parsed from JSON with both ids set but no User objects
     * assigned returns false.
     */
    @Override
    public boolean validate() {
        try {
            Preconditions.checkNotNull(suggester_id);
            Preconditions.checkNotNull(suggested_id);
            Preconditions.checkNotNull(suggestion);
            Preconditions.checkNotNull(suggester);
            return true;
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()){
            case "suggested_id":
                suggested_id = parser.getString();
                return true;
            case "id":
                id = parser.getString();
                return true;
            // created is kept as raw text exactly as received; no date parsing happens here.
            case "created":
                created = parser.getString();
                return true;
            case "suggester_id":
                suggester_id = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("suggested_id", suggested_id)
                .writeField("id", id)
                .writeField("created", created)
                .writeField("suggester_id", suggester_id)
        ;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * These bean-style accessors expose the snake_case fields under camelCase names; the JSON keys
     * keep the snake_case form.
     */
    public String getSuggestedId() {
        return suggested_id;
    }

    public void setSuggestedId(String suggested_id) {
        this.suggested_id = suggested_id;
    }

    public String getSuggesterId() {
        return suggester_id;
    }

    public void setSuggesterId(String suggester_id) {
        this.suggester_id = suggester_id;
    }
}
