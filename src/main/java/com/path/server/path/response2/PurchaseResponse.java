/*
 * Carries a list of product ids under the JSON key "purchases". It reads and writes the ids as
 * plain strings, and it counts as valid once that key has been parsed.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.ValidateIncoming;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class PurchaseResponse implements JsonSerializable, ValidateIncoming, Serializable {
    public List<String> productsIds;

    @Override
    public boolean validate() {
        // A present but empty list still passes. Only a null list fails.
        return productsIds != null;
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "purchases":
                productsIds = parser.readStringList();
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("purchases", productsIds);
    }
}
