/*
 * A Swing main window that lists downloads from a shared table model and offers a toolbar whose
 * buttons act on the single selected row. The constructor creates the model, builds the
 * components, loads the saved list, and then registers the frame as an observer of each loaded
 * download. Selection changes, toolbar actions and observer callbacks all end in setButtonsState,
 * which takes five flags in a fixed order: cancel, pause, start, remove, properties.
 * Double-clicking a completed row opens its local file with the desktop's default handler. main
 * applies the look and feel chosen in preferences before it builds the window on the event
 * dispatch thread.
 */
package net.sf.garreno.ui;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.sf.garreno.DownloadState;
import net.sf.garreno.HTTPDownload;
import net.sf.garreno.ui.diags.ClearDialog;
import net.sf.garreno.ui.diags.DownloadDialog;
import net.sf.garreno.ui.diags.PreferencesDialog;
import net.sf.garreno.ui.diags.PropertiesDialog;
import net.sf.garreno.ui.diags.RemoveDialog;

public class EDM extends JFrame implements Observer {
    /**
     * Static, so every EDM constructor replaces the model that the previous one held.
     */
    public static DownloadsModel mdl;

    /** Creates new form EDM */
    public EDM() {
        // The model must exist before initComponents, because the table is bound to mdl there; a
        // null model at that point would leave the table without data.
        mdl = new DownloadsModel();
        initComponents();
        mdl.readList(PreferencesManager.dnldLstFile);
        // Observers are attached only to the downloads present once the saved list has been read;
        // the loop index is the row index in the model.
        for(int idx = 0; idx < mdl.getDownloads().size(); idx++) {
            mdl.addDownloadObserver(idx, this);
        }
        DownloadDialog.addClipboardListener(this);
        // The tray is optional: when it is unsupported, or adding it throws AWTException (which is
        // logged), the window is still built and shown.
        if (SystemTray.isSupported()) {
            try {
                new TrayManager(this).addEDMTray();
            } catch (AWTException ex) {
                Logger.getLogger(EDM.class.getName()).log(Level.SEVERE, null, ex);
            }
        } 
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jToolBar1 = new JToolBar();
        newButt = new JButton();
        cancelButt = new JButton();
        jSeparator1 = new JToolBar.Separator();
        pauseButt = new JButton();
        startButt = new JButton();
        jSeparator2 = new JToolBar.Separator();
        removeButt = new JButton();
        clearButt = new JButton();
        jSeparator3 = new JToolBar.Separator();
        propsButt = new JButton();
        prefButt = new JButton();
        jScrollPane1 = new JScrollPane();
        tbl = new JTable();

        // Closing the frame ends the whole application, even when a tray entry was added.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Express Download Manager 0.1 Beta");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/net/sf/garreno/ui/icons/download.png")));

        jToolBar1.setRollover(true);

        newButt.setIcon(new ImageIcon(getClass().getResource("/net/sf/garreno/ui/icons/new_window.png")));
        newButt.setText("New Download");
        newButt.setToolTipText("Add new download");
        newButt.setFocusable(false);
        newButt.setHorizontalTextPosition(SwingConstants.CENTER);
        newButt.setMargin(new Insets(0, 2, 0, 2));
        newButt.setVerticalTextPosition(SwingConstants.BOTTOM);
        newButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newButtActionPerformed(evt);
            }
        });
        jToolBar1.add(newButt);

        cancelButt.setIcon(new ImageIcon(getClass().getResource("/net/sf/garreno/ui/icons/button_cancel.png")));
        cancelButt.setText("Cancel");
        cancelButt.setToolTipText("Cancel selected download");
        // Cancel, pause, start and properties start disabled because no row is selected yet;
        // remove and clear start enabled.
        cancelButt.setEnabled(false);
        cancelButt.setFocusable(false);
        cancelButt.setHorizontalTextPosition(SwingConstants.CENTER);
        cancelButt.setMargin(new Insets(0, 2, 0, 2));
        cancelButt.setVerticalTextPosition(SwingConstants.BOTTOM);
        cancelButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtActionPerformed(evt);
            }
        });
        jToolBar1.add(cancelButt);
        jToolBar1.add(jSeparator1);

        pauseButt.setIcon(new ImageIcon(getClass().getResource("/net/sf/garreno/ui/icons/agt_resume.png")));
        pauseButt.setText("Pause");
        pauseButt.setToolTipText("Pause selected download");
        pauseButt.setEnabled(false);
        pauseButt.setFocusable(false);
        pauseButt.setHorizontalTextPosition(SwingConstants.CENTER);
        pauseButt.setMargin(new Insets(0, 2, 0, 2));
        pauseButt.setVerticalTextPosition(SwingConstants.BOTTOM);
        pauseButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pauseButtActionPerformed(evt);
            }
        });
        jToolBar1.add(pauseButt);

        startButt.setIcon(new ImageIcon(getClass().getResource("/net/sf/garreno/ui/icons/redo.png")));
        startButt.setText("Start");
        startButt.setToolTipText("Start selected download");
        startButt.setEnabled(false);
        startButt.setFocusable(false);
        startButt.setHorizontalTextPosition(SwingConstants.CENTER);
        startButt.setMargin(new Insets(0, 2, 0, 2));
        startButt.setVerticalTextPosition(SwingConstants.BOTTOM);
        startButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startButtActionPerformed(evt);
            }
        });
        jToolBar1.add(startButt);
        jToolBar1.add(jSeparator2);

        removeButt.setIcon(new ImageIcon(getClass().getResource("/net/sf/garreno/ui/icons/edit_remove.png")));
        removeButt.setText("Remove");
        removeButt.setToolTipText("Remove download from list");
        removeButt.setFocusable(false);
        removeButt.setHorizontalTextPosition(SwingConstants.CENTER);
        removeButt.setMargin(new Insets(0, 2, 0, 2));
        removeButt.setVerticalTextPosition(SwingConstants.BOTTOM);
        removeButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeButtActionPerformed(evt);
            }
        });
        jToolBar1.add(removeButt);

        clearButt.setIcon(new ImageIcon(getClass().getResource("/net/sf/garreno/ui/icons/view_remove2.png")));
        clearButt.setText("Clear List");
        clearButt.setToolTipText("Clear download list");
        clearButt.setFocusable(false);
        clearButt.setHorizontalTextPosition(SwingConstants.CENTER);
        clearButt.setMargin(new Insets(0, 2, 0, 2));
        clearButt.setVerticalTextPosition(SwingConstants.BOTTOM);
        clearButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearButtActionPerformed(evt);
            }
        });
        jToolBar1.add(clearButt);
        jToolBar1.add(jSeparator3);

        propsButt.setIcon(new ImageIcon(getClass().getResource("/net/sf/garreno/ui/icons/info.png")));
        propsButt.setText("Properties");
        propsButt.setToolTipText("Show download properties");
        propsButt.setEnabled(false);
        propsButt.setFocusable(false);
        propsButt.setHorizontalTextPosition(SwingConstants.CENTER);
        propsButt.setMargin(new Insets(0, 2, 0, 2));
        propsButt.setVerticalTextPosition(SwingConstants.BOTTOM);
        propsButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                propsButtActionPerformed(evt);
            }
        });
        jToolBar1.add(propsButt);

        prefButt.setIcon(new ImageIcon(getClass().getResource("/net/sf/garreno/ui/icons/configure.png")));
        prefButt.setText("Preferences");
        prefButt.setToolTipText("Application Preferences");
        prefButt.setFocusable(false);
        prefButt.setHorizontalTextPosition(SwingConstants.CENTER);
        prefButt.setMargin(new Insets(0, 2, 0, 2));
        prefButt.setVerticalTextPosition(SwingConstants.BOTTOM);
        prefButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                prefButtActionPerformed(evt);
            }
        });
        jToolBar1.add(prefButt);

        getContentPane().add(jToolBar1, BorderLayout.PAGE_START);

        // Binding here needs mdl to be set already, which the constructor ensures by creating it
        // before calling this method.
        tbl.setModel(mdl);
        tbl.setFillsViewportHeight(true);
        tbl.setIntercellSpacing(new Dimension(0, 0));
        tbl.setRowHeight(45);
        // With single selection, getSelectedRow identifies the one download that every toolbar
        // action targets.
        tbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tbl.setShowHorizontalLines(false);
        tbl.setShowVerticalLines(false);
        // JTable picks default renderers by column class, so these apply to any model column whose
        // class is one of these renderer types.
        tbl.setDefaultRenderer(NameRenderer.class, new NameRenderer());
        tbl.setDefaultRenderer(ProgressRenderer.class, new ProgressRenderer());
        tbl.setDefaultRenderer(TimeRenderer.class, new TimeRenderer());
        tbl.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent e) {
                    // The row is -1 when the selection is cleared, and
                    // checkButtonsStateForDownload then disables all five row-dependent buttons.
                    int row = tbl.getSelectedRow();
                    checkButtonsStateForDownload(row);
                }
            });
        tbl.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                tblMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tbl);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int w = 685;
        int h = 425;
        // Centres the window; on a 1920x1080 screen x = (1920-685)/2 = 617 and y = (1080-425)/2 =
        // 327.
        setBounds((screenSize.width-w)/2, (screenSize.height-h)/2, w, h);
    }

    private void newButtActionPerformed(ActionEvent evt) {
        DownloadDialog diag = new DownloadDialog(this);
        diag.setVisible(true);
    }

    private void pauseButtActionPerformed(ActionEvent evt) {
        // The buttons are set straight away to the same pattern that checkButtonsStateForDownload
        // uses for PAUSED, without waiting for an observer update.
        mdl.pauseAction(tbl.getSelectedRow());
        setButtonsState(true, false, true, false, true);
    }

    private void startButtActionPerformed(ActionEvent evt) {
        // Mirrors the RUNNING pattern: cancel and pause on, start and remove off, properties on.
        mdl.startAction(tbl.getSelectedRow());
        setButtonsState(true, true, false, false, true);
    }

    private void cancelButtActionPerformed(ActionEvent evt) {
        // The model is changed only if the user answers Yes; No or closing the prompt leaves both
        // the download and the buttons as they were.
        if (JOptionPane.showConfirmDialog(this,
                "Are your sure you want to cancel this download?",
                "Confirmation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            mdl.cancelAction(tbl.getSelectedRow(), true);
            // Every row-dependent button is disabled here; a later observer update for the
            // selected download works them out again from its state.
            setButtonsState(false, false, false, false, false);
        }
    }

    private void tblMouseClicked(MouseEvent evt) {
        // Only double-clicks act; single clicks are left to the selection listener.
        if (evt.getClickCount() == 2) {
            if (Desktop.isDesktopSupported()) {
                int row = tbl.rowAtPoint(evt.getPoint());
                // rowAtPoint returns -1 for a click below the last row, so double-clicking empty
                // space does nothing.
                if (row >= 0) {
                    HTTPDownload download = mdl.getDownload(row);
                    // Only a COMPLETE download whose local file still exists is opened; any other
                    // state, or a missing file, is silently ignored.
                    if (download.getState() == DownloadState.COMPLETE) {
                        if (new File(download.getLocalFile()).exists()) {
                            try {
                                System.out.println("hlf:" + new File(download.getLocalFile()));
                                Desktop.getDesktop().open(new File(download.getLocalFile()));
                            } catch (IOException ex) {
                                Logger.getLogger(EDM.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                } 
            } else {
                // This message appears on any double-click when Desktop is unsupported, even one
                // outside the rows.
                JOptionPane.showMessageDialog(this, "This feature is not supported on your system.");
            }
        }
    }

    private void propsButtActionPerformed(ActionEvent evt) {
        int row = tbl.getSelectedRow();
        // The guard skips the dialog when no row is selected.
        if (row >= 0) {
            PropertiesDialog dialog = new PropertiesDialog(this, mdl.getDownload(row));
            dialog.setVisible(true);
        }
    }

    private void prefButtActionPerformed(ActionEvent evt) {
        new PreferencesDialog(this).setVisible(true);
    }

    private void clearButtActionPerformed(ActionEvent evt) {
        ClearDialog diag = new ClearDialog(this);
        diag.setVisible(true);
    }

    private void removeButtActionPerformed(ActionEvent evt) {
        new RemoveDialog(this, tbl.getSelectedRow()).setVisible(true);
    }

    /**
     * Expects at least five flags in the order cancel, pause, start, remove, properties; fewer
     * throws ArrayIndexOutOfBoundsException. New and clear are never touched.
     */
    private void setButtonsState(boolean ... states) {
        cancelButt.setEnabled(states[0]);
        pauseButt.setEnabled(states[1]);
        startButt.setEnabled(states[2]);
        removeButt.setEnabled(states[3]);
        propsButt.setEnabled(states[4]);
    }

    /**
     * Maps a row's download state to the five button flags; a negative row means no selection and
     * disables all of them.
     */
    private void checkButtonsStateForDownload(int row) {
        if (row >= 0) {
            HTTPDownload download = mdl.getDownload(row);
            switch (download.getState()) {
                case RUNNING : {
                    setButtonsState(true, true, false, false, true);
                    break;
                }
                // PAUSED and IDLE share a pattern: they can be started or cancelled, but not
                // paused or removed.
                case PAUSED : {
                    setButtonsState(true, false, true, false, true);
                    break;
                }
                case IDLE : {
                    setButtonsState(true, false, true, false, true);
                    break;
                }
                // While connecting or after an exception, cancelling is the only action offered,
                // and properties are disabled.
                case CONNECTING : {
                    setButtonsState(true, false, false, false, false);
                    break;
                }
                case EXCEPTION : {
                    setButtonsState(true, false, false, false, false);
                    break;
                }
                // Any other state, COMPLETE for example, gives (false, false, false, true, true):
                // the download can be removed or inspected but not controlled.
                default : {
                    setButtonsState(false, false, false, true, true);
                    break;
                }
            }
        } else {
            setButtonsState(false, false, false, false, false);
        }
    }

    /**
     * Called by an observed download when it changes; it assumes the Observable is an
     * HTTPDownload.
     */
    public void update(Observable o, Object arg) {
        HTTPDownload download = (HTTPDownload) o;
        int index = mdl.indexOf(download);
        // Buttons are re-evaluated only when the changed download is the selected row, so updates
        // to other rows leave the toolbar alone. If the download is not in the model and nothing
        // is selected, both values are -1 and every button is disabled, exactly as with no
        // selection.
        if (tbl.getSelectedRow() == index) {
            checkButtonsStateForDownload(index);
        }
    }
    // Variables declaration
    private JButton cancelButt;
    private JButton clearButt;
    private JScrollPane jScrollPane1;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator2;
    private JToolBar.Separator jSeparator3;
    private JToolBar jToolBar1;
    private JButton newButt;
    private JButton pauseButt;
    private JButton prefButt;
    private JButton propsButt;
    private JButton removeButt;
    private JButton startButt;
    private JTable tbl;
    // End of variables declaration

    public static void main(String[] args) {
        try {
            // The saved look-and-feel key is looked up in lafMap; any failure is logged and
            // Swing's default look and feel stays in effect. It must run before any component is
            // created, so that the frame picks it up.
            UIManager.setLookAndFeel(PreferencesManager.lafMap.get(PreferencesManager.getLaf()));
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(EDM.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(EDM.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(EDM.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(EDM.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The frame is built and shown on the event dispatch thread, as Swing requires.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new EDM().setVisible(true);
            }
        });
    }

}
