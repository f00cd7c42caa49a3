/*
 * Checks that, once the main window exists, each newly copied http or https URL opens a visible
 * download dialog holding that URL.
 */
package net.sf.garreno.ui;

import static net.sf.garreno.TestSupport.field;
import static net.sf.garreno.TestSupport.onEdt;
import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTextField;

import net.sf.garreno.ui.diags.DownloadDialog;

import org.junit.Test;

public class ClipboardTest {
    @Test
    public void eachCopiedUrlOpensDownloadDialog() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                new EDM();
            }
        });
        for (String url : new String[] {"http://localhost/a.bin", "https://localhost/b.bin"}) {
            // The two URLs differ, so each copy is a change the one-second poll sees.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(url), null);
            DownloadDialog diag = null;
            // Waits up to about 3 s, longer than a timer tick; a disposed dialog is no longer
            // visible, so only the new one is found.
            for (int i = 0; i < 300 && diag == null; i++) {
                Thread.sleep(10);
                for (Window window : Window.getWindows()) {
                    if (window instanceof DownloadDialog && window.isVisible()) {
                        diag = (DownloadDialog) window;
                    }
                }
            }
            assertEquals(url, ((JTextField) field(diag, "urlFld")).getText());
            diag.dispose();
        }
    }
}
