/*
 * Validates a handheld login. The request's userId must exist in pub_employee, the password must
 * match, the account must be active, and its department must be a store in gpcs_placepoint.
 * Success returns a JSON string with isSuccess "true"; each failure is an exception whose message
 * names the reason.
 */
package com.callebex.resale.stio.tmpqtycut.httpserver.method;

import com.alibaba.fastjson.JSONObject;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.MD5Helper;
import com.callebex.np.util.SelectHelper;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;

import java.sql.Connection;
import java.util.Vector;

import org.apache.log4j.Category;

public class Usercheck {
	Vector<JSONObject> v = new Vector<JSONObject>();
	String goodsunit_c;// 单位
	Category logger = Category.getInstance(this.getClass());

	public static String check(Connection con,String name) throws Exception{
		JSONObject ob = JSONObject.parseObject(name);
		String userid = ob.get("userId").toString();
		String password = ob.get("password").toString();
        if(userid==null || "".equals(userid)){
        	throw new Exception("用户ID不可为空！");
        }
        // The stored webpass is compared with the MD5 digest of the supplied password, not with
        // the plain text.
        String tmppassword=MD5Helper.MD5(password);
        String sql="select a.employeeid,a.webpass,a.usestatus,a.deptid from pub_employee a where a.employeeid = ? ";
        SelectHelper sh=new SelectHelper(sql);
        sh.bindParam(userid);
        DBTableModel model=sh.executeSelect(con, 0, 1);
        if(model.getRowCount()<=0){
        	throw new Exception("用户ID不存在！");
        }
        String webpass=model.getItemValue(0, "webpass");
        // Because && binds tighter than ||, a mismatch is rejected unless both the stored webpass
        // and the supplied password are empty. So an account with no stored password accepts an
        // empty one.
        if(!webpass.equals(tmppassword) && (!webpass.equals("") && webpass != null || password != null && !password.equals(""))){
        	throw new Exception("密码不正确！");
        }
        String usestatus=model.getItemValue(0, "usestatus");
        // Only a usestatus of "1" counts as active.
        if(!usestatus.equals("1")){
        	throw new Exception("用户ID已经停用！");
        }
        String deptid=model.getItemValue(0, "deptid");
        // The employee's deptid must itself be a placepointid, which ties the user to a store as
        // the download and upload checks expect.
        sql="select placepointid from gpcs_placepoint a where a.placepointid=? ";
        sh=new SelectHelper(sql);
        sh.bindParam(deptid);
        model=sh.executeSelect(con, 0, 1);
        if(model.getRowCount()<=0){
        	throw new Exception("此用户不是门店人员！");
        }
		JSONObject js=	new JSONObject();
		js.put("errMsg", "null");
		js.put("errCode", "null");
		js.put("isSuccess", "true");
		return js.toString();
	}
	
	/**
	 * Command-line runner for check that prints the JSON result, or the stack trace on any
	 * failure.
	 */
	public static void main(String[] args) {
		DefaultNPParam.debug = 1;
		DefaultNPParam.develop = 1;
		DefaultNPParam.debugdbip = "127.0.0.1";
		DefaultNPParam.debugdbusrname = "DB_USER";
		DefaultNPParam.debugdbpasswd = "DB_PASSWORD";
		DefaultNPParam.debugdbsid = "orcl";
		// the database is the one of the settings, not the debug address above
		DefaultNPParam.loadSettings();
		try {
			Connection con = DBConnectPoolFactory.getInstance().getConnection();
			// the user and password of the check: the arguments, else the seeded store manager
			JSONObject body = new JSONObject();
			body.put("userId", args.length > 0 ? args[0] : "1001");
			body.put("password", args.length > 1 ? args[1] : "1001");
			System.out.println(check(con, body.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
