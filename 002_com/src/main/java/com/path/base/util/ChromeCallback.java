package com.path.base.util;

import android.os.Bundle;

import com.path.common.util.Logger;

/**
 * Custom tabs callback that only logs events after calling the base class.
 */
final class ChromeCallback extends android.support.b.a_2 {

        @Override
        public void a(String callbackName, Bundle args) {
            super.a(callbackName, args);

            Logger.debug("# chrome extraCallback callbackName:" + callbackName + " args:" + args);
        }

        @Override
        public void a(int navigationEvent, Bundle extras) {
            super.a(navigationEvent, extras);

            Logger.debug("# chrome onNavigationEvent navigationEvent:" + navigationEvent + " extras:" + extras);
        }
    }
