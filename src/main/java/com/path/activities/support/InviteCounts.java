package com.path.activities.support;

/**
 * How many of the people picked for invites go by each way: a friend request inside the app, an
 * e-mail, an SMS, or another network.
 */
public class InviteCounts {
    public int totalCount;
    public int pathCount;
    public int emailCount;
    public int phoneCount;
    public int facebookCount;
    public int twitterCount;
    public int googleCount;
}
