package com.path.internaluri.providers.app;

/**
 * The type string is the link segment. It can differ from the constant name:
 * CONTACTS_CONVERSATIONS uses "other_conversations" and PLACES_TAB uses "places".
 */
public enum LaunchAppScreenUri$AppScreenType {
    SETTING_ACCOUNT("setting_account"),
    SETTINGS("settings"),
    FRIENDS_DRAWER("friends_drawer"),
    MESSAGING("messaging"),
    INVITE_FRIENDS("invite_friends"),
    SKINNY_INVITES("skinny_invites"),
    FIND_FRIENDS("find_friends"),
    CHOOSER("chooser"),
    FRIEND_REQUESTS("friend_requests"),
    MANAGE_OUTGOING_REQUESTS("manage_outgoing_requests"),
    CONTACTS_CONVERSATIONS("other_conversations"),
    LIFE_IMPORTER("life_importer"),
    WELCOME_SCREEN("welcome_screen"),
    SIGNUP_FORM("signup_form"),
    STICKER_REORDERING("sticker_reordering"),
    FRIENDS_LIST("friends_list"),
    ACTIVITY_LIST("activity_list"),
    EXPLORE_LIST("explore_list"),
    PLACES_TAB("places"),
    SHOP("shop"),
    SELECT_CHATROOM("select_chatroom"),
    SETTING_OPEN_ACCOUNT("setting_open_account"),
    SETTING_BACKUP("setting_backup"),
    ;

    /**
     * Linear, case-sensitive match on the type string. Returns null for unknown input and for
     * null, since equals on a null argument is false.
     */
    public static LaunchAppScreenUri$AppScreenType fromTypeString(String s) {
        for(LaunchAppScreenUri$AppScreenType value : LaunchAppScreenUri$AppScreenType.values()) {
            if(value.typeString.equals(s)) {
                return value;
            }
        }
        return null;
    }

    private final String typeString;
    LaunchAppScreenUri$AppScreenType(String typeString) {
        this.typeString = typeString;
    }

    public String getTypeString() {
        return this.typeString;
    }
}
