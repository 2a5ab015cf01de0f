package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.util.List;

/**
 * Inner wrapper for the "seen_its" payload: it holds the users list under feed_views.
 */
public class Response$FeedViews implements JsonSerializable {
        public List<BaseResponse$SeenIt> users;

        @Override
        public boolean parse(Parser parser) {
            String name = parser.getName();
            switch(name) {
                case "users": users = parser.readObjectList(BaseResponse$SeenIt.class); break;
                // Returns false for unknown names so the parser can skip them.
                default: return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser io) throws IOException {
            io.writeField("users", users);
        }
    }
