package com.callebex.resale.stio.outcheck;

import com.callebex.resale.stio.incheck.InCheck_dbprocess;

/**
 * Server side of 通用出库复核 (OutCheck_mde): "OutCheck_mde.通用出库复核" stores the lines of a
 * stock-out not yet carried out (bms_st_io_doc_tmp); "通用出库复核-出库记账" P{inoutid} carries it
 * out: its lines, which must add up to the stock-out's quantity, leave the stock through
 * NptrDBHelper.keepStock, and the stock-out is done.
 */
public class OutCheck_dbprocess extends InCheck_dbprocess {

    public OutCheck_dbprocess() {
        // Stock-out lines are read from the _tmp table by their outqty and leave the stock, hence
        // the negative sign.
        tab = "_tmp";
        qtycol = "outqty";
        sign = -1;
        cmdsave = "OutCheck_mde.通用出库复核";
        cmdpost = "通用出库复核-出库记账";
    }
}
