/*
 * Draws a download's progress as a percent bar, with this one component reused for every cell.
 */
package net.sf.garreno.ui;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import net.sf.garreno.HTTPDownload;

public class ProgressRenderer extends JProgressBar implements TableCellRenderer {
    public ProgressRenderer() {
        super(0, 100);
        setStringPainted(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        HTTPDownload download = (HTTPDownload) value;
        // Multiplies before dividing so the percent keeps its precision: 150000 of 300000 gives
        // 50. An unknown or zero size shows 0.
        setValue(download.getSize() > 0 ? (int) (download.getDownloaded() * 100 / download.getSize()) : 0);
        return this;
    }
}
