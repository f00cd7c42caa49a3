/*
 * Holds the settings in a Properties object loaded once when the class initialises, and rewrites
 * the whole file on each set. The look-and-feel choices are the installed look and feels by
 * display name, in installation order, and a stored name is used only while it is still installed.
 */
package net.sf.garreno.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

/** The settings and the download list, kept in ~/.edm between runs. */
public class PreferencesManager {
    private static final File DIR = new File(System.getProperty("user.home"), ".edm");
    private static final File PROPS_FILE = new File(DIR, "edm.properties");
    private static final Properties props = new Properties();
    /**
     * Path of the download list file, in the same folder as the settings.
     */
    public static String dnldLstFile = new File(DIR, "downloads.lst").getPath();
    public static Map<String, String> lafMap = new LinkedHashMap<String, String>();

    static {
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            lafMap.put(info.getName(), info.getClassName());
        }
        DIR.mkdirs();
        if (PROPS_FILE.exists()) {
            try (InputStream in = new FileInputStream(PROPS_FILE)) {
                props.load(in);
            } catch (IOException ex) {
                Logger.getLogger(PreferencesManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public static String getLaf() {
        String laf = props.getProperty("laf");
        // Falls back to the first installed look and feel when none is stored or the stored one is
        // gone, so at least one must be installed.
        return lafMap.containsKey(laf) ? laf : lafMap.keySet().iterator().next();
    }

    public static void setLaf(String laf) {
        set("laf", laf);
    }

    public static String getDownloadDir() {
        return props.getProperty("downloadDir", System.getProperty("user.home"));
    }

    public static void setDownloadDir(String dir) {
        set("downloadDir", dir);
    }

    /**
     * The value stays in memory even when writing fails; the error is only logged.
     */
    private static void set(String key, String value) {
        props.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(PROPS_FILE)) {
            props.store(out, "Express Download Manager");
        } catch (IOException ex) {
            Logger.getLogger(PreferencesManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
