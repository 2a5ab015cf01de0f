/*
 * Identifies one receiver to delete and turns it into a single-entry parameter map. Instances come
 * only from forPathId, which rejects a null id.
 */
package com.path.server.path.request;

import com.path.common.util.BaseModel;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Preconditions;

import java.util.Map;

public class DeleteReceiverRequest extends BaseModel {
    private final String email;
    private final String pathId;

    public static DeleteReceiverRequest forPathId(final String id) {
        Preconditions.checkNotNull(id);
        return new DeleteReceiverRequest(null, id);
    }

    private DeleteReceiverRequest(final String email, final String pathId) {
        this.email = email;
        this.pathId = pathId;
    }

    /**
     * An email, when set, takes precedence and is sent as "email"; otherwise the path id is sent
     * as "user_id".
     */
    public Map<String, Object> toParams() {
        if (email != null) {
            return ImmutableMap.<String, Object>builder().put("email", email).build();
        } else {
            return ImmutableMap.<String, Object>builder().put("user_id", pathId).build();
        }
    }
}
