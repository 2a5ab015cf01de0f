/*
 * Carries a list of sentences under the JSON key "sentences", read and written under the same
 * name. parse refuses other keys by returning false.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.model.Sentence;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class SentencesResponse implements JsonSerializable, Serializable {
    public List<Sentence> sentences;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "sentences":
                sentences = parser.readObjectList(Sentence.class);
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes whatever list is held, whether it was parsed or set directly.
        unparser.writeField("sentences", sentences);
    }
}
