package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.util.List;

/**
 * Wraps seen-its as {"feed_views": {"users": [...]}}, the nested shape used by the "seen_its" key.
 */
public class Response$SeenIts implements JsonSerializable {
        public Response$FeedViews feedViews;
        public static Response$SeenIts create(List<BaseResponse$SeenIt> users) {
            // Returns null for a null list, which unparse then writes as an absent or null field.
            if (users != null) {
                Response$SeenIts output = new Response$SeenIts();
                output.feedViews = new Response$FeedViews();
                // The wrapper shares the caller's list rather than copying it.
                output.feedViews.users = users;
                return output;
            } else {
                return null;
            }
        }

        @Override
        public boolean parse(Parser parser) {
            String name = parser.getName();
            switch(name) {
                case "feed_views": feedViews = parser.readObject(Response$FeedViews.class); break;
                default: return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser io) throws IOException {
            io.writeField("feed_views", feedViews);
        }
    }
