package com.callebex.np.filedb;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * The offline store of the POS under ./filedb: tables downloaded from the server and requests
 * kept for a later upload, each a file holding one Java-serialized DBTableModel or ClientRequest.
 */
public class FiledbManager {
    /**
     * Relative to the working directory, so the store moves if the client is started elsewhere.
     */
    private static final File DIR = new File("filedb");
    private static FiledbManager instance = new FiledbManager();

    public static FiledbManager getInstance() {
        return instance;
    }

    /** Runs sql on the server and keeps the rows as filedb/&lt;tablename&gt;; returns the row count. */
    public int downloadData(String sql, String tablename) throws Exception {
        // Asks for every row from row 0; the previous file is replaced only after the download
        // succeeds.
        DBTableModel m = new RemotesqlHelper().doSelect(sql, 0, Integer.MAX_VALUE - 1);
        saveFile(m, new File(DIR, tablename));
        return m.getRowCount();
    }

    public static void saveFile(DBTableModel m, File f) throws Exception {
        writeObject(m, f);
    }

    /** The whole table file filedb/&lt;tablename&gt;. */
    public static DBTableModel loadDatafile(String tablename) throws Exception {
        File f = new File(DIR, tablename);
        if (!f.exists()) {
            // A missing table is an error here, whereas a missing request file gives null in
            // loadRequestFile().
            throw new Exception("没有脱机数据 " + tablename + "，请先下载基础数据");
        }
        return (DBTableModel) readObject(f);
    }

    /** The rows of filedb/&lt;tablename&gt; matching all conditions (all rows for none), at most maxrows. */
    @SuppressWarnings("unchecked")
    public static DBTableModel searchFile(String tablename, FiledbSearchCond[] conds, int maxrows) throws Exception {
        DBTableModel m = loadDatafile(tablename);
        Vector<DBColumnDisplayInfo> cols = m.getDisplaycolumninfos();
        // colindex is resolved on the caller's condition objects for this table. An unknown column
        // throws before any row is tested.
        for (FiledbSearchCond c : conds) {
            c.colindex = -1;
            for (int i = 0; i < cols.size(); i++) {
                if (cols.elementAt(i).getColname().equalsIgnoreCase(c.colname)) {
                    c.colindex = i;
                    break;
                }
            }
            if (c.colindex < 0) {
                throw new Exception("脱机数据 " + tablename + " 没有列 " + c.colname);
            }
        }
        DBTableModel out = m.copyStruct();
        // A maxrows of 0 or less gives an empty result.
        for (int r = 0; r < m.getRowCount() && out.getRowCount() < maxrows; r++) {
            RecordTrunk rec = m.getRecordThunk(r);
            boolean ok = true;
            // Conditions are AND-ed, and testing stops at the first one that fails. An empty array
            // matches every row.
            for (int i = 0; ok && i < conds.length; i++) {
                ok = conds[i].match(rec);
            }
            if (ok) {
                // The row object itself is added, not a copy.
                out.getDataVector().add(rec);
            }
        }
        return out;
    }

    /** The files in ./filedb (empty when the folder does not exist). */
    public static File[] listFiles() {
        File[] fs = DIR.listFiles();
        // listFiles() returns null for a missing folder or a read error.
        return fs == null ? new File[0] : fs;
    }

    public static void saveRequestFile(ClientRequest req, String name) throws Exception {
        writeObject(req, new File(DIR, name));
    }

    /** The request kept as filedb/&lt;name&gt;, or null when there is no such file. */
    public static ClientRequest loadRequestFile(String name) throws Exception {
        File f = new File(DIR, name);
        if (!f.exists()) {
            return null;
        }
        return (ClientRequest) readObject(f);
    }

    private static void writeObject(Object o, File f) throws Exception {
        File dir = f.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        // Creates the file or overwrites it completely.
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)))) {
            out.writeObject(o);
        }
    }

    private static Object readObject(File f) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)))) {
            return in.readObject();
        }
    }
}
