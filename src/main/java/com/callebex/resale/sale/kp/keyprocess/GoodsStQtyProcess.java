/*
 * Key handler bound to the DTLGOODSSTQTY command; it asks the sale document to run its
 * stock-quantity query and returns 0.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.resale.sale.kp.KpDocument;

public class GoodsStQtyProcess extends KeyprocBase {
    public GoodsStQtyProcess(KpDocument kpdoc) {
        super(kpdoc);
        processkeycode = "DTLGOODSSTQTY";
    }

    public String getName() {
        return "零售前台查看货品库存";
    }

    protected int process(String keycode) {
        kpdoc.queryQty();
        return 0;
    }
}
