/*
 * Holds a Tumblr user's blog list and maps it to and from JSON through the parse and unparse
 * hooks, with a getter and setter over the same public field.
 */
package com.path.server.tumblr.model;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class TumblrUser implements JsonSerializable, Serializable {
    public List<TumblrBlog> blogs;

    /**
     * Only "blogs" is read, as a list of TumblrBlog objects. blogs stays null when the key is
     * missing.
     */
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "blogs":
                blogs = parser.readObjectList(TumblrBlog.class);
                return true;
        }
        return false;
    }

    /**
     * Writes blogs under the same key parse reads, so the two stay in step.
     */
    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("blogs", blogs);
    }

    public List<TumblrBlog> getBlogs() {
        return blogs;
    }

    /**
     * Stores the list by reference, with no copy.
     */
    public void setBlogs(List<TumblrBlog> blogs) {
        this.blogs = blogs;
    }
}
