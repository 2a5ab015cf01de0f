package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Friends who visited a place, a total count, and check-in counts keyed by id.
 */
public class PlaceVisitInfoResponse$VisitedFriends implements JsonSerializable {
        public List<String> friendIds;
        /**
         * Defaults to 0 when total_count is absent.
         */
        public long totalCount;
		public Map<String, Integer> checkinCount;

        @Override
        public boolean parse(Parser parser) throws IOException {
            switch (parser.getName()) {
                case "friend_ids":
                    friendIds = parser.readStringList();
                return true;
                case "total_count":
                    totalCount = parser.getLong();
                    return true;
                case "checkin_count":
					// Values are Integer objects, so a key that is not in the map returns null,
					// not 0.
					checkinCount = parser.readIntegerMap();
				    return true;
                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
               .writeField("friend_ids", friendIds)
               .writeField("total_count", totalCount)
			   .writeField("checkin_count",checkinCount)
            ;
        }
    }
