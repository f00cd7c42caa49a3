/*
 * Starts one local HTTP server on first use. It sends DATA slowly, records each Range header, and
 * can answer Range requests with the whole body. waitFor polls a download's state, and field and
 * click reach a dialog's private fields and buttons by reflection.
 */
package net.sf.garreno;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Test helpers: a slow local HTTP server of DATA at any path ending in .bin (404 elsewhere), waits, and dialog fields. */
public class TestSupport {
    public static final byte[] DATA = new byte[300000];
    public static volatile String lastRange;
    public static volatile boolean honourRange = true;
    private static HttpServer server;

    public static synchronized String url(String path) throws IOException {
        if (server == null) {
            // A fixed seed, so DATA holds the same bytes on every run.
            new Random(1).nextBytes(DATA);
            // Port 0 lets the system pick a free port, read back into each returned URL.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A thread per request, so a new connection is served while an older one is still
            // sending.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    lastRange = ex.getRequestHeaders().getFirst("Range");
                    if (!ex.getRequestURI().getPath().endsWith(".bin")) {
                        ex.sendResponseHeaders(404, -1);
                        ex.close();
                        return;
                    }
                    // Non-digits are stripped: bytes=1000- gives 1000, answered with 206 and the
                    // remaining 299000 bytes.
                    int from = lastRange != null && honourRange ? Integer.parseInt(lastRange.replaceAll("\\D", "")) : 0;
                    ex.sendResponseHeaders(from > 0 ? 206 : 200, DATA.length - from);
                    try (OutputStream out = ex.getResponseBody()) {
                        // 4096-byte chunks with 2 ms pauses: 74 chunks and at least about 150 ms
                        // for all of DATA, slow enough to pause mid-transfer.
                        for (int i = from; i < DATA.length; i += 4096) {
                            out.write(DATA, i, Math.min(4096, DATA.length - i));
                            out.flush();
                            Thread.sleep(2);
                        }
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static void waitFor(HTTPDownload download, DownloadState state) throws InterruptedException {
        // Up to 1000 polls of 10 ms, about 10 s; the assert then reports the state actually
        // reached.
        for (int i = 0; i < 1000 && download.getState() != state; i++) {
            Thread.sleep(10);
        }
        assertEquals(state, download.getState());
    }

    public static void onEdt(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    public static Object field(Object owner, String name) {
        try {
            // Only fields declared by the object's own class are found, and any reflection failure
            // fails the test.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    public static void click(Object dialog, String button) {
        ((JButton) field(dialog, button)).doClick();
    }
}
