/*
 * Stand-in for the Facebook SDK (3.x session API and 4.x login API, one com.facebook package; not usable here): no Facebook app, login dialog or Graph server is reached, so nobody is ever signed in by the SDK itself. A Graph user.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getName();

    String getFirstName();

    String getLastName();
}
