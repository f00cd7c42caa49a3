/*
 * Puts an icon in the system tray. Its Show item and its own action bring the window back to the
 * front, and its Exit item ends the program.
 */
package net.sf.garreno.ui;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class TrayManager {
    private final EDM edm;

    public TrayManager(EDM edm) {
        this.edm = edm;
    }

    public void addEDMTray() throws AWTException {
        ActionListener show = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                edm.setVisible(true);
                edm.toFront();
            }
        };
        PopupMenu menu = new PopupMenu();
        MenuItem showItem = new MenuItem("Show");
        showItem.addActionListener(show);
        menu.add(showItem);
        MenuItem exitItem = new MenuItem("Exit");
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Ends the whole JVM, including any downloads still running.
                System.exit(0);
            }
        });
        menu.add(exitItem);
        TrayIcon icon = new TrayIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/net/sf/garreno/ui/icons/download.png")), edm.getTitle(), menu);
        icon.setImageAutoSize(true);
        icon.addActionListener(show);
        SystemTray.getSystemTray().add(icon);
        // Set last, so if adding the icon throws, closing the window keeps its former effect
        // rather than hiding it with no tray icon to bring it back.
        edm.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    }
}
