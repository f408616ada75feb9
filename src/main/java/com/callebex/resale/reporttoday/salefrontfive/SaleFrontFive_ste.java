/*
 * Lists the current user's sales for the day ranked by sales amount. buildSelectSql returns the
 * five rows with the highest samoney, then a sixth row, "其他", that sums samoney and gpmoney over
 * all remaining rows. Both halves filter through getOtherWheres. The toolbar is MyCStetoolbar,
 * whose single query button sends its action to this model.
 */
package com.callebex.resale.reporttoday.salefrontfive;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.np.image.IconFactory;

import java.awt.HeadlessException;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * 销售额今日之销售分享
 */
public class SaleFrontFive_ste extends CQueryStemodel{
	public SaleFrontFive_ste(CFrame frame) throws HeadlessException {
		super(frame,"销售额前五");
		setTableeditable(true);
	}

	public String getTablename() {
		return "NGPCS_P_CURDAY_SAORDER_V";
	}

	@Override
	public String getSaveCommandString() {
		return "销售额前五";
	}

	protected CStetoolbar createToolbar() {
		return new MyCStetoolbar(this);
	}
	
	/**
	 * Toolbar with only the query button; the listener passed in, which here is the model itself,
	 * receives its "查询" action command.
	 */
	class MyCStetoolbar extends CStetoolbar{
		JButton querybtn;
		ActionListener actionlistener = null;
		/**
		 * The query button is created, wired to the listener and shown here; setQuerybuttonText
		 * relabels that same button.
		 */
		public MyCStetoolbar(ActionListener listener){
			JButton btn = null;
			actionlistener = listener;
			querybtn = new JButton("查询",IconFactory.icquery	);
			querybtn.setToolTipText("输入条件，从数据中查询记录．热键F8");
			querybtn.setActionCommand("查询");
			querybtn.addActionListener(listener);
			add(querybtn);
		}

		@Override
		public void setQuerybuttonText(String text){
			this.querybtn.setText(text);
		}
	}
	
	/**
	 * 获取额外的条件
	 * @return
	 */
	protected String getOtherWheres(){
		Userruninfo user = ClientUserManager.getCurrentUser();
		String placepointid = user.getPlacepointid();
		int useday = user.getUseday();
		// useday is read in yyyymmdd form by to_date and is added only when positive; otherwise
		// only placepointid is matched.
		return ("placepointid=" + placepointid + (useday>0?" and useday = to_date('"+useday+"','yyyymmdd')":""));
	}

	/**
	 * samoney is ranked inside an inner query because rownum is assigned before ORDER BY. With
	 * five rows or fewer, summing over no rows still yields a rank-6 "其他" row, whose amounts are
	 * null.
	 */
	@Override
	public String buildSelectSql(String addWhere){
		//获取当前操作员已登陆的操作日期
		//先把所有的销售额全部降序排列,取出前五条.然后在所有数据中union一个其他销售额return
		String sql = "select rownum as rank,tmp.* from (select samoney,gpmoney,goodsid,goodsname,goodstype,prodarea,factoryname "
			+	" from NGPCS_P_CURDAY_SAORDER_V "
			+	" where "+getOtherWheres()+ " "
			+   " order by samoney desc ) tmp "
			+	" where rownum<6 "
			+	" union all "
			+   " select 6,sum(a),sum(b),to_number(null) as goodsid,'其他' as goodsname,"
			+   " to_char(null) as goodstype,"
			+   "to_char(null) as prodarea,"
			+   "to_char(null) as factoryname"
			+	" from "
			+	" (select rownum as rank,a,b from (select samoney a,gpmoney b from"
			+	" NGPCS_P_CURDAY_SAORDER_V "
			+	" where "+getOtherWheres()
			+	" order by samoney desc)) "
			+   "  where rank>5 ";
		System.out.println(sql);
		return sql;
	}
}
