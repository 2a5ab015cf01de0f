/*
 * Holds a list of suggested Facebook users, with no parsing logic.
 */
package com.path.server.path.response;

import com.path.server.facebook.model.FacebookUser;

import java.util.List;

public class FacebookSuggestionsResponse {
    public List<FacebookUser> suggestions;
}
