/*
 * Lists the current user's sales for the day ranked by gross profit. buildSelectSql returns the
 * five rows with the highest gpmoney, then a sixth row, "其他", that sums samoney and gpmoney over
 * all remaining rows. Both halves of the query filter through getOtherWheres, and the toolbar has
 * no buttons.
 */
package com.callebex.resale.reporttoday.grossfrontfive;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * 毛利额今日之销售分享的模型
 *
 */
public class GrossFrontFive_ste extends CQueryStemodel{
	public GrossFrontFive_ste(CFrame frame) throws HeadlessException {
		super(frame,"毛利额前五");
		setTableeditable(true);
	}

	public String getTablename() {
		return "NGPCS_P_CURDAY_SAORDER_V";
	}

	@Override
	public String getSaveCommandString() {
		return "毛利额前五";
	}

	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
	/**
	 * 获取额外的条件
	 * @return
	 */
	protected String getOtherWheres(){
		Userruninfo user = ClientUserManager.getCurrentUser();
		String placepointid = user.getPlacepointid();
		int useday = user.getUseday();
		// The date condition is added only when useday is positive; with useday 0 the filter is
		// just the place point, e.g. "placepointid=12".
		return ("placepointid=" + placepointid +(useday>0?" and useday = to_date('"+useday+"','yyyymmdd')":""));
	}

	/**
	 * The ordering sits in an inner query because Oracle assigns rownum before ORDER BY. For
	 * example, with gpmoney values 9,8,7,6,5,4,3, ranks 1–5 are 9 to 5 and rank 6 gets 4+3=7.
	 */
	@Override
	public String buildSelectSql(String addWhere){
		//获取当前操作员已登陆的操作日期
		//先把所有的毛利额全部降序排列,取出前五条.然后在所有数据中union一个其他毛利额return
		String sql = "select rownum as rank,tmp.* from (select samoney,gpmoney,goodsid,goodsname,goodstype,prodarea,factoryname "
			+	" from NGPCS_P_CURDAY_SAORDER_V "
			+	" where "+getOtherWheres()+ " "
			+   " order by gpmoney desc ) tmp "
			+	" where rownum<6 "
			+	" union all "
			+   " select 6,sum(a),sum(b),to_number(null) as goodsid,'其他' as goodsname, "
			+   " to_char(null) as goodstype, to_char(null) as prodarea, to_char(null) as factoryname"
			+	" from "
			+	" (select rownum as rank,a,b from (select samoney a,gpmoney b from"
			+	" NGPCS_P_CURDAY_SAORDER_V "
			+	" where "+getOtherWheres()
			+	" order by gpmoney desc)) "
			+   "  where rank>5 ";
		return sql;
	}
}
