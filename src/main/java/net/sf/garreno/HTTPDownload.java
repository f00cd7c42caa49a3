/*
 * Downloads one HTTP URL into a local file on a thread of its own, resuming from the file's
 * current length through a Range request, and notifies observers of each state change and each
 * written buffer. start, pause and cancel run on the caller's thread, while the worker field names
 * the one thread allowed to write and set states, so a thread left behind by pause stops at its
 * next check.
 */
package net.sf.garreno;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HTTPDownload extends Observable implements Serializable, Runnable {
    private static final long serialVersionUID = 1L;
    private static final int BUFFER_SIZE = 8192;
    private final String url;
    private final String localFile;
    private long size = -1;
    private volatile long downloaded;
    /**
     * Transient, so after deserialization speed, worker and discard are 0, null and false, while
     * state, size and downloaded are kept.
     */
    private transient volatile double speed;
    private volatile DownloadState state = DownloadState.IDLE;
    // the thread of the transfer under way; any other one stops before its next write
    private transient Thread worker;
    // set by a cancel that deletes the file: each worker deletes it too once its stream is closed
    private transient volatile boolean discard;

    public HTTPDownload(String url, String localFile) {
        this.url = url;
        this.localFile = localFile;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalFile() {
        return localFile;
    }

    public long getSize() {
        return size;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public double getSpeed() {
        return speed;
    }

    public DownloadState getState() {
        return state;
    }

    /**
     * worker is set before the thread starts, so the new thread's first moveOn finds itself
     * current.
     */
    public synchronized void start() {
        if (state == DownloadState.IDLE || state == DownloadState.PAUSED) {
            worker = new Thread(this, "download " + url);
            setState(DownloadState.CONNECTING);
            worker.start();
        }
    }

    /**
     * The thread is not interrupted: clearing worker makes it quit at its next check, and because
     * that check and each write hold this lock, no byte reaches the file after pause returns.
     */
    public synchronized void pause() {
        if (state == DownloadState.RUNNING || state == DownloadState.CONNECTING) {
            worker = null;
            setState(DownloadState.PAUSED);
        }
    }

    /**
     * Observers go before pausing, so the PAUSED change reaches nobody; the discard flag stays set
     * even when pause finds nothing to stop.
     */
    public synchronized void cancel(boolean discard) {
        this.discard = discard;
        deleteObservers();
        pause();
    }

    private void setState(DownloadState state) {
        this.state = state;
        fire(DownloadEvent.STATE_CHANGED);
    }

    private void fire(DownloadEvent event) {
        setChanged();
        notifyObservers(event);
    }

    /**
     * Returns false to a superseded thread; any state other than RUNNING also clears worker,
     * ending this thread's right to write.
     */
    private synchronized boolean moveOn(DownloadState next) {
        if (worker != Thread.currentThread()) {
            return false;
        }
        if (next != DownloadState.RUNNING) {
            worker = null;
        }
        setState(next);
        return true;
    }

    public void run() {
        HttpURLConnection conn = null;
        try {
            File file = new File(localFile);
            long from = file.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (from > 0) {
                conn.setRequestProperty("Range", "bytes=" + from + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // Only a 206 answer appends; a 200 rewrites from byte 0. Example: 1000 bytes on disk
            // and a 206 with Content-Length 299000 give downloaded 1000 and size 300000.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            downloaded = append ? from : 0;
            long length = conn.getContentLengthLong();
            size = length < 0 ? -1 : downloaded + length;
            // The file is opened only after this, so a download paused while connecting leaves it
            // untouched.
            if (!moveOn(DownloadState.RUNNING)) {
                return;
            }
            long begin = System.currentTimeMillis(), first = downloaded;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    synchronized (this) {
                        if (worker != Thread.currentThread()) {
                            return;
                        }
                        out.write(buffer, 0, read);
                    }
                    downloaded += read;
                    // Bytes per second since this run began; the max avoids dividing by zero.
                    // Example: 150000 bytes in 500 ms gives 300000.0.
                    speed = (downloaded - first) * 1000.0 / Math.max(1, System.currentTimeMillis() - begin);
                    fire(DownloadEvent.PROGRESS);
                }
            }
            size = downloaded;
            moveOn(DownloadState.COMPLETE);
        } catch (IOException ex) {
            Logger.getLogger(HTTPDownload.class.getName()).log(Level.WARNING, null, ex);
            moveOn(DownloadState.EXCEPTION);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (discard) {
                new File(localFile).delete();
            }
        }
    }
}
