/*
 * Shows the time left and the speed for a running download with known size and nonzero speed, and
 * the state name otherwise.
 */
package net.sf.garreno.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import net.sf.garreno.DownloadState;
import net.sf.garreno.HTTPDownload;

public class TimeRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        HTTPDownload download = (HTTPDownload) value;
        String text = download.getState().toString();
        if (download.getState() == DownloadState.RUNNING && download.getSpeed() > 0 && download.getSize() > 0) {
            // Remaining bytes over bytes per second, truncated: 3000000 left at 1000 B/s gives
            // 3000 s, shown as 0:50:00.
            long secs = (long) ((download.getSize() - download.getDownloaded()) / download.getSpeed());
            text = String.format("%d:%02d:%02d left, %s/s", secs / 3600, secs / 60 % 60, secs % 60,
                    NameRenderer.readable((long) download.getSpeed()));
        }
        return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
    }
}
