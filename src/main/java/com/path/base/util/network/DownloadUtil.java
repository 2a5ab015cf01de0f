/*
 * Downloads URLs into managed temp files and passes each result to every caller waiting on the
 * same URL. downloadFile records a DownloadRequest in downloadRequests under its URL and enqueues
 * a DownloadUrlJob. The job first tries to reuse a file recorded in downloadedMap; otherwise it
 * streams the URL into a new temp file. While streaming, the job calls onDownloadProgress and then
 * either onDownload or onDownloadError, which look up the requests for that URL and notify them
 * inside a Runnable passed to ThreadUtil.post2. Each DownloadRequest holds its listener weakly and
 * delivers at most one success or error, after which progress reports are dropped.
 */
package com.path.base.util.network;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.R;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.base.util.ThreadUtil;
import com.path.common.util.FileUtils2;
import com.path.common.util.HmacSha1Util;
import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@Deprecated
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";

    /**
     * Created eagerly with the class, and the constructor is private, so every caller shares this
     * one instance and its pair of maps.
     */
    private static final DownloadUtil sInstance = new DownloadUtil();

    /**
     * Maps a URL to the requests still waiting on it. The first request for a URL creates the
     * entry, and onDownload or onDownloadError removes it as a whole, so requests added after that
     * start a fresh list.
     */
    private final Map<String, List<DownloadRequest>> downloadRequests;
    /**
     * Maps a URL to the ManagedTempFile id of its last completed download, so jobs can hand out an
     * existing file instead of downloading again. An entry is dropped on a download error, or when
     * a job finds the file missing or empty. Access is guarded by locking this map itself.
     */
    final HashMap<String, String> downloadedMap;
    /**
     * Target number of progress reports per download. The step size is the content length divided
     * by this, so a 1,000,000-byte body reports after roughly every 100,000 bytes.
     */
    static final int PROGRESS_STEPS = 10;

    private DownloadUtil() {
        this.downloadRequests = new HashMap<String, List<DownloadRequest>>();
        this.downloadedMap = new HashMap<String, String>();
    }

    public static DownloadUtil getInstance() {
        return sInstance;
    }

    /**
     * Appends to the existing list when the URL already has waiting requests, so one completed
     * download notifies all of them.
     */
    private synchronized void addDownloadListener(DownloadRequest downloadRequest) {
        List<DownloadRequest> downloadRequestList = downloadRequests.get(downloadRequest.url);
        if (downloadRequestList == null) {
            downloadRequestList = new LinkedList<DownloadRequest>();
            downloadRequests.put(downloadRequest.url, downloadRequestList);
        }
        downloadRequestList.add(downloadRequest);
    }

    public void downloadFile(String url, DownloadListener listener) {
        downloadFile(url, listener, null);
    }

    /**
     * Start the download
     *
     * @param url           url to download
     * @param downloadListener listener to be notified on progress, result
     * @param outputTitle   title of the request
     */
    public synchronized void downloadFile(final String url, DownloadListener downloadListener, String outputTitle) {
        // Null headers means the connection gets no extra request properties.
        downloadFile(url, downloadListener, outputTitle, null);
    }

    /**
     * The request is registered before its job is enqueued so the job's progress and completion
     * callbacks can find it. Every call enqueues its own job, even while one for the same URL is
     * pending; those jobs share the group id from createGroupId. If a second request's job runs
     * after the first download finished, it finds the file id in downloadedMap, and the notified
     * flag drops the duplicate success that onDownload already delivered.
     */
    public synchronized void downloadFile(final String url, DownloadListener downloadListener, String outputTitle,
                                             Map<String, String> headers) {
        final DownloadRequest request =
                new DownloadRequest(url, outputTitle, downloadListener, headers);

        addDownloadListener(request);
        NormalJobManager.getInstance().addJob(new DownloadUrlJob(request));
    }

    /**
     * The file id is recorded before the waiting list is taken, so any later job for this URL can
     * reuse the file. The list is removed from the map, so no later addDownloadListener call
     * appends to it, and the posted Runnable can iterate it without a copy.
     */
    final synchronized void onDownload(final String url, final ManagedTempFile file) {
        synchronized (downloadedMap) {
            downloadedMap.put(url, file.getId());
        }
        final List<DownloadRequest> requestList;
        synchronized (downloadRequests) {
            requestList = downloadRequests.get(url);
            downloadRequests.remove(url);
        }
        // Nothing is posted when no request is waiting on this URL.
        if (requestList == null) return;

        ThreadUtil.post2(new Runnable() {
            @Override
            public void run() {
                if (requestList != null) {
                    for (DownloadRequest request : requestList) {
                        // Every waiting request receives the same temp-file Uri, delivered
                        // synchronously inside the posted Runnable.
                        request.onSuccess(file.getUri());
                    }
                }
            }
        });
    }

    /**
     * Unlike on completion, the list stays in the map and can still grow through
     * addDownloadListener. A copy is therefore taken under the map's lock for the posted Runnable
     * to iterate. A null list is still posted, and the Runnable then does nothing.
     */
    final synchronized void onDownloadProgress(String url, final int bytesWritten, final int contentLength) {
        final List<DownloadRequest> requestList;

        synchronized (downloadRequests) {
            List<DownloadRequest> current = downloadRequests.get(url);
            requestList = current == null ? null : new LinkedList<DownloadRequest>(current);
        }
        ThreadUtil.post2(new Runnable() {
            @Override
            public void run() {
                if (requestList != null) {
                    for (DownloadRequest request : requestList) {
                        request.onProgress(bytesWritten, contentLength, false);
                    }
                }
            }
        });
    }

    final synchronized void onDownloadError(String url, final DownloadError errorType) {
        synchronized (downloadedMap) {
            // Clearing the cached id makes the next job for this URL download again rather than
            // reuse an earlier file.
            downloadedMap.remove(url);
        }
        final List<DownloadRequest> requestList;
        synchronized (downloadRequests) {
            // Waiting requests are taken and removed in one step, so each gets this error once and
            // later requests start a new list.
            requestList = downloadRequests.get(url);
            downloadRequests.remove(url);
        }
        if (requestList == null) return;
        ThreadUtil.post2(new Runnable() {
            @Override
            public void run() {
                if (requestList != null) {
                    for (DownloadRequest request : requestList) {
                        request.onError(errorType);
                    }
                }
            }
        });
    }

    @SuppressWarnings("unused")
    private void deleteFile(Uri fileURI) {
        try {
            new File(fileURI.getPath()).delete();
        } catch (Exception e) {
            // do nothing.
        }
    }

    /**
     * Jobs for the same URL get the same group id: the prefix plus the first six characters of
     * HmacSha1Util.hexEncodeUtf8(url). A null URL yields the bare prefix.
     */
    static String createGroupId(String url) {
        return "file_download_"+(url == null ? "" : HmacSha1Util.hexEncodeUtf8(url).substring(0, 6));
    }

    /**
     * Each constant pairs a numeric id with a string resource that callers can fetch through
     * getMessage.
     */
    public enum DownloadError {
        CANNOT_RESUME(1008, R.string.download_error_cannot_resume),
        DEVICE_NOT_FOUND(1007, R.string.download_error_device_not_found),
        FILE_ALREADY_EXISTS(1009, R.string.download_error_file_already_exists),
        FILE_ERROR(1001, R.string.download_error_file_error),
        HTTP_DATA_ERROR(1004, R.string.download_error_http_data_error),
        INSUFFICIENT_SPACE(1006, R.string.download_error_insufficient_space),
        TOO_MANY_REDIRECTS(1005, R.string.download_error_too_many_redirects),
        UNHANDLED_HTTP_CODE(1002, R.string.download_error_unhandled_http_code),
        UNKNOWN(1000, R.string.download_error_unknown),
        CANNOT_START(1, R.string.download_error_could_not_start_download),
        USER_CANCEL(2, R.string.download_error_user_cancel);

        private int id;
        /**
         * Android string resource id, not the text itself.
         */
        private int message;
        private DownloadError(int id, int message) {
            this.id = id;
            this.message = message;
        }

        public int getId() {
            return id;
        }

        public int getMessage() {
            return message;
        }

        /**
         * Scans every constant in turn. An id that matches none, such as 5, maps to UNKNOWN rather
         * than null.
         */
        public static DownloadError getById(int id) {
            for (DownloadError downloadError : DownloadError.values()) {
                if (downloadError.id == id) {
                    return downloadError;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Callback for one request. Only onSuccess and onError must be implemented; onProgress does
     * nothing unless overridden.
     */
    public static abstract class DownloadListener {

        /**
         * 25 minutes in milliseconds, which is 1,500,000.
         */
        public static final int DEFAULT_EXPIRE__TIME = 25 * 60 * 1000;

        public abstract void onSuccess(Uri tmpFileUri);
        /**
         *
         * @param progress bytes downloaded so far
         * @param max total content length
         */
        public void onProgress(int progress, int max) {};
        public abstract void onError(DownloadError error);

        /**
         * Used as the lifetime when the job creates a temp file, and as the extension when it
         * reuses one.
         */
        public int getExpireDuration() {
            return DEFAULT_EXPIRE__TIME;
        }
    }

    /**
     * One caller's interest in a URL. The listener is held through a WeakReference, so a pending
     * download does not keep it alive; once it is collected, callbacks are silently skipped. The
     * notified flag, set by the first onSuccess or onError, turns every later success, error or
     * progress call into a no-op.
     */
    class DownloadRequest {
        String url;
        WeakReference<DownloadListener> weakListener;
        String title;
        Map<String, String> headers;
        boolean notified;

        public DownloadRequest(String url, String title, DownloadListener listener, Map headers) {
            this.url = url;
            this.weakListener = new WeakReference<DownloadListener>(listener);
            this.title = title;
            this.headers = headers;
            this.notified = false;
        }

        final synchronized void onSuccess(Uri uri) {
            onSuccess(uri, false);
        }

        /**
         * With async true the listener call is handed to ThreadUtil.post2; otherwise it runs on
         * the calling thread. notified is set before the listener is looked up, so a collected
         * listener still counts as notified.
         */
        final synchronized void onSuccess(final Uri uri, boolean async) {
            if (notified) {
                Logger.info("%s this request has already been notified", TAG);
                return;
            }
            notified = true;
            final DownloadListener listener = weakListener.get();
            if (listener != null) {
                if (async) {
                    ThreadUtil.post2(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(uri);
                        }
                    });
                } else {
                    listener.onSuccess(uri);
                }
            }
        }

        final void onError(DownloadError errorType) {
            onError(errorType, false);
        }

        /**
         * Mirrors onSuccess: the first of success or error wins, and any later error is ignored
         * without logging.
         */
        final synchronized void onError(final DownloadError errorType, boolean async) {
            if (notified) {
                return;
            }
            notified = true;
            final DownloadListener listener = weakListener.get();
            if (listener != null) {
                if (async) {
                    ThreadUtil.post2(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(errorType);
                        }
                    });
                } else {
                    listener.onError(errorType);
                }
            }
        }

        /**
         * Skipped once success or error has been delivered. The owning class passes async false
         * because it already calls this from inside a posted Runnable.
         */
        public void onProgress(final int bytesWritten, final int contentLength, boolean async) {
            if (notified) {
                return;
            }
            final DownloadListener listener = weakListener.get();
            if (listener != null) {
                if (async) {
                    ThreadUtil.post2(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(bytesWritten, contentLength);
                        }
                    });
                } else {
                    listener.onProgress(bytesWritten, contentLength);
                }
            }
        }
    }

    /**
     * Serves one DownloadRequest, either from a cached file or by downloading. Completion and
     * streaming errors go through the owning DownloadUtil to every request for the URL. Failures
     * before streaming go only to this request.
     */
    class DownloadUrlJob extends PathBaseJob {
        private final DownloadRequest downloadRequest;

        protected DownloadUrlJob(DownloadRequest downloadRequest) {
            super(new JobParamsBuilder(JobPriority.USER_FACING)
                    .groupBy(DownloadUtil.createGroupId(downloadRequest.url)));
            this.downloadRequest = downloadRequest;
        }

        @Override
        public void onAdded() {
        }

        @Override
        public void onRun() {
            try {
                // A collected listener means nobody wants the result, so the job ends without any
                // callback or download.
                DownloadListener listener = downloadRequest.weakListener.get();
                if (listener == null) {
                    return;
                }
                int expireDuration = listener.getExpireDuration();
                // The lock on downloadedMap is held while the file is checked and forwarded, so
                // onDownload and onDownloadError cannot change the entry in the meantime.
                synchronized (DownloadUtil.this.downloadedMap) {
                    String mtfId = DownloadUtil.this.downloadedMap.get(downloadRequest.url);
                    if (StringUtils.isNotBlank(mtfId)) {
                        Logger.info("%s found mtfId in downloaded list, if file exists, we'll forward it", TAG);
                        ManagedTempFile mtf = ManagedTempFileUtil.getInstance().getFileById(mtfId);
                        File f = (mtf == null ? null : mtf.getFile());
                        // A reused file must still exist and be non-empty. Its expiry is pushed
                        // out by this listener's duration before the Uri is delivered
                        // asynchronously.
                        if (f != null && f.exists() && f.length() > 0) {
                            ManagedTempFileUtil.getInstance().extendFile(mtf, expireDuration);
                            downloadRequest.onSuccess(mtf.getUri(), true);
                            return;
                        } else {
                            // The stale id is removed so the download that follows can record a
                            // fresh one.
                            DownloadUtil.this.downloadedMap.remove(downloadRequest.url);
                        }
                    }
                }

                startDownload(downloadRequest);
            } catch (Exception e) {
                // Only this request gets the error; other requests for the same URL are not told.
                downloadRequest.onError(DownloadError.HTTP_DATA_ERROR, true);
            }
        }

        @Override
        protected int getRetryLimit() {
            // Allows two retries, and shouldReRunOnThrowable accepts every throwable.
            return 2;
        }

        @Override
        protected boolean shouldReRunOnThrowable(Throwable throwable) {
            return true;
        }

        @Override
        protected void onCancel() {

        }

        /**
         * The temp file's type comes from the URL's extension, so ".../a.jpg" gives "jpg". If
         * temp-file creation fails, managedTempFile stays null and FILE_ERROR goes synchronously
         * to this request only.
         */
        protected void startDownload(DownloadRequest downloadRequest) {
            String extension;
            ManagedTempFile managedTempFile = null;
            // MimeTypeMap returns an empty string, not null, when the url has no recognisable
            // extension. Null or empty falls back to "down".
            extension = MimeTypeMap.getFileExtensionFromUrl(downloadRequest.url);
            DownloadListener listener = downloadRequest.weakListener.get();
            if (listener == null) {
                return;
            }
            try {
                managedTempFile = ManagedTempFileUtil.getInstance().createTempFileOfType(StringUtils.isEmpty(extension) ? "down" : extension, listener.getExpireDuration());//create new tempfile to put downloaded data
            } catch (IOException e) {
            }
            if (managedTempFile == null) {
                downloadRequest.onError(DownloadError.FILE_ERROR);
                return;
            }

            downloadFileViaWebServiceClient(downloadRequest.url, managedTempFile, downloadRequest.headers);

        }

        /**
         * Streams the response body into the temp file's path. Request headers must be set before
         * connect. Any exception reports HTTP_DATA_ERROR to all requests waiting on the URL, and
         * both streams are closed quietly on either path.
         */
        private void downloadFileViaWebServiceClient(String url, ManagedTempFile managedTempFile, Map<String, String> headers) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL _url = new URL(url);
                URLConnection conection = _url.openConnection();
                if (headers != null) {
                    for (Map.Entry<String, String> aHeader : headers.entrySet()) {
                        conection.setRequestProperty(aHeader.getKey(), aHeader.getValue());
                    }
                }
                conection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(conection.getInputStream());

                output = new FileOutputStream(managedTempFile.getUri().getEncodedPath());

                byte data[] = new byte[8192];
                int total = 0;
                int count;
                int lastReportedTo = 0;
                // getContentLength returns -1 when the length is unknown, which rounds to a step
                // of 0 so every chunk reports. A length of 1,000,000 gives round(100,000.0) =
                // 100,000, and a length of 25 gives round(2.5) = 3.
                int prgressStepSize = Math.round(fileLength / (float) PROGRESS_STEPS);
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // lastReportedTo starts at 0, so the first chunk always reports. After that, a
                    // report needs more than one step of bytes since the last report: with a step
                    // of 100,000 and full 8,192-byte reads, that is every 13 chunks. Progress is
                    // reported before the chunk is written.
                    if (lastReportedTo == 0 || total - lastReportedTo > prgressStepSize) {
                        DownloadUtil.this.onDownloadProgress(url, total, fileLength);
                        lastReportedTo = total;
                    }
                    // writing data to file
                    output.write(data, 0, count);
                }

                // Reached only after read returns -1, once the whole body has been written.
                DownloadUtil.this.onDownload(url, managedTempFile);
            } catch (Exception e) {
                Logger.error(e, "%s error while downloading file w/ UrlConnection", TAG);
                DownloadUtil.this.onDownloadError(url, DownloadError.HTTP_DATA_ERROR);
            } finally {
                FileUtils2.closeQuietly(output);
                FileUtils2.closeQuietly(input);
            }
        }
    }
}
