/*
 * Serializable JSON model holding a string id, the sentence text and an integer frequency.
 */
package com.path.model;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class Sentence implements JsonSerializable, Serializable {
    public String id;
    public String sentence;
    public int frequency;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "id":
                id = parser.getString();
                return true;

            case "sentence":
                sentence = parser.getString();
                return true;

            case "frequency":
                frequency = parser.getInt();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Uses the same field names as parse, so written output reads back into the same values.
        unparser
                .writeField("id", id)
                .writeField("sentence", sentence)
                .writeField("frequency", frequency);
    }
}
