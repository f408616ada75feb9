/*
 * Configures the receiving check query over the RESA_GSP_QUALITY_CHECK_V view. The constructor
 * leaves two columns out of totals and gives code columns their display lists. The where hooks
 * narrow rows to the current user's storage and narrow the inspector lookup to the user's place
 * point.
 */
package com.callebex.resale.gsp.goodscheck;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.Sumdbmodel;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

import org.apache.log4j.Category;

/**
 * 验收员查询入库记录
 */
public class QueryQualityCheck_ste extends CSteModelAp {

	Category logger = Category.getInstance(QueryQualityCheck_ste.class);

	public QueryQualityCheck_ste(CFrame frame) throws HeadlessException {
		super(frame,"验收记录");
		// These two columns are left out of the summed totals row.
		Sumdbmodel.addNeednotsumcolumn("checkconclusion");
		Sumdbmodel.addNeednotsumcolumn("invaliddate");
		// 送货是否带合格证
		DBColumnDisplayInfo colinfo = null;
		colinfo = this.getDBColumnDisplayInfo("certifiedflag");
		// A stored code of 0 displays as 有 and a code of 1 displays as 无.
		colinfo.addComboxBoxItem("0", "有");
		colinfo.addComboxBoxItem("1", "无");
		
		// Each status id is shown by its name, looked up from bms_goods_status by goodsstatusid.
		this
				.getDBColumnDisplayInfo("goodsstatusid")
				.setSqlDdl(
						"select goodsstatusid,goodsstatus from bms_goods_status",
						"goodsstatusid", "goodsstatus");
		
		// 是否拒收
		getDBColumnDisplayInfo("refuseflag").setSystemddl("GSP_REFUSE");
		// 检查结论
		getDBColumnDisplayInfo("checkconclusion").setSystemddl("GSP_CONCLUSION");
		// 货品状态
		getDBColumnDisplayInfo("facequality").setSystemddl("GSP_QUALITYFLAG");
		
		

	}

	// 自动增加其他where条件
	protected String getOtherWheres() {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String placepointid =  userinfo.getPlacepointid(); 
		String storageid = userinfo.getStorageid();		
		// With no storage id the extra filter is the empty string. Otherwise the id is appended
		// unquoted, so storage 12 gives " storageid=12".
		if (storageid != null  ){
			return " storageid=" + storageid;
		}
		return "";
	}

	public String getTablename() {
		return "RESA_GSP_QUALITY_CHECK_V";
	}

	// 取得保存该浏览的命令字。
	public String getSaveCommandString() {
		return "药品验收记录";
	}

	// 关闭前的逻辑处理
	public int on_beforeclose() {
		return 0;
	}

	public String getHovOtherWheres(int row, String colname) {
				
		// Only the inspector code lookup is limited, to rows whose deptid equals the user's place
		// point id; other columns keep the inherited filter.
		if (colname.equals("checkmanopcode")) {
			return "deptid="+new ClientUserManager().getCurrentUser().getPlacepointid();
		}
		return super.getHovOtherWheres(row, colname);
	}
}
