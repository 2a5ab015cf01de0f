/*
 * Reads a store catalog descriptor, a catalog object holding a url and a version. The response is
 * valid only when the catalog is present with a positive version and a non-blank url. Catalog also
 * builds identifier strings from these two values.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.ValidateIncoming;

import java.io.IOException;
import org.apache.commons.lang3.StringUtils;

public class StoreCatalogResponse implements JsonSerializable, ValidateIncoming {
    public StoreCatalogResponse.Catalog catalog;

    @Override
    public boolean validate() {
        return catalog != null && catalog.validate();
    }

    @Override
    public boolean parse(Parser parser) {
        String name = parser.getName();
        switch(name) {
            case "catalog": catalog = parser.readObject(StoreCatalogResponse.Catalog.class); break;
            default: return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser io) throws IOException {
        io.writeField("catalog", catalog);
    }

public static class Catalog implements JsonSerializable, ValidateIncoming {
        public String url;
        public int version;

        @Override
        public boolean validate() {
            // Version 0, which an int field also holds when the key is absent, counts as invalid.
            return version > 0 && StringUtils.isNotBlank(url);
        }

        public String createIdentifier() {
            // Joins version and url with a dash, so version 3 and url "u" give "3-u".
            return version + "-" + url;
        }

        /**
         * The identifier for one store language and QA mode, so a change of either counts as a new
         * catalog.
         */
        public String createIdentifier(String language, boolean qa) {
            // With language "en" and qa true, "3-u" becomes "3-u-en-qa"; with qa false there is no
            // suffix.
            return createIdentifier() + "-" + language + (qa ? "-qa" : "");
        }

        @Override
        public boolean parse(Parser parser) {
            String name = parser.getName();
            switch(name) {
                case "url": url = parser.getString(); break;
                case "version": version = parser.getInt(); break;
                default: return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser io) throws IOException {
            io.writeField("url", url).writeField("version", version);
        }
    }
}
