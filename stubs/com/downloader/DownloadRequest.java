// Stand-in for the PRDownloader library's download request, written from the app's callers: one
// download of a URL into a file, run on a background thread, its listeners told on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {

    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final File file;
    private final int downloadId;
    volatile Status status = Status.QUEUED;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
        this.downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    /**
     * The listener is stored but never called, because this stub has no way to cancel a download;
     * in PRDownloader, cancelling a download by its id calls this listener.
     */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download from the beginning; returns its id. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        PRDownloader.requests.put(downloadId, this);
        executor.execute(() -> run(false));
        return downloadId;
    }

    void pause() {
        if (status == Status.RUNNING || status == Status.QUEUED) {
            status = Status.PAUSED;
        }
    }

    void resume() {
        if (status == Status.PAUSED) {
            status = Status.QUEUED;
            executor.execute(() -> run(true));
        }
    }

    private void run(boolean resuming) {
        if (status != Status.QUEUED) {
            return;
        }
        status = Status.RUNNING;
        post(() -> {
            if (onStartOrResumeListener != null) {
                onStartOrResumeListener.onStartOrResume();
            }
        });
        long have = resuming && file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            if (response.code() != 206) {
                have = 0;
            }
            long length = response.body().contentLength();
            long total = length < 0 ? -1 : have + length;
            long current = have;
            long lastProgress = 0;
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream();
                 FileOutputStream out = new FileOutputStream(file, have > 0)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (status == Status.PAUSED) {
                        post(() -> {
                            if (onPauseListener != null) {
                                onPauseListener.onPause();
                            }
                        });
                        return;
                    }
                    out.write(buffer, 0, read);
                    current += read;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastProgress >= 100 || current == total) {
                        lastProgress = now;
                        Progress progress = new Progress(current, total);
                        post(() -> {
                            if (onProgressListener != null) {
                                onProgressListener.onProgress(progress);
                            }
                        });
                    }
                }
            }
            status = Status.COMPLETED;
            post(() -> onDownloadListener.onDownloadComplete());
        } catch (IOException | RuntimeException e) {
            PRDownloader.requests.remove(downloadId);
            status = Status.UNKNOWN;
            post(() -> onDownloadListener.onError(new Error(e)));
        }
    }

    private static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
