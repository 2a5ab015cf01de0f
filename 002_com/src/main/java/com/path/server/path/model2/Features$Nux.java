package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * New-user flow settings. Each default applies when its key is absent.
 */
public class Features$Nux implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isFamilyFriendsEnabled = true;

    public int maxAutoCheckedContacts = 150;

    /**
     * A very large default that in effect means no display limit.
     */
    public int maxContactsDisplayed = 1000000;

    public boolean autocheckInvitesEnabled = true;

    public boolean autocheckFriendsEnabled = false;

    public Features$Nux$FriendFinderFlow friendFinderFlow = null;

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "family_friends_enabled":
                isFamilyFriendsEnabled = parser.getBoolean();
                return true;
            case "max_auto_checked_contacts":
                maxAutoCheckedContacts = parser.getInt();
                return true;
            case "autocheck_friends_enabled":
                autocheckFriendsEnabled = parser.getBoolean();
                return true;
            case "autocheck_invites_enabled":
                autocheckInvitesEnabled = parser.getBoolean();
                return true;
            case "max_contacts_to_display":
                maxContactsDisplayed = parser.getInt();
                return true;
            // An unrecognised string leaves friendFinderFlow at its previous value, null by
            // default.
            case "friend_finder_flow":
                String str = parser.getString();
                for (Features$Nux$FriendFinderFlow v : Features$Nux$FriendFinderFlow.values()) {
                    if (v.val.equals(str)) {
                        friendFinderFlow = v;
                        break;
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("autocheck_friends_enabled", autocheckFriendsEnabled)
                .writeField("max_contacts_to_display", maxContactsDisplayed)
                .writeField("autocheck_invites_enabled", autocheckInvitesEnabled)
                .writeField("family_friends_enabled", isFamilyFriendsEnabled)
                .writeField("max_auto_checked_contacts", maxAutoCheckedContacts)
                .writeField("friend_finder_flow", friendFinderFlow != null ? friendFinderFlow.val : null);
    }
}
