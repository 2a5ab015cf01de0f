/*
 * Lets an object read its own fields from a Parser and write them to an Unparser.
 */
package com.path.base.util.json;

import java.io.IOException;

public interface JsonSerializable {
    boolean parse(Parser parser) throws IOException;
    void unparse(Unparser unparser) throws IOException;
}
