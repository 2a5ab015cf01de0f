package com.path.server.path.model2;

/**
 * Friend-finder flow variants, each tied to the string the server sends for it.
 */
public enum Features$Nux$FriendFinderFlow {
    CONFIRM_POPUP("confirm"),
    UNDO_POPUP("undo"),
    INVITE_X("invite_x"),
    ;

    String val;
    Features$Nux$FriendFinderFlow(String val) { this.val = val; }


}
