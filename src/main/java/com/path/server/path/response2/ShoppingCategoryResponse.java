/*
 * Reads a response whose only handled key, parent, holds a list of Category objects built with
 * readObjectList. Any other key makes parse return false, and unparse writes the list back under
 * the same key.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Category;

import java.io.IOException;
import java.util.List;

public class ShoppingCategoryResponse implements JsonSerializable {
    public List<Category> parent;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "parent":
                parent = parser.readObjectList(Category.class);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("parent", parent);
    }
}
