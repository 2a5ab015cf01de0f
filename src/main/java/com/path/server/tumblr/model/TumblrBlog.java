package com.path.server.tumblr.model;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * One blog of a Tumblr user: its short name and its title.
 */
public class TumblrBlog implements JsonSerializable, Serializable {
    private String name;
    private String title;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "name":
                name = parser.getString();
                return true;
            case "title":
                title = parser.getString();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("name", name).writeField("title", title);
    }
}
