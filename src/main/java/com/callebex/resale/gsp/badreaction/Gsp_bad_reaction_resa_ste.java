/*
 * Edits adverse-reaction reports from gsp_bad_reaction_resa_v, limited to reports whose
 * reportdeptid is the current user's place point. The constructor maps stored codes to labels for
 * the outcome and analysis columns. New rows are filled with the user's company, place point, user
 * and entry. The lot lookup is tied to the goods on the row, and the lot is cleared whenever the
 * goods change.
 */
package com.callebex.resale.gsp.badreaction;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

public class Gsp_bad_reaction_resa_ste extends CSteModelAp {
	public Gsp_bad_reaction_resa_ste(CFrame frame) throws HeadlessException {
		super(frame, "不良反应报告（零售");
		// In each pair the first string is the code stored in the column and the second is the
		// label shown in the combo box.
		DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("useresult");
		colinfo.addComboxBoxItem("1", "治愈");
		colinfo.addComboxBoxItem("2", "好转");
		colinfo.addComboxBoxItem("3", "有后遗症");
		colinfo.addComboxBoxItem("4", "死亡");
		colinfo = this.getDBColumnDisplayInfo("samebad");
		colinfo.addComboxBoxItem("1", "有");
		colinfo.addComboxBoxItem("0", "无");
		colinfo = this.getDBColumnDisplayInfo("badanalyse1");
		colinfo.addComboxBoxItem("1", "有");
		colinfo.addComboxBoxItem("0", "无");
		colinfo = this.getDBColumnDisplayInfo("badanalyse2");
		colinfo.addComboxBoxItem("1", "是");
		colinfo.addComboxBoxItem("0", "否");
		colinfo.addComboxBoxItem("2", "不明");
		colinfo = this.getDBColumnDisplayInfo("badanalyse3");
		colinfo.addComboxBoxItem("1", "是");
		colinfo.addComboxBoxItem("0", "否");
		colinfo.addComboxBoxItem("2", "不明");
		colinfo.addComboxBoxItem("3", "未停药或未减量");
		colinfo = this.getDBColumnDisplayInfo("badanalyse4");
		colinfo.addComboxBoxItem("1", "是");
		colinfo.addComboxBoxItem("0", "否");
		colinfo.addComboxBoxItem("2", "不明");
		colinfo.addComboxBoxItem("3", "未再使用");
		colinfo = this.getDBColumnDisplayInfo("badanalyse5");
		colinfo.addComboxBoxItem("1", "是");
		colinfo.addComboxBoxItem("0", "否");
		colinfo.addComboxBoxItem("2", "不明");
	}

	public String getTablename() {
		return "gsp_bad_reaction_resa_v";
	}

	/**
	 * @return 返回保存的命令字符串
	 */
	public String getSaveCommandString() {
		return "temp.Gsp_bad_reaction_resa_frame_ste.Gsp_bad_reaction_resa_frame.dosave";
	}

	/**
	 * 返回限制的条件串
	 * @return String
	 */
	protected String getOtherWheres() {
		return "reportdeptid = "+ClientUserManager.getCurrentUser().getPlacepointid();
	}

	/**
	 * Returns -1 and fills nothing when the user has no place point. Otherwise it fills the report
	 * owner fields and lets the base class decide the result.
	 */
	protected int on_new(int row){
		String placePointID = ClientUserManager.getCurrentUser().getPlacepointid();
		if (placePointID==null || placePointID.equals("")){
			return -1;
		}
		this.setItemValue(row, "reportcompany", ClientUserManager.getCurrentUser().getPlacepointname());
		this.setItemValue(row, "reportdeptid", placePointID);
		this.setItemValue(row, "inputmanid", ClientUserManager.getCurrentUser().getUserid());
		this.setItemValue(row, "inputmanname", ClientUserManager.getCurrentUser().getUsername());
		this.setItemValue(row, "entryid", ClientUserManager.getCurrentUser().getEntryid());
		return super.on_new(row);
	}
	public String getHovOtherWheres(int row,String colname){
		if (colname.equals("lotno")){
			String goodsID = getItemValue(row,"goodsid");
			if(goodsID==null || goodsID.equals("")){
				this.infoMessage("提示", "请先选择货品");
				// "1=2" never holds, so the lot lookup finds no rows until goods are chosen.
				return "1=2";
			}
			// For example, goodsid 1001 gives "goodsid = 1001", which limits lots to that goods.
			return "goodsid = "+goodsID;
		}
		return super.getHovOtherWheres(row,colname);
	}

	protected void on_itemvaluechange(int row, String colname, String value) {
		// Both lot fields are cleared so a lot picked for the previous goods does not stay on the
		// row.
		if ( "goodsid".equals(colname)){
			setItemValue(row,"lotno","") ;
			setItemValue(row,"lotid","") ;
		}
		super.on_itemvaluechange(row,colname,value) ;
	}

}
