/*
 * Master (header) model over BMS_SU_DOC_V that lists only documents for the current user's place
 * point with sutypeid 9. A new header is allowed only once Sudiff_mde holds an entry id, and its
 * fields are filled from the current user. Existing headers cannot be modified. A header can be
 * deleted only while the detail model holds no rows.
 */
package com.callebex.resale.join.sudiff;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;

public class Sudiff_master extends CMasterModel {
    public Sudiff_master(CFrame frame,
                         CMdeModel mdemodel) throws
            java.awt.HeadlessException {
        super(frame, "进货总单", mdemodel);
    }

    public String getTablename() {
        return "BMS_SU_DOC_V";
    }

    public String getSaveCommandString() {
        return null;
    }

    //不允许修改
    protected int on_beforemodify(int row) {
        // This always returns -1, so no loaded master row can be edited on this screen.
        return -1;
    }

    protected int on_beforedel(int row) {
        // Counts the rows the detail model currently holds, not rows looked up for the given row
        // index.
        int dtlrows = this.mdemodel.getDetailModel().getDBtableModel().
                      getRowCount();
        if (dtlrows > 0) {
            this.errorMessage(this.title, "含有细单的总单不能删除");
            return -1;
        } else {
            return super.on_beforedel(row);
        }
    }

    protected int on_beforeNew() {
        String entryid = ((Sudiff_mde)mdemodel).getEntryID();
        // The entry id stays null until Sudiff_mde.getInitInfos succeeds, so adding is refused
        // before that or after a failed load.
        if (entryid==null||entryid.equals("")) {
            this.errorMessage(this.title, "未定义核算单元，不允许新增!");
            return -1;
        } else {
            return super.on_beforeNew();
        }
    }

    protected int on_new(int row) {
        this.setItemValue(row, "placepointid",
                          ClientUserManager.getCurrentUser().getPlacepointid());
        this.setItemValue(row, "inputmanid",
                          ClientUserManager.getCurrentUser().getUserid());
        this.setItemValue(row, "inputmanname",
                          ClientUserManager.getCurrentUser().getUsername());
        this.setItemValue(row, "entryid",
                         ClientUserManager.getCurrentUser().getEntryid());
        this.setItemValue(row, "entryname",
                        ClientUserManager.getCurrentUser().getEntryname());
        this.setItemValue(row,"initflag","0");
        this.setItemValue(row,"invoicetype","1");
        // sutypeid 9 matches the getOtherWheres filter, so a new header stays inside this screen's
        // listing.
        this.setItemValue(row,"sutypeid","9");
        // This second write of entryid overrides the earlier one with the value Sudiff_mde loaded,
        // which getInitInfos also stored on the current user.
        this.setItemValue(row, "entryid",
                          ((Sudiff_mde)mdemodel).getEntryID());
	     return super.on_new(row);
    }
    /**
     * 按当前门店和单据类型9过滤
     *
     * @return String
     */
    protected String getOtherWheres(){
	 // The place point id is appended unquoted; for example, id 12 gives " placepointid = 12 and
	 // sutypeid =9".
	 return " placepointid = "+
		 ClientUserManager.getCurrentUser().getPlacepointid()+" and sutypeid =9";
  } 
}
