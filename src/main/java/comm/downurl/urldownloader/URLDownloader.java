/*
 * Downloads a URL to a file on its own thread and reports progress and the outcome to callbacks.
 * setDownload stores the target, then startDownload builds a Download with a process-wide id,
 * attaches this instance's callbacks, registers it in the static RUNNING map and starts its
 * thread. Because RUNNING is static, another URLDownloader can read progress, follow or cancel by
 * id. The download thread removes its entry before sending its final callbacks.
 */
package comm.downurl.urldownloader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads files over HTTP(S), each on its own thread. Running downloads are kept in one
 * registry for the process, so a downloader made later can look them up by id and follow them.
 */
public class URLDownloader {

    public interface DownloadCallbacks {
        void dowloadProgress(long id, int progress);

        void onCompleted(String fileName, long id);

        void onFailed(long id);

        void onPaused(long id);

        void onRunning(long id);

        void onCancelPressed(long id);
    }

    /**
     * Ids begin at 1 and grow across every instance; getAndIncrement keeps them distinct when
     * several threads start downloads.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    /**
     * Holds only unfinished downloads; a concurrent map because download threads remove entries
     * while callers read.
     */
    private static final Map<Long, Download> RUNNING = new ConcurrentHashMap<>();

    private DownloadCallbacks callbacks;
    private String url;
    private String fileName;
    private String dir;

    public URLDownloader(Context context) {
    }

    public void setDownloadCallbacks(DownloadCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Names the next download: url is saved as dir/fileName.
     */
    public void setDownload(String url, String fileName, String dir) {
        this.url = url;
        this.fileName = fileName;
        this.dir = dir;
    }

    /**
     * Starts the download named by setDownload on a background thread and returns its id.
     */
    public long startDownload() {
        Download download = new Download(NEXT_ID.getAndIncrement(), url, fileName, dir);
        follow(download);
        // Registered before the thread starts, so isDownloading is already true when the id is
        // returned, and the thread's remove cannot run first.
        RUNNING.put(download.id, download);
        new Thread(download, "URLDownloader-" + download.id).start();
        return download.id;
    }

    public boolean isDownloading(long id) {
        return RUNNING.containsKey(id);
    }

    public int getProgressFromId(long id) {
        Download download = RUNNING.get(id);
        return download == null ? 0 : download.progress;
    }

    /**
     * Makes a running download report its progress and end to this downloader's callbacks too.
     */
    public void getProgress(long id) {
        Download download = RUNNING.get(id);
        if (download != null) {
            follow(download);
        }
    }

    /**
     * Stops the download, whose thread then deletes the partial file, and reports onCancelPressed
     * at once, on the caller's thread.
     */
    public void cancelDownload(long id) {
        Download download = RUNNING.get(id);
        if (download != null) {
            download.cancel();
        }
        // Reported even when no running download has this id, for example one that has already
        // finished.
        if (callbacks != null) {
            callbacks.onCancelPressed(id);
        }
    }

    /**
     * The set ignores a callbacks object it already holds, so following the same download twice
     * does not double the reports.
     */
    private void follow(Download download) {
        if (callbacks != null) {
            download.listeners.add(callbacks);
        }
    }

    private static class Download implements Runnable {
        final long id;
        final String url;
        final String fileName;
        final File file;
        final CopyOnWriteArraySet<DownloadCallbacks> listeners = new CopyOnWriteArraySet<>();
        volatile int progress;
        volatile boolean cancelled;

        Download(long id, String url, String fileName, String dir) {
            this.id = id;
            this.url = url;
            this.fileName = fileName;
            this.file = new File(dir, fileName);
        }

        /**
         * The transfer stops at its next read; the caller is not held up by a slow server.
         */
        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            boolean done = false;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                // This is -1 when the server sends no length, and then percent stays 0 for the
                // whole transfer.
                long length = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[16384];
                    long total = 0;
                    int read;
                    // cancelled is checked only between reads, so a cancel takes effect once the
                    // current read returns, which on a stalled server can take up to the 30-second
                    // read timeout.
                    while (!cancelled && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        total += read;
                        // With length 1,000,000, a first read of 16,384 bytes gives 1,638,400 /
                        // 1,000,000 = 1 percent; the multiplication is done in long, before
                        // dividing.
                        int percent = length > 0 ? (int) (total * 100 / length) : 0;
                        if (percent != progress) {
                            progress = percent;
                            for (DownloadCallbacks listener : listeners) {
                                listener.dowloadProgress(id, percent);
                            }
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A cancel also ends the loop normally, so done must check cancelled, or a partial
                // file would be kept and reported complete.
                done = !cancelled;
            } catch (IOException e) {
                done = false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (!done) {
                    file.delete();
                }
                // Removed before the listeners run, so isDownloading(id) is already false inside
                // onCompleted or onFailed.
                RUNNING.remove(id);
            }
            // A cancelled download gets neither callback here; its only report is the
            // onCancelPressed sent by cancelDownload.
            for (DownloadCallbacks listener : listeners) {
                if (done) {
                    listener.onCompleted(fileName, id);
                } else if (!cancelled) {
                    listener.onFailed(id);
                }
            }
        }
    }
}
