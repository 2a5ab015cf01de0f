/*
 * Reads the "sections" key of an explore search reply into a list of search sections and writes
 * that list back under the same key. parse returns false for any other name.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.ExploreSearchSection;

import java.io.IOException;
import java.util.List;

public class ExploreSearchResponse implements JsonSerializable {
    public List<ExploreSearchSection> searchSections;

    @Override
    public boolean parse(Parser jp) {
        switch (jp.getName()) {
            case "sections":
                searchSections = jp.readObjectList(ExploreSearchSection.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("sections", searchSections);
    }
}
