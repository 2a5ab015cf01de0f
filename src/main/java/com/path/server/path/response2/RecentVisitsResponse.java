/*
 * Holds recent visit moments together with a map of places keyed by string. Both are read from the
 * "moments" and "places" keys and written back under the same names. No validation or
 * post-processing applies.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class RecentVisitsResponse implements JsonSerializable {
    
    public List<Moment> moments;
    public Map<String, FoursquarePlace> places;
    
    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case("moments"):
                moments = parser.readObjectList(Moment.class);
                return true;
            
            case("places"):
                places = parser.readObjectMap(FoursquarePlace.class);
                return true;
        }
        // Any other key is reported as not consumed by returning false.
        return false;
    }
    
    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("moments", moments).writeField("places", places);
        return;
    }
    
}
