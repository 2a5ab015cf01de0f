/*
 * A group of search results that share one type and source, as parsed from JSON. It holds a title,
 * whether more results can be loaded, a total item count and the list of items. Each entry under
 * "items" becomes an ExploreSearchItem built by readObjectList. startIndex is not read from JSON.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class ExploreSearchSection implements JsonSerializable, Serializable {
    public ExploreSearchType searchType;
    public ExploreSearchSource searchSource;
    public boolean moreable;
    public int startIndex;
    public String title;
    public List<ExploreSearchItem> searchItems;
    public int totalItemCount;

    @Override
    public boolean parse(Parser parser) {
        // Unknown keys return false. searchItems stays null until an "items" key arrives, and a
        // repeated key replaces the earlier value.
        switch(parser.getName()) {
            case "item_type":
                searchType = parser.getEnum(ExploreSearchType.class);
                return true;
            case "item_source":
                searchSource = parser.getEnum(ExploreSearchSource.class);
                return true;
            case "moreable":
                moreable = parser.getBoolean();
                return true;
            case "items":
                searchItems = parser.readObjectList(ExploreSearchItem.class);
                return true;
            case "title":
                title = parser.getString();
                return true;
            case "total_item_count":
                totalItemCount = parser.getInt();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // moreable and totalItemCount are not written, so after a write and a re-read they come
        // back as false and 0.
        unparser
                .writeField("item_type", searchType)
                .writeField("item_source", searchSource)
                .writeField("items", searchItems)
                .writeField("title", title);
    }
}
