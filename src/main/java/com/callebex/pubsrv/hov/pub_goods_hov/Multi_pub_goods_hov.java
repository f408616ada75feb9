package com.callebex.pubsrv.hov.pub_goods_hov;

/**
 * Multi-select lookup of goods in use: the rows and conditions of Pub_goods_hov; callers read the
 * selected rows of getDlgtable().
 */
public class Multi_pub_goods_hov extends Pub_goods_hov {

    /**
     * Rows, columns and conditions come from Pub_goods_hov; only the title and the selection
     * differ.
     */
    public String getDesc() {
        return "多选货品";
    }

    /** the user picks several rows, so a single match is not returned at once */
    protected boolean autoReturn() {
        return false;
    }
}
