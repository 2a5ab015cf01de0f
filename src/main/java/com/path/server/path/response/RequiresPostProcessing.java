/*
 * Declares postProcess, the hook responses use to check or finish parsed data.
 */
package com.path.server.path.response;

public interface RequiresPostProcessing {
    public void postProcess();
}
