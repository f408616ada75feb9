/*
 * Configures a member lookup on top of CHovBase. createTablemodel lays out twelve display columns,
 * getDefaultsql gives the base query, getQuerycond offers seven filter fields and getColumns names
 * nine columns. doQuery hands over to the base class query only when at least one filter field
 * holds a value; otherwise the user is prompted to enter a condition.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

public class KpInsiderHov extends CHovBase{
	/**
	 * Columns are added in display order: member ID, operation code, name, card number, card type
	 * name, current points, accumulated points, spent amount, ID card number, phone, mailing
	 * address and card type ID.
	 */
	protected TableModel createTablemodel() {
		Vector<DBColumnDisplayInfo> info = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo dbinfo = null;
		dbinfo = new DBColumnDisplayInfo("insiderid", "number", "会员ID",false);
		info.add(dbinfo);
		
		dbinfo = new DBColumnDisplayInfo("opcode", "varchar", "操作码",false);
		info.add(dbinfo);
		
		dbinfo = new DBColumnDisplayInfo("insidername", "varchar", "会员姓名",false);
		info.add(dbinfo);
		
		dbinfo = new DBColumnDisplayInfo("insidercardno", "varchar", "会员卡号",false);
		dbinfo.setUppercase(true);
		info.add(dbinfo);
		
		dbinfo = new DBColumnDisplayInfo("cardtypename", "varchar", "会员卡类型",false);
		dbinfo.setUppercase(true);
		info.add(dbinfo);
		
		dbinfo = new DBColumnDisplayInfo("INTEGRAL", "number", "当前积分",false);
		info.add(dbinfo);
		
		dbinfo = new DBColumnDisplayInfo("ADDINTEGRAL", "number","累计积分",false);
		info.add(dbinfo);
		
		dbinfo = new DBColumnDisplayInfo("ADDMONEY", "number",
				"消费金额", false);
		info.add(dbinfo);
		
		dbinfo = new DBColumnDisplayInfo("idcard", "varchar", "身份证号",false);
		info.add(dbinfo);
		
		dbinfo = new DBColumnDisplayInfo("homephone", "varchar", "手机号",false);
		info.add(dbinfo);
		
		dbinfo = new DBColumnDisplayInfo("mailaddress", "varchar", "通信地址",false);
		info.add(dbinfo);
		
		dbinfo = new DBColumnDisplayInfo("INSCARDTYPEID", "number", "会员卡类型ID",false);
		info.add(dbinfo);
		
		return new DBTableModel(info);
	}

	public String getDefaultsql() {
		ClientUserManager.getCurrentUser().getStorageid();
		ClientUserManager.getCurrentUser().getPlacepointid();
		// Oracle query. The (+) outer join keeps members that have no matching card type row and
		// leaves cardtypename null for them. nvl turns missing points and amounts into 0. Only
		// members whose usestatus is 1 and whose invaliddate lies after the current time are
		// returned. currentnum and invalidnum hold dates as yyyymmdd numbers, so they compare as
		// plain integers.
		String	sql="select gi.insiderid,gi.insidername,gic.cardtypename,gi.idcard,gi.homephone,gi.mailaddress, gi.opcode,gi.insidercardno,GI.INSCARDTYPEID,gi.mobile, " +
				"nvl(gi.integral,0) integral,nvl(gi.addintegral,0) addintegral,nvl(gi.addmoney,0) addmoney, "+
				 " to_number(to_char(sysdate,'yyyymmdd')) currentnum, to_number(nvl(to_char(invaliddate,'yyyymmdd'),0)) invalidnum"+
				" from gpcs_insider gi,GPCS_INSIDER_CARDTYPE gic" +
				" where gi.inscardtypeid=gic.inscardtypeid(+) " +
				" and nvl(gi.usestatus,0)=1 and " +
				" gi.invaliddate>sysdate";
		return sql;
	}

	/**
	 * Filter lines appear on the search form in this order. Each line wraps its own
	 * DBColumnDisplayInfo, separate from the ones built in createTablemodel.
	 */
	public Querycond getQuerycond() {
		Querycond cond = new Querycond();
		DBColumnDisplayInfo dbinfo = null;
		dbinfo = new DBColumnDisplayInfo("opcode", "varchar", "操作码",false);
		dbinfo.setUppercase(true);
		cond.add(new Querycondline(cond, dbinfo));
		
		dbinfo = new DBColumnDisplayInfo("insidername", "varchar", "会员姓名",false);
		cond.add(new Querycondline(cond, dbinfo));
		
		dbinfo = new DBColumnDisplayInfo("insiderid", "number", "会员ID",false);
		cond.add(new Querycondline(cond, dbinfo));
		
		dbinfo = new DBColumnDisplayInfo("insidercardno", "varchar", "会员卡号",true);
		dbinfo.setUppercase(true);
		cond.add(new Querycondline(cond, dbinfo));
		
		dbinfo = new DBColumnDisplayInfo("idcard", "varchar", "身份证号",false);
		cond.add(new Querycondline(cond, dbinfo));
		
		dbinfo = new DBColumnDisplayInfo("homephone", "varchar", "手机号",false);
		cond.add(new Querycondline(cond, dbinfo));
		
		dbinfo = new DBColumnDisplayInfo("mailaddress", "varchar", "通信地址",true);
		cond.add(new Querycondline(cond, dbinfo));
		return cond;
	}

	public String[] getColumns() {
		return new String[] {"insiderid","opcode","insidername", "insidercardno", "idcard","homephone","mailaddress","integral","addintegral"};
	}

	public String getDesc() {
		return "选择会员";
	}
	/**
	 * Concatenates the values of every condition line. A name entered alone gives a non-empty
	 * string, so the query runs. If every field is blank the string stays empty, and only the
	 * prompt to enter a condition is shown.
	 */
	protected void doQuery() {
		String wheres="";
		int count=querycond.getCondlinecount();
		for(int k=0;k<count;k++){
			Querycondline tmp=querycond.get(k);
			wheres+=tmp.getValue();
		}
		if(wheres==null||"".equals(wheres)){
			errorMessage("提示","请输入查询条件");
		}else {
			super.doQuery();
		}
	}
}
