/*
 * Lookup listing every row of bms_settle_account_v, ordered by logic day, with three visible
 * columns and one query condition on the logic day. The table model, the select list and
 * getColumns name the same three columns in the same order.
 */
package com.callebex.retail.hov;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Lookup of a store's logic days (逻辑日, bms_settle_account_v); the logic day is column 0. Callers
 * limit it to a store and a state (usestatus 1 open, 2 settled).
 */
public class Bms_settle_account_hov extends CHovBase {

	protected TableModel createTablemodel() {
		Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
		cols.add(new DBColumnDisplayInfo("useday", "date", "逻辑日", false));
		cols.add(new DBColumnDisplayInfo("placepointid", "number", "门店ID", false));
		cols.add(new DBColumnDisplayInfo("usestatus", "number", "状态", false));
		return new DBTableModel(cols);
	}

	public String getDefaultsql() {
		// The SQL itself limits neither store nor status, and ordering by useday puts the earliest
		// day first.
		return "select useday,placepointid,usestatus from bms_settle_account_v order by useday";
	}

	public Querycond getQuerycond() {
		Querycond querycond = new Querycond();
		// The logic day is the only field the user can filter on in the dialog.
		querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("useday", "date", "逻辑日", false)));
		return querycond;
	}

	public String[] getColumns() {
		return new String[] {"useday", "placepointid", "usestatus"};
	}

	public String getDesc() {
		return "选择逻辑日";
	}
}
