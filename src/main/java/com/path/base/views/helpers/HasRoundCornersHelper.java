/*
 * Lets an object expose its RoundCornersHelper, which forObject looks up.
 */
package com.path.base.views.helpers;

public interface HasRoundCornersHelper {
    public RoundCornersHelper getRoundCornersHelper();
}
