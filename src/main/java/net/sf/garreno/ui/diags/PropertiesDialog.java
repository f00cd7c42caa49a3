/*
 * Modal dialog listing a download's URL, file, size, downloaded bytes and state as they were when
 * it opened. It does not observe the download, so the values stay fixed while it is open.
 */
package net.sf.garreno.ui.diags;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.garreno.HTTPDownload;
import net.sf.garreno.ui.NameRenderer;

public class PropertiesDialog extends JDialog {
    private final HTTPDownload download;

    public PropertiesDialog(Frame parent, HTTPDownload download) {
        super(parent, true);
        this.download = download;
        initComponents();
    }

    private void initComponents() {
        // Two columns, so the label and value pairs below fall into one line each, in order.
        jPanel1 = new JPanel(new GridLayout(0, 2, 10, 5));
        jPanel2 = new JPanel();
        closeButt = new JButton("Close");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Properties");
        // Labels and values alternate; a negative size, the -1 of a length not known yet, shows as
        // unknown.
        String[] rows = {"URL:", download.getUrl(),
            "Local file:", download.getLocalFile(),
            "Size:", download.getSize() < 0 ? "unknown" : NameRenderer.readable(download.getSize()),
            "Downloaded:", NameRenderer.readable(download.getDownloaded()),
            "State:", download.getState().toString()};
        for (String text : rows) {
            jPanel1.add(new JLabel(text));
        }
        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        closeButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        jPanel2.add(closeButt);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }
    // Variables declaration
    private JButton closeButt;
    private JPanel jPanel1;
    private JPanel jPanel2;
    // End of variables declaration
}
