/*
 * Handles the UP key code by moving the document's table selection up one row, always returning 0.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.resale.sale.kp.KpDocument;

public class TableUpProcess extends KeyprocBase{

	public TableUpProcess(KpDocument kpdoc) {
		super(kpdoc);
		processkeycode="UP";
	}

	public String getName() {
		return "选中表格上一条记录";
	}

	protected int process(String command) {
		kpdoc.tableUpOneRow();
		return 0;
	}
}
