package com.path.base.util.network;

import android.app.Application;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.path.base.App;
import com.path.base.events.application.DownloadCompletedEvent;
import com.path.base.events.application.DownloadProgressEvent;
import com.path.base.jobs.JobManager;
import com.path.common.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files into a cache folder under a request key and reports progress and results on the
 * event bus; a key already in the cache is answered from there at once.
 */
public class CachedDownloadUtil {
    private final File cacheDir;
    private final EventBus eventBus;
    /**
     * Running downloads by key; also keeps their listeners alive, since DownloadUtil holds them
     * weakly.
     */
    private final Map<String, DownloadUtil.DownloadListener> running = new HashMap<String, DownloadUtil.DownloadListener>();
    private final Map<String, DownloadProgressEvent> lastProgress = new HashMap<String, DownloadProgressEvent>();

    public CachedDownloadUtil(Application application, JobManager jobManager, EventBus eventBus) {
        this.cacheDir = new File(application.getCacheDir(), "downloads");
        this.eventBus = eventBus;
    }

    public static CachedDownloadUtil getInstance() {
        return App.get(CachedDownloadUtil.class);
    }

    public void download(final DownloadRequest request) {
        final File target = getCacheFile(request);
        if (target.exists() && target.length() > 0) {
            eventBus.post(new DownloadCompletedEvent(request, target));
            return;
        }
        DownloadUtil.DownloadListener listener;
        synchronized (this) {
            if (running.containsKey(request.getKey())) {
                return;
            }
            listener = new DownloadUtil.DownloadListener() {
                @Override
                public void onSuccess(Uri tmpFileUri) {
                    try {
                        copy(new File(tmpFileUri.getPath()), target);
                        finish(request);
                        eventBus.post(new DownloadCompletedEvent(request, target));
                    } catch (IOException e) {
                        Logger.error(e, "could not store download %s", request.getKey());
                        target.delete();
                        finish(request);
                        eventBus.post(new DownloadCompletedEvent(request, DownloadUtil.DownloadError.FILE_ERROR));
                    }
                }

                @Override
                public void onProgress(int progress, int max) {
                    DownloadProgressEvent event = new DownloadProgressEvent(request, progress, max);
                    synchronized (CachedDownloadUtil.this) {
                        lastProgress.put(request.getKey(), event);
                    }
                    eventBus.post(event);
                }

                @Override
                public void onError(DownloadUtil.DownloadError error) {
                    finish(request);
                    eventBus.post(new DownloadCompletedEvent(request, error));
                }
            };
            running.put(request.getKey(), listener);
        }
        DownloadUtil.getInstance().downloadFile(request.getUrl(), listener);
    }

    /**
     * The last progress reported for a running download of this request, or null.
     */
    public synchronized DownloadProgressEvent getCurrentDownloadProgress(DownloadRequest request) {
        return request == null ? null : lastProgress.get(request.getKey());
    }

    private synchronized void finish(DownloadRequest request) {
        running.remove(request.getKey());
        lastProgress.remove(request.getKey());
    }

    private File getCacheFile(DownloadRequest request) {
        // Keys are built from ids ("video_" + id), so they only need path separators replaced.
        return new File(cacheDir, request.getKey().replace('/', '_'));
    }

    private static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        File partial = new File(to.getPath() + ".part");
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (!partial.renameTo(to)) {
            partial.delete();
            throw new IOException("could not rename " + partial);
        }
    }

    /**
     * What to download and the key it is cached under; two requests are equal when their keys are.
     */
    public static class DownloadRequest implements Parcelable {
        private final String key;
        private final String url;

        public DownloadRequest(String key, String url) {
            this.key = key;
            this.url = url;
        }

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof DownloadRequest && key.equals(((DownloadRequest) o).key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(url);
        }

        public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
            @Override
            public DownloadRequest createFromParcel(Parcel source) {
                return new DownloadRequest(source.readString(), source.readString());
            }

            @Override
            public DownloadRequest[] newArray(int size) {
                return new DownloadRequest[size];
            }
        };
    }
}
