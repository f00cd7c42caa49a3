/*
 * Renders the file column as two HTML lines: the bold file name, then the bytes downloaded of the
 * size, with ? while the size is unknown.
 */
package net.sf.garreno.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import net.sf.garreno.HTTPDownload;

public class NameRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        HTTPDownload download = (HTTPDownload) value;
        String text = "<html><b>" + new File(download.getLocalFile()).getName() + "</b><br>"
                + readable(download.getDownloaded()) + " of "
                + (download.getSize() < 0 ? "?" : readable(download.getSize())) + "</html>";
        return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
    }

    public static String readable(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // exp is the largest power of 1024 not above bytes and picks the unit letter: 1536 gives
        // exp 1 and 1.5 KB, 300000 gives 293.0 KB.
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format("%.1f %cB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }
}
