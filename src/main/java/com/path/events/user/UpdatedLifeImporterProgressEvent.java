package com.path.events.user;

import com.path.server.path.response2.LifeImportProgressResponse;

/**
 * Carries the life importer's progress; a null response means the fetch ended without data.
 */
public class UpdatedLifeImporterProgressEvent {
    private final LifeImportProgressResponse response;

    public UpdatedLifeImporterProgressEvent(LifeImportProgressResponse response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response != null;
    }

    public LifeImportProgressResponse getResponse() {
        return response;
    }

    public LifeImportProgressResponse getProgress() {
        return response;
    }
}
