package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Moment;

import java.io.IOException;
import java.util.List;

/**
 * A page of friends' moments at a place, together with the server's total count.
 */
public class PlaceVisitInfoResponse$FriendsPhotos implements JsonSerializable {
        public List<Moment> moments;
        /**
         * This is a primitive, so it is 0 when total_count is absent and cannot be told apart from
         * an actual zero.
         */
        public long totalCount;

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "moments":
                    moments = parser.readObjectList(Moment.class);
                    return true;
                case "total_count":
                    totalCount = parser.getLong();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
               .writeField("moments", moments)
               .writeField("total_count", totalCount)
            ;
        }
    }
