/*
 * Lets a view expose its FitsSystemWindowsHelper, which forView looks up.
 */
package com.path.base.views.helpers;

public interface HasFitsSystemWindowsHelper {
    public FitsSystemWindowsHelper getFitsSystemWindowsHelper();
}
