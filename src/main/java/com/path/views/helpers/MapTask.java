/*
 * Declares a single-method unit of deferred work, run through execute().
 */
package com.path.views.helpers;

interface MapTask {
    void execute();
}
