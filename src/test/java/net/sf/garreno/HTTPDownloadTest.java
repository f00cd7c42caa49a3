/*
 * Runs HTTPDownload against the local test server of TestSupport: a full transfer, a pause and
 * resume, a server that ignores Range, and a missing path. Each test starts the download, polls
 * its state and checks the file against DATA.
 */
package net.sf.garreno;

import static net.sf.garreno.TestSupport.DATA;
import static net.sf.garreno.TestSupport.url;
import static net.sf.garreno.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTTPDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadEndsCompleteWithSameBytes() throws Exception {
        File file = new File(tmp.getRoot(), "file.bin");
        HTTPDownload download = new HTTPDownload(url("/file.bin"), file.getPath());
        download.start();
        waitFor(download, DownloadState.COMPLETE);
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        assertEquals(DATA.length, download.getSize());
    }

    @Test(timeout = 10000)
    public void pausedDownloadResumesWithRange() throws Exception {
        File file = new File(tmp.getRoot(), "file.bin");
        HTTPDownload download = new HTTPDownload(url("/file.bin"), file.getPath());
        download.start();
        // Waits for the first buffer, so the pause falls in the middle of the transfer.
        while (download.getDownloaded() == 0) {
            Thread.sleep(1);
        }
        download.pause();
        assertEquals(DownloadState.PAUSED, download.getState());
        // Gives the old worker time to reach its next check and stop; no byte is written after
        // pause, so the length read next is the resume offset.
        Thread.sleep(100);
        long partial = file.length();
        assertTrue(partial > 0 && partial < DATA.length);
        download.start();
        waitFor(download, DownloadState.COMPLETE);
        assertEquals("bytes=" + partial + "-", TestSupport.lastRange);
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void answerOfWholeFileToRangeStartsAgainFromZero() throws Exception {
        File file = tmp.newFile("file.bin");
        Files.write(file.toPath(), new byte[1000]);
        HTTPDownload download = new HTTPDownload(url("/file.bin"), file.getPath());
        // The server then answers 200 with all of DATA; the flag is static, so it is restored in
        // finally for later tests.
        TestSupport.honourRange = false;
        try {
            download.start();
            waitFor(download, DownloadState.COMPLETE);
        } finally {
            TestSupport.honourRange = true;
        }
        assertEquals("bytes=1000-", TestSupport.lastRange);
        // Equal to DATA, not 1000 bytes longer, so the 200 answer rewrote the file from byte 0.
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void notFoundEndsInException() throws Exception {
        HTTPDownload download = new HTTPDownload(url("/missing"), new File(tmp.getRoot(), "missing").getPath());
        download.start();
        waitFor(download, DownloadState.EXCEPTION);
    }
}
