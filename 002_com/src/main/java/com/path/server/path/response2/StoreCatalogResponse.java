package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.ValidateIncoming;

import java.io.IOException;

/**
 * Top-level store catalog reply. It is valid only when a catalog is present and passes its own
 * checks.
 */
public class StoreCatalogResponse implements JsonSerializable, ValidateIncoming {
    public StoreCatalogResponse$Catalog catalog;

    @Override
    public boolean validate() {
        // A missing "catalog" key fails validation instead of throwing.
        return catalog != null && catalog.validate();
    }

    @Override
    public boolean parse(Parser parser) {
        String name = parser.getName();
        switch(name) {
            case "catalog": catalog = parser.readObject(StoreCatalogResponse$Catalog.class); break;
            default: return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser io) throws IOException {
        io.writeField("catalog", catalog);
    }
}
