/*
 * Holds two string values that are read from and written to JSON through the project's
 * Parser/Unparser pair, and that can also go through Java serialization.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class YoutubeLanding implements JsonSerializable, Serializable {
    public String sdk;
    public String web;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "sdk": {
                this.sdk = parser.getString();
                return true;
            }
            // The JSON key "webview" fills the field web, so the key and the field name differ;
            // unparse writes the value back under the same key.
            case "webview": {
                this.web = parser.getString();
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("sdk", sdk).writeField("webview", web);
    }
}
