/*
 * Wraps one Features object read from the "features" JSON field and checks it after parsing.
 * validate hands the check to Features.validate and turns any RuntimeException into false,
 * including the NullPointerException raised when the field never arrived and features is null.
 * postProcess throws on false, so a missing or malformed features block fails the whole response
 * rather than yielding a half-built one.
 */
package com.path.server.path.response;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.ValidateIncoming;

import java.io.IOException;
import java.io.Serializable;

public class FeaturesResponse implements JsonSerializable, ValidateIncoming, RequiresPostProcessing, Serializable {
    public Features features;

    @Override
    public boolean validate() {
        try {
            return features.validate();
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public void postProcess() {
        if (!validate()) {
            throw new RuntimeException("Malformed response");
        }
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "features":
                features = parser.readObject(Features.class);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("features", features);
    }
}
