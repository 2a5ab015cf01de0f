/*
 * Receives the Custom Tabs service connection for a UrlPreviewHelper and fills in that helper's
 * client and session fields. On connect it warms the browser up and stores the client. It then
 * opens a main session, told that two fixed URLs may be launched soon, and a secondary session,
 * both using the helper's shared static callback. On disconnect only the main session is cleared.
 */
package com.path.base.util;

import android.content.ComponentName;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;

import com.path.common.util.Logger;

class ChromeServiceConnection extends android.support.customtabs.CustomTabsServiceConnection {

    final UrlPreviewHelper owner;

    ChromeServiceConnection(UrlPreviewHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        Logger.debug("# chrome onCustomTabsServiceConnected ComponentName:" + componentName);

        boolean status = customTabsClient.warmup(0L);
        owner.customTabsClient = customTabsClient;

        Logger.debug("# chrome warmup accepted:" + status);

        owner.session = customTabsClient.newSession(UrlPreviewHelper.customTabsCallback);
        if (owner.session != null) {
            owner.session.mayLaunchUrl(Uri.parse("http://youtube.com"), null, null);
            owner.session.mayLaunchUrl(Uri.parse("http://social-app.example"), null, null);
        }
        owner.secondarySession = customTabsClient.newSession(UrlPreviewHelper.customTabsCallback);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Logger.debug("# chrome onServiceDisconnected ComponentName:" + componentName);
        owner.session = null;
    }

}
