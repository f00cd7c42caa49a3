/*
 * Table model over the list of downloads that also keeps that list on disk: each row is one
 * download, and every cell value is the download object itself, which the column's renderer
 * formats. The model observes each download, refreshes its row on the Swing event thread, and
 * rewrites the whole list file on every add, cancel and state change. readList must run before any
 * of these, since it sets the file that saves write to.
 */
package net.sf.garreno.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import net.sf.garreno.DownloadEvent;
import net.sf.garreno.HTTPDownload;

public class DownloadsModel extends AbstractTableModel implements Observer {
    private static final String[] COLUMN_NAMES = {"File", "Progress", "Time left"};
    /**
     * The column classes are the renderer classes, not the classes of the values.
     */
    private static final Class<?>[] COLUMN_CLASSES = {NameRenderer.class, ProgressRenderer.class, TimeRenderer.class};
    private ArrayList<HTTPDownload> downloads = new ArrayList<HTTPDownload>();
    private String listFile;

    public int getRowCount() {
        return downloads.size();
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return COLUMN_CLASSES[column];
    }

    public Object getValueAt(int row, int column) {
        return downloads.get(row);
    }

    public ArrayList<HTTPDownload> getDownloads() {
        return downloads;
    }

    public HTTPDownload getDownload(int idx) {
        return downloads.get(idx);
    }

    public int indexOf(HTTPDownload download) {
        return downloads.indexOf(download);
    }

    public void addDownloadObserver(int idx, Observer observer) {
        downloads.get(idx).addObserver(observer);
    }

    public void addDownload(HTTPDownload download) {
        download.addObserver(this);
        downloads.add(download);
        fireTableRowsInserted(downloads.size() - 1, downloads.size() - 1);
        saveList();
    }

    public void pauseAction(int row) {
        downloads.get(row).pause();
    }

    public void startAction(int row) {
        downloads.get(row).start();
    }

    public void cancelAction(int row, boolean deleteFile) {
        if (row < 0) {
            return;
        }
        // Removed before cancelling, so an update already queued finds no row and neither repaints
        // nor saves.
        HTTPDownload download = downloads.remove(row);
        download.cancel(deleteFile);
        // Deleted at once; a worker still running deletes it again once its stream is closed,
        // through the discard flag.
        if (deleteFile) {
            new File(download.getLocalFile()).delete();
        }
        fireTableRowsDeleted(row, row);
        saveList();
    }

    /**
     * Runs on whichever thread fired, often the worker, so the work moves to the Swing event
     * thread. The row is looked up there because rows may have shifted, and -1 means the download
     * was removed meanwhile. Only state changes save the list.
     */
    public void update(Observable o, final Object arg) {
        final HTTPDownload download = (HTTPDownload) o;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int row = downloads.indexOf(download);
                if (row >= 0) {
                    fireTableRowsUpdated(row, row);
                    if (arg == DownloadEvent.STATE_CHANGED) {
                        saveList();
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void readList(String file) {
        listFile = file;
        if (new File(file).exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // On a read failure the error is logged and the former list stays.
                downloads = (ArrayList<HTTPDownload>) in.readObject();
            } catch (IOException | ClassNotFoundException ex) {
                Logger.getLogger(DownloadsModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        for (HTTPDownload download : downloads) {
            // a transfer that was under way when the list was written comes back paused
            download.pause();
            // Observable is not Serializable, so a loaded download has no observers and is
            // observed again here, after the pause, which therefore reaches nobody.
            download.addObserver(this);
        }
        fireTableDataChanged();
    }

    private void saveList() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(listFile))) {
            // Each download's state, size and downloaded are stored; its transient fields and
            // observers are not.
            out.writeObject(downloads);
        } catch (IOException ex) {
            Logger.getLogger(DownloadsModel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
