/*
 * Custom Tabs callback that passes each extra callback and navigation event to the base class,
 * then logs its name or event code and its bundle at debug level.
 */
package com.path.base.util;

import android.os.Bundle;

import com.path.common.util.Logger;

final class ChromeCallback extends android.support.customtabs.CustomTabsCallback {

        @Override
        public void extraCallback(String callbackName, Bundle args) {
            super.extraCallback(callbackName, args);

            Logger.debug("# chrome extraCallback callbackName:" + callbackName + " args:" + args);
        }

        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            super.onNavigationEvent(navigationEvent, extras);

            Logger.debug("# chrome onNavigationEvent navigationEvent:" + navigationEvent + " extras:" + extras);
        }
    }
