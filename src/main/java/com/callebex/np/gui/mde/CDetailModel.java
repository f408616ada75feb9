package com.callebex.np.gui.mde;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CSteModel;

import java.awt.event.ActionEvent;

/**
 * The line grid of the current master row. Its rows are the DBTableModel the CMdeModel keeps for
 * that master row; a new line gets the master's relate value and key.
 */
public abstract class CDetailModel extends CSteModel {
    protected CMdeModel mdemodel;

    public CDetailModel(CFrame frame, String title, CMdeModel mdemodel) {
        super(frame, title);
        this.mdemodel = mdemodel;
        setUsequerythread(false);
    }

    /** no toolbar: the master's toolbar has the detail commands */
    protected CStetoolbar createToolbar() {
        return null;
    }

    /** a line needs a master row */
    protected int on_beforeNew() {
        CMasterModel m = mdemodel.getMasterModel();
        int mrow = m.getRow();
        // Status 3 is a deleted row, and no line may be added under it.
        if (mrow < 0 || mrow >= m.getRowCount() || m.getdbStatus(mrow) == 3) {
            warnMessage(title, "请先选择或新增总单");
            return -1;
        }
        return super.on_beforeNew();
    }

    /** the new line takes the relate value of the master row and is linked to its key */
    protected int on_new(int row) {
        CMasterModel m = mdemodel.getMasterModel();
        int mrow = m.getRow();
        if (mrow >= 0 && mrow < m.getRowCount()) {
            String v = m.getItemValue(mrow, mdemodel.getMasterRelatecolname());
            // An empty relate value is not copied. The link to the master's tmppkid is still set,
            // so the lines of a master without a key stay with it.
            if (v != null && v.length() > 0) {
                getDBtableModel().setItemValue(row, mdemodel.getDetailRelatecolname(), v);
            }
            // tmppkid is the key CMdeModel uses for the lines of this master row.
            getDBtableModel().getRecordThunk(row).setRelatevalue(m.getDBtableModel().getTmppkid(mrow));
        }
        return super.on_new(row);
    }

    /** save and close belong to the CMdeModel */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Only these two commands leave the line grid; it handles all the others itself.
        if (mdemodel != null && ("保存".equals(cmd) || "退出功能".equals(cmd))) {
            mdemodel.actionPerformed(e);
            return;
        }
        super.actionPerformed(e);
    }

    void steAction(String cmd) {
        // Skips the override above, so CMdeModel can run the grid's own handling without the
        // command coming back to it.
        super.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cmd));
    }

    void detailRetrieved() {
        on_retrieved();
    }

    String getSavetablename() {
        return dbprocesstablename != null && dbprocesstablename.length() > 0 ? dbprocesstablename : getTablename();
    }
}
