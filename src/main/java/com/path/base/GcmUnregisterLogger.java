package com.path.base;

import com.path.common.util.Logger;

/**
 * Log line of each GCM token unregistration sent to the API.
 */
class GcmUnregisterLogger {
    static void log(String message) {
        Logger.info("%s", message);
    }
}
