/*
 * Modal dialog that lets the user pick which finished downloads to drop from the shared EDM.mdl
 * model: completed ones, failed ones, or both. For each kind it also asks whether to delete the
 * file on disk. The two "Clear" boxes enable or disable their "Delete" boxes and the Apply button
 * through their listeners. Apply walks the model's downloads and calls cancelAction on each entry
 * that matches, then closes. Cancel and the window close only dispose.
 */
package net.sf.garreno.ui.diags;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.garreno.DownloadState;
import net.sf.garreno.HTTPDownload;
import net.sf.garreno.ui.EDM;

public class ClearDialog extends JDialog {
    /** Creates new form ClearDialog */
    public ClearDialog(Frame parent) {
        // Passing true makes the dialog modal, so setVisible(true) blocks the caller until the
        // dialog is disposed.
        super(parent, true);
        initComponents();
    }
    private void initComponents() {
        jPanel2 = new JPanel();
        app = new JButton();
        jButton1 = new JButton();
        jPanel3 = new JPanel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        comp = new JCheckBox();
        err = new JCheckBox();
        clrComp = new JCheckBox();
        clrErr = new JCheckBox();
        // Closing the window acts like Cancel and leaves the model untouched.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Options");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/net/sf/garreno/ui/icons/view_remove1.png")));
        app.setText("Apply");
        app.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                appActionPerformed(evt);
            }
        });
        jPanel2.add(app);
        jButton1.setText("Cancel");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel2.add(jButton1);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        jPanel3.setLayout(new BorderLayout());
        jPanel1.setLayout(new GridBagLayout());
        // Keeps the label's current style bits and ORs in bold; the check boxes below clear that
        // bit with & ~Font.BOLD instead.
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
        jLabel1.setText("Would you like to:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        jPanel1.add(jLabel1, gridBagConstraints);
        comp.setFont(comp.getFont().deriveFont(comp.getFont().getStyle() & ~Font.BOLD));
        comp.setText("Delete completed files");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows interleave: clrComp at 1, comp at 2, clrErr at 3, err at 4. Each delete box
        // therefore sits under the clear box it depends on, and its 25 px left inset (against 10)
        // indents it.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 25, 5, 10);
        jPanel1.add(comp, gridBagConstraints);
        err.setFont(err.getFont().deriveFont(err.getFont().getStyle() & ~Font.BOLD));
        // With these defaults, a plain Apply passes false as the delete flag for completed entries
        // and true for error entries.
        err.setSelected(true);
        err.setText("Delete error files");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 25, 5, 10);
        jPanel1.add(err, gridBagConstraints);
        clrComp.setFont(clrComp.getFont().deriveFont(clrComp.getFont().getStyle() & ~Font.BOLD));
        clrComp.setSelected(true);
        clrComp.setText("Clear completed downloads");
        clrComp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clrCompActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 10);
        jPanel1.add(clrComp, gridBagConstraints);
        clrErr.setFont(clrErr.getFont().deriveFont(clrErr.getFont().getStyle() & ~Font.BOLD));
        clrErr.setSelected(true);
        clrErr.setText("Clear error downloads");
        clrErr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clrErrActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        jPanel1.add(clrErr, gridBagConstraints);
        jPanel3.add(jPanel1, BorderLayout.WEST);
        getContentPane().add(jPanel3, BorderLayout.NORTH);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a fixed 183x256 window: on a 1920x1080 screen x = (1920-183)/2 = 868 and y =
        // (1080-256)/2 = 412.
        setBounds((screenSize.width-183)/2, (screenSize.height-256)/2, 183, 256);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void appActionPerformed(ActionEvent evt) {
        ArrayList<HTTPDownload> downloads = EDM.mdl.getDownloads();
        int counter=0;
        // The condition re-reads downloads.size() on every pass, so it sees any shrinking of that
        // list.
        while(counter < downloads.size()) {
            HTTPDownload download = EDM.mdl.getDownload(counter);
            System.out.println("dnlds: "+downloads.size()+" , "+counter);
            // With neither clear box ticked nothing can match, so the index only advances; the box
            // listeners normally disable Apply in that state.
            if(!clrComp.isSelected() && !clrErr.isSelected()) {
                counter++;
                continue;
            }
            // a removed entry shifts the next one into the same index
            boolean removed = false;
            // The second argument to cancelAction comes from the delete box paired with the
            // matched state: comp for COMPLETE, err for EXCEPTION.
            if(clrComp.isSelected()) {
                if(download.getState()==DownloadState.COMPLETE) {
                    EDM.mdl.cancelAction(counter, comp.isSelected());
                    removed = true;
                }
            }
            if(clrErr.isSelected()) {
                if(download.getState()==DownloadState.EXCEPTION) {
                    EDM.mdl.cancelAction(counter, err.isSelected());
                    removed = true;
                }
            }
            // Example: with [COMPLETE, other] and counter 0, the first entry is cancelled and
            // counter stays 0. If that entry leaves the list, the other one is checked next
            // instead of being skipped.
            if(!removed) {
                counter++;
            }
        }
        dispose();
    }

    /**
     * Apply stays enabled while at least one clear box is ticked; comp is greyed out whenever
     * clrComp is off, since it is only read for cleared completed downloads.
     */
    private void clrCompActionPerformed(ActionEvent evt) {
        if(clrComp.isSelected()) {
            comp.setEnabled(true);
            app.setEnabled(true);
        } else {
            comp.setEnabled(false);
            if(!clrErr.isSelected())
                app.setEnabled(false);
        }
    }

    /**
     * Mirrors clrCompActionPerformed for the error pair; Apply is disabled only when clrComp is
     * also off.
     */
    private void clrErrActionPerformed(ActionEvent evt) {
        if(clrErr.isSelected()) {
            err.setEnabled(true);
            app.setEnabled(true);
        } else {
            err.setEnabled(false);
            if(!clrComp.isSelected())
                app.setEnabled(false);
        }
    }
    // Variables declaration
    private JButton app;
    private JCheckBox clrComp;
    private JCheckBox clrErr;
    /**
     * Supplies the delete flag for completed downloads; err does the same for error downloads.
     */
    private JCheckBox comp;
    private JCheckBox err;
    private JButton jButton1;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    // End of variables declaration
}
