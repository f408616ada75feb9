package com.callebex.np.gui.control;

import com.callebex.np.gui.mde.CMdeModel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.table.TableModel;

/**
 * Lookup whose body is a whole master-detail model (createMdemodel): its master and detail
 * panels under the condition lines. The query goes to the master model; OK returns the master
 * rows, whose selection the caller reads from getMdemodel().
 */
public abstract class CMdehovEx extends CHovBase {
    protected CMdeModel mdemodel;

    public CMdehovEx() {
        super();
    }

    protected abstract CMdeModel createMdemodel();

    /**
     * The model is created on first use only; later calls return that same instance.
     */
    public Object getMdemodel() {
        if (mdemodel == null) {
            mdemodel = createMdemodel();
        }
        return mdemodel;
    }

    /**
     * The grid's table model is the master model's own, so the rows shown are the rows OK returns.
     */
    protected TableModel createTablemodel() {
        getMdemodel();
        return mdemodel.getMasterModel().getDBtableModel();
    }

    /**
     * There is no default SQL; doQuery retrieves through the master model.
     */
    public String getDefaultsql() {
        return "";
    }

    protected boolean autoReturn() {
        return false;
    }

    public void reset() {
        super.reset();
    }

    /** the master model queries with the conditions and the other wheres */
    protected void doQuery() {
        reset();
        String where = querycond == null ? "" : querycond.getHovWheres();
        String other = getOtherwheres();
        // Conditions "a = 1" and other "b = 2" give "a = 1 and b = 2". Empty conditions give the
        // other wheres alone, and blank other wheres leave the conditions unchanged.
        if (other != null && other.trim().length() > 0) {
            where = where == null || where.trim().length() == 0 ? other : where + " and " + other;
        }
        mdemodel.getMasterModel().doRetrieve(where);
        setStatus("共 " + mdemodel.getMasterModel().getDBtableModel().getRowCount() + " 行");
        on_retrieved();
    }

    void buildContent(HovDialog dlg) {
        // The model must exist before its panels and master grid are taken.
        getMdemodel();
        JPanel cp = new JPanel(new BorderLayout());
        cp.add(buildQuerypanel(), BorderLayout.NORTH);
        // The dialog grid is the master model's own table, so its selection is the master
        // selection.
        dlgtable = mdemodel.getMasterModel().getTable();
        JComponent mp = mdemodel.getMasterModel().getRootpanel();
        JComponent dp = mdemodel.getDetailModel().getRootpanel();
        mp.setPreferredSize(new Dimension(900, 260));
        dp.setPreferredSize(new Dimension(900, 240));
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mp, dp);
        split.setResizeWeight(0.5);
        cp.add(split, BorderLayout.CENTER);
        cp.add(buildButtonpanel(), BorderLayout.SOUTH);
        dlg.setContentPane(cp);
        installKeys(cp);
    }

    /** OK returns the master rows; the caller reads their selection */
    protected void onOk() {
        // The result is the whole master table model, not a single row.
        setResult(mdemodel.getMasterModel().getDBtableModel());
        closeDialog();
    }

    protected CHovBase.HovDialog createHovdialog(Frame parent, String title) {
        return new StehovDlg(parent, title);
    }

    protected CHovBase.HovDialog createHovdialog(Dialog parent, String title) {
        return new StehovDlg(parent, title);
    }

    /** The window of a master-detail lookup. */
    public class StehovDlg extends CHovBase.HovDialog {
        private static final long serialVersionUID = 1L;

        public StehovDlg(Frame owner, String title) {
            super(owner, title);
        }

        public StehovDlg(Dialog owner, String title) {
            super(owner, title);
        }
    }
}
