/*
 * Wraps a table model so it can travel as one positional command; the model is null until
 * setDbmodel is called.
 */
package com.callebex.np.communicate;

import com.callebex.np.gui.control.DBTableModel;

/** Carries a whole DBTableModel. */
public class DataCommand extends CommandBase {
    private static final long serialVersionUID = 1L;
    private DBTableModel dbmodel;

    public DataCommand() {
    }

    public void setDbmodel(DBTableModel m) {
        dbmodel = m;
    }

    public DBTableModel getDbmodel() {
        return dbmodel;
    }
}
