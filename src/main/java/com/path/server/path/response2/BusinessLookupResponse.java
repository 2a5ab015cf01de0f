/*
 * Holds a looked-up business place and an error string read from the "error" field. postProcess
 * keeps the business only if it validates and then sets hoursFetched to true; otherwise it sets
 * business to null, so callers see either a validated place or none.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.io.Serializable;

public class BusinessLookupResponse implements JsonSerializable, RequiresPostProcessing, Serializable {

    public FoursquarePlace business;
    /**
     * Read from the JSON name "error" and written back under it; nothing else in this class acts
     * on it.
     */
    public String errorMessage;

    @Override
    public void postProcess() {
        if (business != null) {
            if (business.validate()) {
                business.hoursFetched = true;
            } else {
                business = null;
            }
        }
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "business":
                business = parser.readObject(FoursquarePlace.class);
                break;
            case "error":
                errorMessage = parser.getString();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("business", business)
                .writeField("error", errorMessage);
    }
}
