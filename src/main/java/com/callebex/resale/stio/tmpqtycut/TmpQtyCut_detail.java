/*
 * Holds the detail lines of a count sheet. A row check makes sure each line's cutid matches the
 * cutid on the master's current row. Lines are refused deletion when that master row has typeid
 * "2" or a usestatus other than "1".
 */
package com.callebex.resale.stio.tmpqtycut;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

import org.apache.log4j.Category;

/**
 * 盘点表明细
 */
public class TmpQtyCut_detail extends CDetailModel {
	Category logger = Category.getInstance(TmpQtyCut_detail.class);
	public TmpQtyCut_detail(CFrame frame,
			CMdeModel mdemodel) throws HeadlessException {
		super(frame, "盘点明细表", mdemodel);
	}

	public String getTablename() {
		return "ngpcs_st_cut_tmp_real_dtl_v";
	}
	protected int on_checkrow(int row, DBTableModel dbmodel) {
		// For example, if the master's cutid is 5 and the line at index 0 has cutid 6, the message
		// reports row 1 with both ids and the check returns -1.
		String cutid=mdemodel.getMasterModel().getItemValue(mdemodel.getMasterModel().getRow(), "cutid");
		String dtlcutid=dbmodel.getItemValue(row, "cutid");
		if(!cutid.equals(dtlcutid)){
			infoMessage("提示", "细单盘点表ID与总单盘点表ID不一致！请检查！"
					+"当前行="+(row+1)
					+",细单盘点表ID="+dtlcutid
					+",总单盘点表ID="+cutid);
			return -1;
		}
		return super.on_checkrow(row, dbmodel);
	}
	protected int on_beforemodify(int row){
		return super.on_beforemodify(row);

	}
    protected int on_beforedel(int row){
    	// Both deletion rules look at the master's current row, not at the detail row being
    	// deleted.
    	String typeid=mdemodel.getMasterModel().getItemValue(mdemodel.getMasterModel().getRow(), "typeid");
    	if(typeid.equals("2")){
    		infoMessage("提示", "自动生成的单据不允许删除！");
    		return -1;
    	}
		String usestatus=mdemodel.getMasterModel().getItemValue(mdemodel.getMasterModel().getRow(), "usestatus");
    	if(!usestatus.equals("1")){
    		infoMessage("提示","不是临时状态单据不允许删除！");
    		return -1;
    	}
		return super.on_beforedel(row);
    }
}
