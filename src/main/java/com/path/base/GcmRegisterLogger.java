package com.path.base;

import com.path.common.util.Logger;

/**
 * Log line of each GCM token registration sent to the API.
 */
class GcmRegisterLogger {
    static void log(String message) {
        Logger.info("%s", message);
    }
}
