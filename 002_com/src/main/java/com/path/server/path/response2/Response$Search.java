package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

/**
 * Holds only the total result count of a search.
 */
public class Response$Search implements JsonSerializable {
        public int totalResults;
        @Override
        public boolean parse(Parser parser) {
            String name = parser.getName();
            switch (name) {
                // Stays 0 when the server sends no count.
                case "num_total_results": totalResults = parser.getInt(); break;
                default: return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser io) throws IOException {
            io.writeField("num_total_results", totalResults);
        }
    }
