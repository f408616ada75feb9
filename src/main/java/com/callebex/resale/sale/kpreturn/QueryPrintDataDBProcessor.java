package com.callebex.resale.sale.kpreturn;

import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SelectHelper;

import java.sql.Connection;

/**
 * Print data of a sale's stored-value cards, on the caller's connection: one row per card used
 * (cardno, its balance svcardmoney, the amount paid by it svcardrealmoney).
 */
public class QueryPrintDataDBProcessor {

	public DBTableModel getSVcard(Connection con, String rsaid) throws Exception {
		// svcardmoney is the card's balance at the time of the query, not at the time of the sale.
		// A sale without card payments gives no rows.
		SelectHelper sh = new SelectHelper("select c.cardno, (c.actualmoney + c.virtualmoney) svcardmoney,"
				+ " d.realmoney svcardrealmoney from gresa_sa_lst_svcard t, gresa_sa_lst d,"
				+ " retail_svcard_info_deal b, retail_svcard_info c where t.infodealid = b.infodealid"
				+ " and b.svcardid = c.svcardid and t.rsalstid = d.rsalstid and d.rsaid = ?");
		sh.bindParam(rsaid);
		return sh.executeSelect(con, 0, Integer.MAX_VALUE - 1);
	}
}
