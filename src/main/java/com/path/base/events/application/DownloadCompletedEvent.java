/*
 * Result event for one download request that holds either the downloaded file or an error,
 * depending on which constructor is used; success is judged only by whether a file is present.
 */
package com.path.base.events.application;

import com.path.base.util.network.CachedDownloadUtil;
import com.path.base.util.network.DownloadUtil;

import java.io.File;

public class DownloadCompletedEvent {
    private final DownloadUtil.DownloadError downloadError;
    private final CachedDownloadUtil.DownloadRequest downloadRequest;
    private final File file;

    /**
     * Success form: the error is left null.
     */
    public DownloadCompletedEvent(CachedDownloadUtil.DownloadRequest downloadRequest, File file) {
        this.downloadRequest = downloadRequest;
        this.downloadError = null;
        this.file = file;
    }

    /**
     * Failure form: the file is null, so isSuccess returns false.
     */
    public DownloadCompletedEvent(CachedDownloadUtil.DownloadRequest downloadRequest, DownloadUtil.DownloadError downloadError) {
        this.downloadError = downloadError;
        this.downloadRequest = downloadRequest;
        this.file = null;
    }

    /**
     * Looks only at the file, so the success constructor given a null file also reports failure.
     */
    public boolean isSuccess() {
        return file != null;
    }

    public DownloadUtil.DownloadError getDownloadError() {
        return downloadError;
    }

    public CachedDownloadUtil.DownloadRequest getDownloadRequest() {
        return downloadRequest;
    }

    public File getFile() {
        return file;
    }
}
