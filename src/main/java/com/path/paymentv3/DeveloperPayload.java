/*
 * JSON payload attached to a billing purchase that records the product, the buyer's user id, a
 * local nanosecond timestamp and the store tracking parameters. toPayloadString writes it with
 * single-letter keys and drops the tracking parameters when the result is too long.
 * fromPayloadString reads it back through parse, which accepts both the short keys and the long
 * snake_case names.
 */
package com.path.paymentv3;

import com.path.base.controllers.StoreController;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.JsonUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;

import java.io.IOException;

public class DeveloperPayload implements JsonSerializable {
    private static final String JSON_TRACKING_PARAMS = "t";
    private static final String JSON_USER_ID = "u";
    private static final String JSON_LOCAL_TIMESTAMP_NANO = "l";
    private static final String JSON_PRODUCT_ID = "p";

    /**
     * Length limit in characters. A payload longer than this is reported and then written again
     * without trackingParams.
     */
    private static final int PAYLOAD_LIMIT = 256;
    public String productId, userId;
    public long localTimestampNanoseconds;
    public StoreController.TrackingParams trackingParams;

    public String toPayloadString() {
        String payload = JsonUtils.toJson(this);
        // The copy keeps every field except trackingParams, so the tracking data alone is lost.
        // The second serialization is returned as it is.
        if (payload.length() > PAYLOAD_LIMIT) {
            ErrorReporting.report("developer payload too long, will be trimmed !!! " + payload);
            // trim tracking params
            DeveloperPayload p2 = new DeveloperPayload();
            p2.productId = productId;
            p2.userId = userId;
            p2.localTimestampNanoseconds = localTimestampNanoseconds;
            p2.trackingParams = null;
            payload = JsonUtils.toJson(p2);
        }
        return payload;
    }

    /**
     * Any Throwable thrown while parsing is logged and turned into null, so callers must handle a
     * null payload.
     */
    public static DeveloperPayload fromPayloadString(String str) {
        try {
            return JsonUtils.fromJson(str, DeveloperPayload.class);
        } catch (Throwable t) {
            Logger.error(t, "error while parsing developer payload");
            return null;
        }
    }

    @Override
    public boolean parse(Parser parser) {
        // Returning false for an unknown name tells the parser that the field was not consumed.
        switch (parser.getName()) {
            case JSON_PRODUCT_ID:
            case "product_id":
                productId = parser.getString();
                return true;
            case JSON_LOCAL_TIMESTAMP_NANO:
            case "local_timestamp_nano":
                localTimestampNanoseconds = parser.getLong();
                return true;
            case JSON_TRACKING_PARAMS:
            case "tracking_params":
                trackingParams = parser.readObject(StoreController.TrackingParams.class);
                return true;
            case JSON_USER_ID:
            case "user_id":
                userId = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Only the short keys are written. The long names in parse only matter when a payload was
        // written with those names.
        unparser
            .writeField(JSON_LOCAL_TIMESTAMP_NANO, localTimestampNanoseconds)
            .writeField(JSON_USER_ID, userId)
            .writeField(JSON_TRACKING_PARAMS, trackingParams)
            .writeField(JSON_PRODUCT_ID, productId);
    }
}
