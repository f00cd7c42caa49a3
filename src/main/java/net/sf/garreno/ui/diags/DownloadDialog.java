/*
 * Modal dialog that asks for a URL and a folder, checks the URL, then adds and starts a download
 * saved in that folder under the URL's last path segment. A one-second Swing timer opens the same
 * dialog, with the URL filled in, when the clipboard text differs from the text it saw last. The
 * folder field with its browse button is shared with the preferences dialog.
 */
package net.sf.garreno.ui.diags;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

import net.sf.garreno.HTTPDownload;
import net.sf.garreno.ui.EDM;
import net.sf.garreno.ui.PreferencesManager;

public class DownloadDialog extends JDialog {
    private final EDM parent;

    public DownloadDialog(EDM parent) {
        super(parent, true);
        this.parent = parent;
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel(new GridLayout(0, 1, 0, 5));
        jPanel2 = new JPanel();
        urlFld = new JTextField(40);
        dirFld = new JTextField(PreferencesManager.getDownloadDir());
        okButt = new JButton("OK");
        cancelButt = new JButton("Cancel");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("New Download");
        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        jPanel1.add(new JLabel("URL:"));
        jPanel1.add(urlFld);
        jPanel1.add(new JLabel("Save to folder:"));
        jPanel1.add(folderPanel(dirFld));
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        okButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtActionPerformed(evt);
            }
        });
        jPanel2.add(okButt);
        cancelButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        jPanel2.add(cancelButt);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    /** A folder field with its browse button, for this dialog and PreferencesDialog. */
    static JPanel folderPanel(final JTextField field) {
        final JPanel panel = new JPanel(new BorderLayout(5, 0));
        JButton browseButt = new JButton("Browse...");
        browseButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The chooser opens at the folder typed in the field, and the field changes only
                // when a folder is approved.
                JFileChooser chooser = new JFileChooser(field.getText());
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
                    field.setText(chooser.getSelectedFile().getPath());
                }
            }
        });
        panel.add(field, BorderLayout.CENTER);
        panel.add(browseButt, BorderLayout.EAST);
        return panel;
    }

    private void okButtActionPerformed(ActionEvent evt) {
        String url = urlFld.getText().trim();
        String name;
        try {
            URL u = new URL(url);
            if (!u.getProtocol().matches("https?") || u.getHost().isEmpty()) {
                throw new MalformedURLException(url);
            }
            name = new File(u.getPath()).getName();
        } catch (MalformedURLException ex) {
            JOptionPane.showMessageDialog(this, "Please enter a valid http or https URL.", "New Download", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // If that file already exists, its length becomes the resume offset when the download
        // runs.
        HTTPDownload download = new HTTPDownload(url, new File(dirFld.getText(), name.isEmpty() ? "index.html" : name).getPath());
        // Added, which saves the list, and observed by the parent window before start, so the
        // CONNECTING change reaches both.
        EDM.mdl.addDownload(download);
        EDM.mdl.addDownloadObserver(EDM.mdl.indexOf(download), parent);
        download.start();
        dispose();
    }

    /** Opens this dialog for each http or https URL copied after the start. */
    public static void addClipboardListener(final EDM edm) {
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // the text itself is compared: a FlavorListener misses a second text copied from the same program
        new Timer(1000, new ActionListener() {
            // Starts with the text already on the clipboard, so what was copied before the start
            // opens no dialog.
            private String last = clipboardText(clipboard);

            public void actionPerformed(ActionEvent evt) {
                String text = clipboardText(clipboard);
                // Any changed text becomes the last one, URL or not, so copying the same URL twice
                // in a row opens one dialog.
                if (text != null && !text.equals(last)) {
                    last = text;
                    // The trimmed text must be a single http or https URL with no whitespace
                    // inside.
                    if (text.trim().matches("https?://\\S+")) {
                        DownloadDialog diag = new DownloadDialog(edm);
                        diag.urlFld.setText(text.trim());
                        // The dialog is modal, so this blocks inside the timer's action until the
                        // dialog closes.
                        diag.setVisible(true);
                    }
                }
            }
        }).start();
    }

    private static String clipboardText(Clipboard clipboard) {
        try {
            return (String) clipboard.getData(DataFlavor.stringFlavor);
        } catch (Exception ex) {
            // no text on the clipboard, or another program holds it: looked at again on the next tick
            return null;
        }
    }
    // Variables declaration
    private JButton cancelButt;
    private JTextField dirFld;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton okButt;
    private JTextField urlFld;
    // End of variables declaration
}
