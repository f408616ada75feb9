package com.callebex.resale.stio.stioadjust;

import com.callebex.pubsrv.stqtyhov.Dynstqty_hov;

/**
 * The stock rows an adjustment line starts from: the stock picker by goods, package, batch, lot,
 * shelf and goods status, chosen as the lookup of the line's goods.
 */
public class StIoModify_stqty_hov extends Dynstqty_hov {

    public StIoModify_stqty_hov() {
        // Turns on the package, batch, lot, shelf and goods-status keys that the class comment
        // lists.
        setGoodsdtlflag(true);
        setBatchflag(true);
        setLotflag(true);
        setPosflag(true);
        setUsestatusflag(true);
    }
}
