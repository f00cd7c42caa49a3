/*
 * Modal confirmation for removing one download row from the shared EDM.mdl model, asking whether
 * to delete the file on disk too. The row index is fixed at construction; Apply forwards it with
 * the check box state to cancelAction and closes, while Cancel or closing the window only
 * disposes.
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.garreno.ui.EDM;

public class RemoveDialog extends JDialog {
    /**
     * Model index taken when the dialog is opened and used as given when Apply is pressed.
     */
    private int selectedRow;
    /** Creates new form RemoveDialog */
    public RemoveDialog(Frame parent, int selectedRow) {
        // Modal, so the caller blocks until Apply or Cancel disposes the dialog.
        super(parent, true);
        this.selectedRow = selectedRow;
        initComponents();
    }
    private void initComponents() {
        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        delFld = new JCheckBox();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Option");
        jButton1.setText("Apply");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1);
        jButton2.setText("Cancel");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton2);
        getContentPane().add(jPanel1, BorderLayout.PAGE_END);
        jPanel2.setLayout(new GridBagLayout());
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
        jLabel1.setText("Would you like to:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        jPanel2.add(jLabel1, gridBagConstraints);
        // Clears the bold bit from the check box's current style, while the heading above gains
        // it.
        delFld.setFont(delFld.getFont().deriveFont(delFld.getFont().getStyle() & ~Font.BOLD));
        delFld.setText("Delete file on disk");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        jPanel2.add(delFld, gridBagConstraints);
        getContentPane().add(jPanel2, BorderLayout.LINE_START);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a fixed 196x163 window; on a 1280x800 screen the origin is ((1280-196)/2,
        // (800-163)/2) = (542, 318) with integer division.
        setBounds((screenSize.width-196)/2, (screenSize.height-163)/2, 196, 163);
    }
    private void jButton2ActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // delFld starts unticked, so an unchanged dialog passes false as the delete flag.
        EDM.mdl.cancelAction(selectedRow,delFld.isSelected());
        dispose();
    }
    // Variables declaration
    private JButton jButton1;
    private JButton jButton2;
    private JCheckBox delFld;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    // End of variables declaration
}
