/*
 * Master documents of the stock in/out check, read from BMS_ST_IO_DOC_v and limited to unbooked
 * documents in the current user's storage. Before saving, it checks that the detail quantities add
 * up to the master's inqty.
 */
package com.callebex.resale.stio.incheck;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.DecimalHelper;

import java.awt.HeadlessException;
import java.math.BigDecimal;

/**
 * 出入库总单
 * 
 */
public class InCheck_master extends CMasterModel {

	public InCheck_master(CFrame frame, CMdeModel mdemodel) throws HeadlessException {
		super(frame, "出入库总单", mdemodel);
		DBColumnDisplayInfo colinfo = getDBColumnDisplayInfo("usestatus");
		colinfo.addComboxBoxItem("1", "未记账");
		colinfo.addComboxBoxItem("2", "已记账");
	}

	public String getTablename() {
		return "BMS_ST_IO_DOC_v";
	}

	@Override
	public String getSaveCommandString() {
		return null;
	}

	@SuppressWarnings("static-access")
	@Override
	protected String getOtherWheres() {
		// For example, storage 12 yields "usestatus=1 and storageid=12"; the id is appended
		// unquoted.
		String wheres = "usestatus=1";
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String placepointid = userinfo.getPlacepointid();
		String storageid = userinfo.getStorageid();
		wheres += " and storageid=" + storageid;
		return wheres;
	}

	// 校验细单数量合计等于总单数量.
	public int on_beforesave() {
		int row = getTable().getSelectedRow();

		// 总单的数量
		String masterqty = mdemodel.getMasterModel().getItemValue(row, "inqty");
		// The loop below subtracts from this sum each modified row whose status is 3.
		BigDecimal sumdtlqty = mdemodel.getDetailModel().getSumdbmodel().sum("dtlgoodsqty");
		BigDecimal tempdtlqty = sumdtlqty;
		BigDecimal subdtlqty = null;
		// 明细更新记录
		DBTableModel modifydbmodel = mdemodel.getDetailModel().getModifiedDbmodel();
		for (int i = 0; i < modifydbmodel.getRowCount(); i++) {
			RecordTrunk record = modifydbmodel.getRecordThunk(i);			
			subdtlqty = DecimalHelper.toDec(modifydbmodel.getItemValue(i, "dtlgoodsqty"));
			// Any modified row with quantity 0, including one with status 3, rejects the save.
			if (subdtlqty.compareTo(DecimalHelper.toDec("0")) == 0) {
				infoMessage("提示", "货品数量不能为0！~");
				return -1;
			}
			// 已删除的明细不计入合计
			if (record.getDbstatus() == 3) {
				tempdtlqty = tempdtlqty.subtract(subdtlqty).setScale(4);
			}
		}
		// compareTo ignores scale, so 10 equals 10.0000. For example, inqty 10 against a detail
		// sum of 12 that includes a status-3 row of 2 leaves 10 and passes.
		if(DecimalHelper.toDec(masterqty).compareTo(tempdtlqty)!=0){
			infoMessage("提示", "要求细单的数量合计等于总单的数量！~");
			return -1;
		}
		return super.on_beforesave();
	}
}
