package com.callebex.npclient.download;

import com.callebex.np.gui.control.CHovBase;

/**
 * Gives the client a lookup (hov) class by its full class name. All lookup classes ship with
 * the client, so the class is loaded from the classpath and created with its no-arg constructor.
 */
public class DownloadManager {
    private static DownloadManager inst = null;

    private DownloadManager() {
    }

    /**
     * The method is synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DownloadManager getInst() {
        if (inst == null) {
            inst = new DownloadManager();
        }
        return inst;
    }

    /**
     * Creates the lookup of the given class name.
     * @throws Exception when the class is not in this program or is not a CHovBase
     */
    public CHovBase downloadProdhov(String hovClassName) throws Exception {
        Class<?> c;
        try {
            // Class.forName uses this class's loader and runs the class's static initializer.
            c = Class.forName(hovClassName);
        } catch (ClassNotFoundException e) {
            throw new Exception("本程序中没有查询窗口类 " + hovClassName);
        }
        if (!CHovBase.class.isAssignableFrom(c)) {
            throw new Exception(hovClassName + " 不是查询窗口类");
        }
        // The class needs a public no-arg constructor. Otherwise the reflection exception is
        // thrown out of this method.
        return (CHovBase) c.getConstructor().newInstance();
    }
}
