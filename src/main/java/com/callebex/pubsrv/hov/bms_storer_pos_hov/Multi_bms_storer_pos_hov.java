package com.callebex.pubsrv.hov.bms_storer_pos_hov;

/**
 * Multi-select lookup of the shelves in use; callers read the selected rows of getDlgtable() and
 * limit the rows by place point or by a list of posid.
 */
public class Multi_bms_storer_pos_hov extends Bms_storer_pos_hov {

    /**
     * Rows, columns and conditions come from Bms_storer_pos_hov; only the title and the selection
     * differ.
     */
    public String getDesc() {
        return "多选货位";
    }

    /** the user picks several rows, so a single match is not returned at once */
    protected boolean autoReturn() {
        return false;
    }
}
