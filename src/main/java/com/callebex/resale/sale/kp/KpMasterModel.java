/*
 * A table model that starts from an empty KpMasterColumnInfos column list.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.gui.control.DBTableModel;

public class KpMasterModel extends DBTableModel {
	public KpMasterModel() {
		super(new KpMasterColumnInfos());
	}
}
