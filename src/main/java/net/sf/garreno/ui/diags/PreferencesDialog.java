/*
 * Modal dialog for two settings, the look and feel and the default download folder. Both are read
 * from PreferencesManager when the dialog opens and written back only by OK. The look-and-feel
 * list shows installed names in installation order, with the current one selected. A new choice is
 * only stored here; nothing in this dialog applies it.
 */
package net.sf.garreno.ui.diags;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.sf.garreno.ui.PreferencesManager;

public class PreferencesDialog extends JDialog {
    public PreferencesDialog(Frame parent) {
        super(parent, true);
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel(new GridLayout(0, 1, 0, 5));
        jPanel2 = new JPanel();
        lafCombo = new JComboBox<String>(PreferencesManager.lafMap.keySet().toArray(new String[0]));
        dirFld = new JTextField(PreferencesManager.getDownloadDir(), 30);
        okButt = new JButton("OK");
        cancelButt = new JButton("Cancel");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Preferences");
        // getLaf never returns a name missing from the list, so a stored name that is no longer
        // installed shows the first entry.
        lafCombo.setSelectedItem(PreferencesManager.getLaf());
        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        jPanel1.add(new JLabel("Look and feel (from the next start):"));
        jPanel1.add(lafCombo);
        jPanel1.add(new JLabel("Default download folder:"));
        jPanel1.add(DownloadDialog.folderPanel(dirFld));
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        okButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Each setter rewrites the settings file, so OK writes it twice, even when nothing
                // changed; Cancel and closing write nothing.
                PreferencesManager.setLaf((String) lafCombo.getSelectedItem());
                PreferencesManager.setDownloadDir(dirFld.getText());
                dispose();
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
    // Variables declaration
    private JButton cancelButt;
    private JTextField dirFld;
    private JComboBox<String> lafCombo;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton okButt;
    // End of variables declaration
}
