package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Moment;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * The owner's recent moments at a place; this class is also Java-serializable.
 */
public class PlaceVisitInfoResponse$OwnerRecentVisits implements JsonSerializable, Serializable{
        public String userId;
        public List<Moment> moments;

        /**
         * The fixed serialVersionUID keeps stored instances readable while the class is changed in
         * compatible ways.
         */
        private static final long serialVersionUID = -3885182482280317887L;

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "moments":
                    moments = parser.readObjectList(Moment.class);
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("moments",moments);
        }
    }
