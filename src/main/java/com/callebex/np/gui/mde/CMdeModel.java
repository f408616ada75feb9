/*
 * Coordinates a header grid and a line grid so that several documents can be edited and then saved
 * in one request. Moving the header row calls masterRowChanged, which loads the lines of that
 * header once from the server and then reuses the kept model. doSave checks every changed header
 * and its lines, then sends copies of those rows together with their origins. It writes the
 * server's saved values back into the origin rows and removes the rows that were marked as
 * deleted. Row status 1 marks a new row and status 3 a deleted row: new rows are dropped outright,
 * and deleted rows are removed after a save.
 */
package com.callebex.np.gui.mde;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;

import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Master-detail model: a CMasterModel (headers) and a CDetailModel (lines of the current header),
 * linked by getMasterRelatecolname() / getDetailRelatecolname(). The lines of each header are
 * kept in detaildbmodelmap under the header row's tmppkid, so edits of several documents are
 * saved together by doSave() under getSaveCommandString().
 */
public abstract class CMdeModel implements ActionListener {
    private static final Category logger = Category.getInstance(CMdeModel.class);

    protected CFrame frame;
    protected CMasterModel mastermodel;
    protected CDetailModel detailmodel;
    protected String title;
    /** header tmppkid -> DBTableModel of its lines */
    protected Map<String, DBTableModel> detaildbmodelmap = new HashMap<String, DBTableModel>();

    /**
     * When true, deleting a header or a line calls doSave at once.
     */
    private boolean saveimmdiate = false;
    /**
     * Key of the header whose lines the detail grid shows, or null while it shows an empty copy.
     * It lets masterRowChanged skip needless resets.
     */
    private String shownkey = null;

    public CMdeModel(CFrame frame, String title) {
        this.frame = frame;
        this.title = title == null ? "" : title;
        // Both factories run inside this constructor, so they run before any subclass field
        // initializers. The master is created first.
        mastermodel = createMastermodel();
        detailmodel = createDetailmodel();
    }

    protected abstract CMasterModel createMastermodel();

    protected abstract CDetailModel createDetailmodel();

    /** the key column of the header */
    public abstract String getMasterRelatecolname();

    /** the column of the lines that holds the header key */
    public abstract String getDetailRelatecolname();

    /** the server command saving headers and lines */
    public abstract String getSaveCommandString();

    public CMasterModel getMasterModel() {
        return mastermodel;
    }

    public CDetailModel getDetailModel() {
        return detailmodel;
    }

    /** the header rows */
    public DBTableModel getDBtableModel() {
        return mastermodel.getDBtableModel();
    }

    public CFrame getParentFrame() {
        return frame;
    }

    /** the lines kept for a header row, null when they were not loaded */
    public DBTableModel getDetaildbmodel(int masterrow) {
        if (masterrow < 0 || masterrow >= mastermodel.getRowCount()) {
            return null;
        }
        // This only looks up the map and never loads, so a header whose lines were never shown
        // gives null.
        return detaildbmodelmap.get(mastermodel.getDBtableModel().getTmppkid(masterrow));
    }

    /** forgets the kept lines; the detail grid becomes empty */
    public void clearDetailCache() {
        detaildbmodelmap.clear();
        shownkey = null;
        if (detailmodel == null) {
            return;
        }
        // copyStruct gives an empty model with the same columns, so the grid drops its rows
        // without altering any kept model.
        detailmodel.setDBtableModel(detailmodel.getDBtableModel().copyStruct());
    }

    /** changed rows (status 1, 2, 3) of headers and all kept lines */
    public int getModifiedRowCount() {
        int n = mastermodel.getModifiedDbmodel().getRowCount();
        boolean shownkept = false;
        // The shown model is normally one of the kept ones. If it is not, for example the empty
        // copy left by clearDetailCache, its changes are added separately. Example: kept A has 2
        // changes and kept B has 1, and the grid shows B, so the total is the header changes plus
        // 3.
        for (Iterator<DBTableModel> it = detaildbmodelmap.values().iterator(); it.hasNext();) {
            DBTableModel m = it.next();
            shownkept |= m == detailmodel.getDBtableModel();
            n += m.getModifiedDbmodel().getRowCount();
        }
        if (!shownkept) {
            n += detailmodel.getModifiedDbmodel().getRowCount();
        }
        return n;
    }

    /** true: deletions are saved at once */
    public void setSaveimmdiate(boolean b) {
        saveimmdiate = b;
    }

