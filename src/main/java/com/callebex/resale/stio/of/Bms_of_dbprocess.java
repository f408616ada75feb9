package com.callebex.resale.stio.of;

import com.callebex.resale.stio.ls.Bms_ls_dbprocess;

/**
 * Server side of the overflow reports (报溢单, Bms_of_mde): confirm, void and send for approval as
 * for the loss reports, the confirmed lines coming into the stock (comefrom 4), at once or through
 * 通用入库复核.
 */
public class Bms_of_dbprocess extends Bms_ls_dbprocess {

    public Bms_of_dbprocess() {
        name = "报溢单";
        doc = "bms_of_doc";
        dtl = "bms_of_dtl";
        key = "ofid";
        dtlkey = "ofdtlid";
        comefrom = "4";
        // Overflow lines come into the stock, hence the positive sign; comefrom 4 is also what the
        // count sheet's overflow report uses.
        sign = 1;
        cmdconfirm = "Bms_of_mde.报溢单确定";
        cmdinvalid = "Bms_of_mde.报溢单作废";
        cmdapprove = "retailshop.resale.stio.of.报溢单送审";
    }
}
