/*
 * Handles the DOWN key by moving the document's table selection one row down through
 * tableDownOneRow, always returning 0.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.resale.sale.kp.KpDocument;

public class TableDownProcess extends KeyprocBase {
    public TableDownProcess(KpDocument kpdoc) {
        super(kpdoc);
        this.processkeycode = "DOWN";
    }

    public String getName() {
        return "选中表格下一条记录";
    }

    protected int process(String text) {
        this.kpdoc.tableDownOneRow();
        return 0;
    }
}