    public void setDefaultCursor() {
        if (frame != null) {
            frame.setCursor(Cursor.getDefaultCursor());
        }
    }

    // ------------------------------------------------------------------ hooks

    /**
     * custom commands; the base does nothing and answers -1 (screens call it after handling their
     * own commands, so it shows no message)
     */
    protected int on_actionPerformed(String command) {
        return -1;
    }

    /** true lets a header be saved without lines */
    protected boolean isAllownodetail() {
        return false;
    }

    /** before a save: the on_beforesave of header and lines */
    public int on_beforesave() {
        // This short-circuits: if the header check fails, the detail's on_beforesave is never
        // called.
        if (mastermodel.on_beforesave() < 0 || detailmodel.on_beforesave() < 0) {
            return -1;
        }
        return 0;
    }

    /** 0 lets the window close; with unsaved rows the user is asked first */
    public int on_beforeclose() {
        // Pending cell edits are committed first, so a value still in an editor counts as a
        // modification.
        mastermodel.commitEdit();
        detailmodel.commitEdit();
        if (getModifiedRowCount() > 0 && !confirm("有未保存的修改，确定要退出吗？")) {
            return -1;
        }
        return 0;
    }

    /** 0 queries; with unsaved rows the user is asked first */
    public int on_beforequery() {
        if (getModifiedRowCount() > 0 && !confirm("有未保存的修改，重新查询将放弃这些修改，继续吗？")) {
            return -1;
        }
        return 0;
    }

    // ------------------------------------------------------------------ commands

    /** 打印: prints the headers' grid; a screen with its own printing overrides it */
    protected void print() {
        mastermodel.steAction("打印");
    }

