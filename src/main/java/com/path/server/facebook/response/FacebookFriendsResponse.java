/*
 * Holds a Facebook friends list, parsed from a JSON "data" array or built from Graph SDK users,
 * with other fields such as error handled by the FacebookResponse base. process sorts the list by
 * name only when no error was parsed. getData refuses a null list, so callers should check for an
 * error first.
 */
package com.path.server.facebook.response;

import com.facebook.model.GraphUser;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.Bug;
import com.path.server.facebook.model.FacebookUser;

import java.io.IOException;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

public class FacebookFriendsResponse extends FacebookResponse {
    public List<FacebookUser> data;

    public FacebookFriendsResponse() {
    }

    /**
     * The friends of a Graph "me/friends" answer, each with its id and name.
     */
    public static FacebookFriendsResponse fromGraphObjectList(List<GraphUser> users) {
        FacebookFriendsResponse response = new FacebookFriendsResponse();
        response.data = new ArrayList<FacebookUser>();
        for (GraphUser user : users) {
            FacebookUser friend = new FacebookUser();
            friend.id = user.getId();
            // fullName is set directly here, so getFullName returns the Graph name instead of
            // joining first and last name.
            friend.fullName = user.getName();
            friend.firstName = user.getFirstName();
            friend.lastName = user.getLastName();
            response.data.add(friend);
        }
        return response;
    }

    public List<FacebookUser> getData() {
        if(this.data == null) {
            throw new Bug("Not expecting null data. Probably you should have checked if this was an error before calling getData.");
        } else {
            return this.data;
        }
    }

    public void process() {
        if(this.error == null){
            Collections.sort(this.getData(), FacebookUser.SORT_BY_NAME);
        }
    }

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName().hashCode()) {
            // If the hash matches but the name is not "data", control falls through to default and
            // the base class handles the field.
            case 3076010:
                if("data".equals(parser.getName())) {
                    this.data = parser.readObjectList(FacebookUser.class);
                    return true;
                }
            default:
                return super.parse(parser);
        }
    }

    @Override
    public void unparse(Unparser unparser)  throws IOException {
        super.unparse(unparser);
        unparser.writeField("data", this.data);
    }
}
