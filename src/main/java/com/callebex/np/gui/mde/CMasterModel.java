package com.callebex.np.gui.mde;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CMdetoolbar;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CSteModel;

import java.awt.event.ActionEvent;

/**
 * The header grid of a master-detail document. Its toolbar drives the whole CMdeModel; moving to
 * another row shows that row's detail lines.
 */
public abstract class CMasterModel extends CSteModel {
    protected CMdeModel mdemodel;

    public CMasterModel(CFrame frame, String title, CMdeModel mdemodel) {
        super(frame, title);
        this.mdemodel = mdemodel;
    }

    /** the master-detail toolbar, its commands go to the CMdeModel */
    protected CStetoolbar createToolbar() {
        return new CMdetoolbar(mdemodel);
    }

    /** the current row; the detail grid follows it */
    public void setRow(int row) {
        super.setRow(row);
        if (mdemodel != null) {
            // Passes getRow() rather than row, so the detail grid follows the row the model
            // actually ended on.
            mdemodel.masterRowChanged(getRow());
        }
    }

    /** a new query forgets the detail lines kept for the old rows */
    public void doRetrieve(String wheres) {
        if (mdemodel != null) {
            // Cleared before the retrieve, because the kept lines are keyed by the tmppkid of the
            // old rows.
            mdemodel.clearDetailCache();
        }
        super.doRetrieve(wheres);
    }

    /** retrieves the rows of the conditions */
    public void doQuery(String wheres) {
        doRetrieve(wheres);
    }

    /** save, delete and detail commands belong to the CMdeModel */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Every command ending in 细单 goes to the CMdeModel. A null command stays here.
        if (mdemodel != null && cmd != null && (cmd.equals("保存") || cmd.equals("删除") || cmd.equals("退出功能")
                || cmd.endsWith("细单"))) {
            mdemodel.actionPerformed(e);
            return;
        }
        super.actionPerformed(e);
    }

    /** the command handling of a single-table model, on the header rows */
    void steAction(String cmd) {
        // Skips the override above, so CMdeModel can run the header grid's own handling without
        // the command coming back to it.
        super.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cmd));
    }

    int beforeQuery() {
        // Lets CMdeModel run the header's own query check after its own.
        return on_beforequery();
    }

    /** the table the save writes the header rows to */
    String getSavetablename() {
        return dbprocesstablename != null && dbprocesstablename.length() > 0 ? dbprocesstablename : getTablename();
    }
}