    /** toolbar commands of headers and lines; others go to on_actionPerformed */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd == null) {
            return;
        }
        if (cmd.equals("查询")) {
            // The same command stops a running query.
            if (mastermodel.isquerying()) {
                mastermodel.stopQuery();
            } else if (on_beforequery() == 0 && mastermodel.beforeQuery() == 0) {
                mastermodel.doQuery();
            }
        } else if (cmd.equals("新增") || cmd.equals("修改") || cmd.equals("撤消修改") || cmd.equals("停止")
                || cmd.equals("第一行") || cmd.equals("上一行") || cmd.equals("下一行") || cmd.equals("最后行")) {
            detailmodel.commitEdit();
            mastermodel.steAction(cmd);
            // After the header command, kept lines of headers no longer in the grid are dropped
            // and the current row's lines are shown again.
            pruneDetails();
        } else if (cmd.equals("打印")) {
            detailmodel.commitEdit();
            print();
        } else if (cmd.equals("删除")) {
            deleteMaster();
        } else if (cmd.equals("保存")) {
            doSave();
        } else if (cmd.equals("新增细单")) {
            // Committing the header edit first means CDetailModel.on_new reads the relate value as
            // typed.
            mastermodel.commitEdit();
            detailmodel.steAction("新增");
        } else if (cmd.equals("修改细单")) {
            detailmodel.steAction("修改");
        } else if (cmd.equals("删除细单")) {
            int before = detailmodel.getModifiedDbmodel().getRowCount();
            detailmodel.steAction("删除");
            // Saves only when the delete actually changed the number of modified rows.
            if (saveimmdiate && detailmodel.getModifiedDbmodel().getRowCount() != before) {
                doSave();
            }
        } else if (cmd.equals("退出功能")) {
            if (frame != null) {
                // Sending WINDOW_CLOSING goes through MdeFrame.processWindowEvent, so
                // on_beforeclose still gets to refuse.
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        } else {
            on_actionPerformed(cmd);
        }
    }

    /** deletes the current header; its lines are deleted with it */
    private void deleteMaster() {
        mastermodel.commitEdit();
        detailmodel.commitEdit();
        int row = mastermodel.getRow();
        if (row < 0 || row >= mastermodel.getRowCount()) {
            return;
        }
        // Key and status are taken before the delete, because the delete may remove the row or
        // shift the indices.
        String key = mastermodel.getDBtableModel().getTmppkid(row);
        int status = mastermodel.getdbStatus(row);
        mastermodel.steAction("删除");
        int now = -1;
        DBTableModel mm = mastermodel.getDBtableModel();
        // The row is found again by key, since its index may have changed; now < 0 means it was
        // removed outright and its lines are simply forgotten.
        for (int r = 0; r < mm.getRowCount() && now < 0; r++) {
            if (mm.getTmppkid(r).equals(key)) {
                now = r;
            }
        }
        if (now < 0) {
            detaildbmodelmap.remove(key);
            masterRowChanged(mastermodel.getRow());
        } else if (mm.getdbStatus(now) == 3 && status != 3) {
            DBTableModel dm = loadDetail(now);
            // loadDetail does not keep a model after a failed fetch, so the header's old status is
            // restored rather than deleting it without its lines.
            if (!detaildbmodelmap.containsKey(key)) {
                mm.setdbStatus(now, status);
                mastermodel.tableChanged();
                return;
            }
            // The loop runs backwards so removeRow does not shift rows not yet visited; new lines
            // are dropped and the others are marked deleted.
            for (int r = dm.getRowCount() - 1; r >= 0; r--) {
                if (dm.getdbStatus(r) == 1) {
                    dm.removeRow(r);
                } else {
                    dm.setdbStatus(r, 3);
                }
            }
            detailmodel.tableChanged();
            if (saveimmdiate) {
                doSave();
            }
        }
    }

    /** forgets the lines of header rows that are gone */
    private void pruneDetails() {
        Set<String> keys = new HashSet<String>();
        DBTableModel mm = mastermodel.getDBtableModel();
        for (int r = 0; r < mm.getRowCount(); r++) {
            keys.add(mm.getTmppkid(r));
        }
        // Keeps only the kept models whose key is still a header row.
        detaildbmodelmap.keySet().retainAll(keys);
        masterRowChanged(mastermodel.getRow());
    }

    /** the detail grid shows the lines of the header row */
    void masterRowChanged(int row) {
        if (detailmodel == null) {
            return;
        }
        // Out-of-range rows, including -1, give no key.
        String key = row >= 0 && row < mastermodel.getRowCount() ? mastermodel.getDBtableModel().getTmppkid(row) : null;
        if (key == null) {
            if (shownkey != null || detailmodel.getRowCount() > 0) {
                shownkey = null;
                detailmodel.setDBtableModel(detailmodel.getDBtableModel().copyStruct());
            }
            return;
        }
        // This is read before loadDetail, because loadDetail adds the key to the map.
        boolean loaded = detaildbmodelmap.containsKey(key);
        DBTableModel m = loadDetail(row);
        // Same header and same model already shown, so nothing is reset.
        if (key.equals(shownkey) && m == detailmodel.getDBtableModel()) {
            return;
        }
        shownkey = key;
        detailmodel.setDBtableModel(m);
        // The retrieved hook runs only on first load, not when switching back to kept lines.
        if (!loaded) {
            detailmodel.detailRetrieved();
        }
        if (m.getRowCount() > 0) {
            detailmodel.setRow(0);
        }
    }

    /**
     * the lines of a header row: the kept ones, else those of the server (select * from the
     * detail table where the relate column = the header value, with the detail's other wheres)
     */
    private DBTableModel loadDetail(int masterrow) {
        String key = mastermodel.getDBtableModel().getTmppkid(masterrow);
        DBTableModel m = detaildbmodelmap.get(key);
        if (m != null) {
            return m;
        }
        // A fresh empty model with the detail grid's columns.
        m = detailmodel.getDBtableModel().copyStruct();
        String v = mastermodel.getItemValue(masterrow, getMasterRelatecolname());
        // A new header, or one with a blank relate value, fetches nothing but still gets an empty
        // model kept under its key.
        if (mastermodel.getdbStatus(masterrow) != 1 && v != null && v.length() > 0) {
            // Single quotes are doubled, so a'b becomes 'a''b'.
            String lit = "'" + v.replace("'", "''") + "'";
            String sql = detailmodel.buildSelectSql(getDetailRelatecolname() + " = " + lit);
            try {
                m.bindMemds(new RemotesqlHelper().doSelect(sql, 0, DefaultNPParam.fetchmaxrow));
                // Fetched lines are marked unchanged and linked to the header's key.
                for (int r = 0; r < m.getRowCount(); r++) {
                    m.setdbStatus(r, 0);
                    m.getRecordThunk(r).setRelatevalue(key);
                }
            } catch (Exception e) {
                logger.error("取细单出错: " + sql, e);
                errorMessage(title, "取细单出错：" + e.getMessage());
                // The empty model is returned without being kept, so the next call fetches again,
                // and deleteMaster can detect the failure.
                return m;
            }
        }
        detaildbmodelmap.put(key, m);
        return m;
    }

    /**
     * saves headers and lines: checks (on_beforesave, checkrow of changed rows, lines present),
     * then [cmd, P{np.savetable, np.detailtable, np.masterrelatecol, np.detailrelatecol},
     * D(headers), D(lines)]; the saved rows of the reply replace the sent ones. 0 saved, -1 not.
     */
    public int doSave() {
        mastermodel.commitEdit();
        detailmodel.commitEdit();
        // If either model returns false, the save stops.
        if (!mastermodel.doHideform() || !detailmodel.doHideform()) {
            return -1;
        }
        if (on_beforesave() < 0) {
            return -1;
        }
        DBTableModel mm = mastermodel.getDBtableModel();
        // The current row is saved to be restored later, because the checks below move the
        // selection.
        int keep = mastermodel.getRow();
        DBTableModel sentm = mm.copyStruct();
        DBTableModel sentd = detailmodel.getDBtableModel().copyStruct();
        // These are parallel lists: the i-th sent line came from row drows[i] of dmodels[i], and
        // mrows holds the header indices in the order sent.
        List<Integer> mrows = new ArrayList<Integer>();
        List<DBTableModel> dmodels = new ArrayList<DBTableModel>();
        List<Integer> drows = new ArrayList<Integer>();
        for (int r = 0; r < mm.getRowCount(); r++) {
            int s = mm.getdbStatus(r);
            String key = mm.getTmppkid(r);
            DBTableModel dm = detaildbmodelmap.get(key);
            boolean dchanged = dm != null && dm.getModifiedDbmodel().getRowCount() > 0;
            // Skips an unchanged header with no changed lines.
            if (s == 0 && !dchanged) {
                continue;
            }
            // Deleted headers skip every check but are still sent.
            if (s != 3) {
                if (s != 0 && mastermodel.checkrow(r) != 0) {
                    mastermodel.setRow(r);
                    return -1;
                }
                if (dm != null) {
                    // Selecting the header makes the detail grid show dm, so
                    // detailmodel.checkrow(d) checks the rows of dm.
                    mastermodel.setRow(r);
                    for (int d = 0; d < dm.getRowCount(); d++) {
                        int ds = dm.getdbStatus(d);
                        if ((ds == 1 || ds == 2) && detailmodel.checkrow(d) != 0) {
                            detailmodel.setRow(d);
                            return -1;
                        }
                    }
                }
                // Example: a new header with no kept lines has dm null and s == 1, and
                // liveRows(null) is 0, so it is refused; so is a header whose lines are all
                // deleted.
                if (!isAllownodetail() && (dm != null || s == 1) && liveRows(dm) == 0) {
                    mastermodel.setRow(r);
                    errorMessage(title, "第" + (r + 1) + "行总单没有细单，不能保存");
                    return -1;
                }
            }
            // The header is sent even when it is unchanged and only its lines changed. Each
            // changed line is stamped with the header's key.
            sentm.addRecord(mm.getRecordThunk(r));
            mrows.add(r);
            if (dm != null) {
                for (int d = 0; d < dm.getRowCount(); d++) {
                    if (dm.getdbStatus(d) != 0) {
                        sentd.addRecord(dm.getRecordThunk(d));
                        sentd.getRecordThunk(sentd.getRowCount() - 1).setRelatevalue(key);
                        dmodels.add(dm);
                        drows.add(d);
                    }
                }
            }
        }
        mastermodel.setRow(keep);
        // Nothing to send still counts as success.
        if (mrows.isEmpty()) {
            infoMessage(title, "没有需要保存的修改");
            return 0;
        }
        ClientRequest req = new ClientRequest();
        req.addCommand(new StringCommand(getSaveCommandString()));
        ParamCommand p = new ParamCommand();
        p.addParam("np.savetable", mastermodel.getSavetablename());
        p.addParam("np.detailtable", detailmodel.getSavetablename());
        p.addParam("np.masterrelatecol", getMasterRelatecolname());
        p.addParam("np.detailrelatecol", getDetailRelatecolname());
        req.addCommand(p);
        DataCommand dc = new DataCommand();
        dc.setDbmodel(sentm);
        req.addCommand(dc);
        dc = new DataCommand();
        dc.setDbmodel(sentd);
        req.addCommand(dc);
        ServerResponse resp;
        try {
            resp = SendHelper.sendRequest(req);
        } catch (Exception e) {
            logger.error("保存出错", e);
            errorMessage(title, "保存出错：" + e.getMessage());
            return -1;
        }
        String status = resp.getCommand();
        // Any reply not starting with "+OK" fails; a "-ERROR:" prefix of 7 characters is cut from
        // the message.
        if (!status.startsWith("+OK")) {
            errorMessage(title, status.startsWith("-ERROR:") ? status.substring(7) : status);
            return -1;
        }
        takeRows(mm, mrows, savedModel(resp, 1));
        Set<DBTableModel> touched = new HashSet<DBTableModel>(dmodels);
        DBTableModel savedd = savedModel(resp, 2);
        // k advances only for lines that are not deleted, because the saved model leaves those
        // out. Example: lines sent with status 2, 3 and 1 take saved rows 0 and 1 for the first
        // and third.
        int k = 0;
        for (int i = 0; i < dmodels.size(); i++) {
            DBTableModel dm = dmodels.get(i);
            int d = drows.get(i).intValue();
            if (dm.getdbStatus(d) != 3) {
                copyValues(savedd, k++, dm, d);
                dm.setdbStatus(d, 0);
            }
        }
        // The set visits each touched model once, and removal runs backwards to keep indices
        // valid.
        for (Iterator<DBTableModel> it = touched.iterator(); it.hasNext();) {
            DBTableModel dm = it.next();
            for (int d = dm.getRowCount() - 1; d >= 0; d--) {
                if (dm.getdbStatus(d) == 3) {
                    dm.removeRow(d);
                }
            }
        }
        for (int r = mm.getRowCount() - 1; r >= 0; r--) {
            if (mm.getdbStatus(r) == 3) {
                // A deleted header's kept lines are dropped with it.
                detaildbmodelmap.remove(mm.getTmppkid(r));
                mm.removeRow(r);
            }
        }
        mastermodel.tableChanged();
        detailmodel.tableChanged();
        // Clamps the old row: keep 4 with 3 rows left selects row 2, and an empty grid gives -1.
        mastermodel.setRow(Math.min(keep, mm.getRowCount() - 1));
        mastermodel.setStatusmessage("保存成功");
        infoMessage(title, "保存成功");
        return 0;
    }

    private static DBTableModel savedModel(ServerResponse resp, int i) {
        // A short reply, or a non-data command at that index, gives null, and copyValues then
        // leaves the rows as they were.
        return resp.getCommandcount() > i && resp.commandAt(i) instanceof DataCommand
                ? ((DataCommand) resp.commandAt(i)).getDbmodel() : null;
    }

    /** the saved header rows of a reply (sent order, deleted ones left out) into the model */
    private static void takeRows(DBTableModel m, List<Integer> rows, DBTableModel saved) {
        int k = 0;
        for (int i = 0; i < rows.size(); i++) {
            int r = rows.get(i).intValue();
            if (m.getdbStatus(r) != 3) {
                copyValues(saved, k++, m, r);
                m.setdbStatus(r, 0);
            }
        }
    }

    private static void copyValues(DBTableModel src, int srow, DBTableModel dst, int drow) {
        if (src == null || srow >= src.getRowCount()) {
            return;
        }
        for (int c = 0; c < dst.getColumnCount(); c++) {
            // Columns are matched by database name, not by position; a column missing from the
            // reply keeps its value.
            int sc = src.getColumnIndex(dst.getColumnDBName(c));
            if (sc >= 0) {
                dst.setItemValue(drow, c, src.getItemValue(srow, sc));
            }
        }
    }

    private static int liveRows(DBTableModel m) {
        int n = 0;
        // A null model counts as 0 live rows.
        for (int r = 0; m != null && r < m.getRowCount(); r++) {
            if (m.getdbStatus(r) != 3) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ messages

    public void infoMessage(String title, String msg) {
        showMessage(title, msg, JOptionPane.INFORMATION_MESSAGE);
    }

    public void warnMessage(String title, String msg) {
        showMessage(title, msg, JOptionPane.WARNING_MESSAGE);
    }

    public void errorMessage(String title, String msg) {
        showMessage(title, msg, JOptionPane.ERROR_MESSAGE);
    }

    private void showMessage(String title, String msg, int type) {
        if (GraphicsEnvironment.isHeadless()) {
            // Without a display the message is only logged.
            logger.info(title + ": " + msg);
            return;
        }
        JOptionPane.showMessageDialog(frame, msg, title, type);
    }

    private boolean confirm(String msg) {
        if (GraphicsEnvironment.isHeadless()) {
            // Without a display every question counts as yes.
            return true;
        }
        return JOptionPane.showConfirmDialog(frame, msg, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
}
