/*
 * A typed vector of column display descriptors that adds nothing to Vector.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.gui.control.DBColumnDisplayInfo;

import java.util.Vector;

public class KpMasterColumnInfos extends Vector<DBColumnDisplayInfo> {
	
}
