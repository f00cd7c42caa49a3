/*
 * Drives the EDM main window and its dialogs on the Swing event thread against the local HTTP
 * server and helpers from TestSupport, with downloaded files kept in a temporary folder. Each test
 * builds a fresh EDM and adds HTTPDownload rows to the static model EDM.mdl. It then starts
 * transfers or confirms a dialog, waits for the download states it needs, and checks the model
 * rows and the files on disk. Dialog fields and buttons are reached by their names through the
 * field and click helpers.
 */
package net.sf.garreno.ui;

import static net.sf.garreno.TestSupport.DATA;
import static net.sf.garreno.TestSupport.click;
import static net.sf.garreno.TestSupport.field;
import static net.sf.garreno.TestSupport.onEdt;
import static net.sf.garreno.TestSupport.url;
import static net.sf.garreno.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import net.sf.garreno.DownloadState;
import net.sf.garreno.HTTPDownload;
import net.sf.garreno.ui.diags.ClearDialog;
import net.sf.garreno.ui.diags.DownloadDialog;
import net.sf.garreno.ui.diags.PreferencesDialog;
import net.sf.garreno.ui.diags.RemoveDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EDMTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private EDM edm;

    /**
     * The saved download list is deleted before EDM is built, so a list left by an earlier test is
     * not loaded back into the model.
     */
    @Before
    public void setUp() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                new File(PreferencesManager.dnldLstFile).delete();
            }
        });
        startEdm();
    }

    /**
     * Calling this again within a test replaces the window with a new EDM, which is how the first
     * test checks what is loaded from the saved list.
     */
    private void startEdm() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                edm = new EDM();
            }
        });
    }

    /**
     * Maps a server path to a temp-folder file of the same base name; for example "/idle.bin"
     * gives url("/idle.bin") saved as idle.bin in the temporary folder.
     */
    private HTTPDownload download(String path) throws Exception {
        return new HTTPDownload(url(path), new File(tmp.getRoot(), new File(path).getName()).getPath());
    }

    @Test
    public void startShowsSavedListWithTransferUnderWayAsPaused() throws Exception {
        // a server that never answers keeps the transfer connecting while the list is saved
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The URL points at the silent socket's loopback address and ephemeral port, so the
        // transfer connects but never gets a reply and stays in progress.
        final HTTPDownload running = new HTTPDownload("http://" + silent.getInetAddress().getHostAddress() + ":"
                + silent.getLocalPort() + "/file.bin", new File(tmp.getRoot(), "file.bin").getPath());
        final HTTPDownload idle = download("/idle.bin");
        onEdt(new Runnable() {
            public void run() {
                EDM.mdl.addDownload(running);
                EDM.mdl.addDownload(idle);
                running.start();
            }
        });
        onEdt(new Runnable() {
            public void run() {
                running.cancel(false);
            }
        });
        // After the restart the download that was under way must come back PAUSED and the
        // never-started one IDLE, in the order they were added.
        startEdm();
        assertEquals(2, EDM.mdl.getRowCount());
        assertEquals(running.getUrl(), EDM.mdl.getDownload(0).getUrl());
        assertEquals(DownloadState.PAUSED, EDM.mdl.getDownload(0).getState());
        assertEquals(DownloadState.IDLE, EDM.mdl.getDownload(1).getState());
        silent.close();
    }

    @Test
    public void clearRemovesCompleteAndErrorRowsAndDeletesErrorFiles() throws Exception {
        final HTTPDownload complete = download("/file.bin");
        final HTTPDownload failed = download("/missing");
        final HTTPDownload idle = download("/idle.bin");
        // Ten bytes are written where the failing download saves, so the test can see that
        // clearing deletes the file of an EXCEPTION row while the COMPLETE row's file stays.
        Files.write(new File(failed.getLocalFile()).toPath(), new byte[10]);
        onEdt(new Runnable() {
            public void run() {
                EDM.mdl.addDownload(complete);
                EDM.mdl.addDownload(failed);
                EDM.mdl.addDownload(idle);
                complete.start();
                failed.start();
            }
        });
        waitFor(complete, DownloadState.COMPLETE);
        waitFor(failed, DownloadState.EXCEPTION);
        onEdt(new Runnable() {
            public void run() {
                click(new ClearDialog(edm), "app");
            }
        });
        // Clearing must leave only the idle row.
        assertEquals(1, EDM.mdl.getRowCount());
        assertEquals(idle, EDM.mdl.getDownload(0));
        assertTrue(new File(complete.getLocalFile()).exists());
        assertFalse(new File(failed.getLocalFile()).exists());
    }

    @Test
    public void removeWithDeleteTickedDropsRowAndFile() throws Exception {
        final HTTPDownload running = download("/file.bin");
        onEdt(new Runnable() {
            public void run() {
                EDM.mdl.addDownload(running);
                running.start();
            }
        });
        waitFor(running, DownloadState.RUNNING);
        onEdt(new Runnable() {
            public void run() {
                // A dialog built for row -1 is confirmed first; it must not throw or remove
                // anything before the real removal of row 0.
                click(new RemoveDialog(edm, -1), "jButton1");
                RemoveDialog diag = new RemoveDialog(edm, 0);
                ((JCheckBox) field(diag, "delFld")).setSelected(true);
                click(diag, "jButton1");
            }
        });
        assertEquals(0, EDM.mdl.getRowCount());
        // The 100 ms pause leaves time for the file deletion, which may finish after the row is
        // gone.
        Thread.sleep(100);
        assertFalse(new File(running.getLocalFile()).exists());
    }

    @Test
    public void cancelAsTransferBeginsStillDeletesFile() throws Exception {
        final HTTPDownload running = download("/file.bin");
        // A one-element array lets the anonymous observer hand the worker thread back, since
        // captured locals must be final.
        final Thread[] worker = new Thread[1];
        // The observer runs on the thread that changes the state, so the cancel with file deletion
        // happens inside that thread just as the transfer begins.
        running.addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                if (running.getState() == DownloadState.RUNNING) {
                    worker[0] = Thread.currentThread();
                    EDM.mdl.cancelAction(0, true);
                }
            }
        });
        onEdt(new Runnable() {
            public void run() {
                EDM.mdl.addDownload(running);
                running.start();
            }
        });
        waitFor(running, DownloadState.PAUSED);
        // Joining the worker for up to 5 seconds makes the file check run only after that thread
        // has finished.
        worker[0].join(5000);
        assertFalse(new File(running.getLocalFile()).exists());
    }

    @Test
    public void downloadDialogAddsRowAndDownloads() throws Exception {
        final String url = url("/new.bin");
        onEdt(new Runnable() {
            public void run() {
                DownloadDialog diag = new DownloadDialog(edm);
                ((JTextField) field(diag, "urlFld")).setText(url);
                ((JTextField) field(diag, "dirFld")).setText(tmp.getRoot().getPath());
                click(diag, "okButt");
            }
        });
        HTTPDownload download = EDM.mdl.getDownload(0);
        // The dialog's OK path must register exactly two observers on the new download.
        assertEquals(2, download.countObservers());
        waitFor(download, DownloadState.COMPLETE);
        // The saved file must match TestSupport.DATA byte for byte.
        assertArrayEquals(DATA, Files.readAllBytes(new File(tmp.getRoot(), "new.bin").toPath()));
    }

    @Test
    public void preferencesDialogKeepsChosenLookAndFeel() throws Exception {
        final String[] chosen = new String[1];
        onEdt(new Runnable() {
            public void run() {
                PreferencesDialog diag = new PreferencesDialog(edm);
                JComboBox<?> lafCombo = (JComboBox<?>) field(diag, "lafCombo");
                // Picks index 1 if 0 is selected and 0 otherwise, so the selection always changes;
                // this needs at least two look-and-feel entries.
                lafCombo.setSelectedIndex(lafCombo.getSelectedIndex() == 0 ? 1 : 0);
                chosen[0] = (String) lafCombo.getSelectedItem();
                click(diag, "okButt");
            }
        });
        // After OK, PreferencesManager must report the name that was chosen.
        assertEquals(chosen[0], PreferencesManager.getLaf());
    }
}
