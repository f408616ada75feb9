package com.callebex.np.communicate;

import java.util.Vector;

/**
 * One row of a DBTableModel: the column values as Strings, the row's db status
 * (0 unchanged, 1 new, 2 modified, 3 deleted), its temporary key, the temporary key of
 * the master row it belongs to, and the result of its last save.
 */
public class RecordTrunk extends Vector<String> {
    private static final long serialVersionUID = 1L;
    /**
     * Static and read only under nextTmppkid()'s lock, so concurrent rows never share a number.
     */
    private static long tmpseq = 0;

    private int dbstatus = 0;
    private String tmppkid = nextTmppkid();
    private String relatevalue = null;
    private int saveresultcode = 0;
    private String saveresultmessage = "";

    public RecordTrunk(int initialCapacity) {
        super(initialCapacity);
    }

    private static synchronized String nextTmppkid() {
        // The counter makes ids unique within the process; for example, the third row created
        // gives "tmp3_" followed by the nano time.
        return "tmp" + (++tmpseq) + "_" + System.nanoTime();
    }

    public int getDbstatus() {
        return dbstatus;
    }

    public void setDbstatus(int s) {
        dbstatus = s;
    }

    public String getTmppkid() {
        return tmppkid;
    }

    public void setTmppkid(String id) {
        tmppkid = id;
    }

    public String getRelatevalue() {
        return relatevalue;
    }

    /**
     * Links a detail row to its master through the master's temporary key, so it holds before the
     * master has a real key.
     */
    public void setRelatevalue(String masterTmppkid) {
        relatevalue = masterTmppkid;
    }

    public void setSaveresult(int code, String message) {
        saveresultcode = code;
        saveresultmessage = message;
    }

    public int getSaveresultcode() {
        return saveresultcode;
    }

    public String getSaveresultmessage() {
        return saveresultmessage;
    }
}
