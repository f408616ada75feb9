/*
 * Checks that an employee of the current user's department gave the right password and holds a
 * named special authority. It returns true only when both checks pass. Every failure is reported
 * by throwing an exception whose message is meant for the user, never by returning false.
 */
package com.callebex.resale.sale.specialhelper;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.MD5Helper;

public class SpecialAuthHelper {

	public static boolean checkPassword(String employeeid,String password,String specialauthname) 
	throws Exception{
		boolean flag = false;
		DBTableModel model= null;
		String webpass = "";
		if(password == null)
			password = "";
		// A non-empty password is hashed with MD5 before it is compared with the stored webpass.
		// An empty or null password stays empty, so it matches only an empty or null webpass.
		if(password!=null && !"".equals(password)&&password.length()>0)
			password = MD5Helper.MD5(password);
		
		// 用户ID直接拼入SQL，只接受数值
		if(employeeid == null || !employeeid.trim().matches("-?\\d+(\\.\\d+)?"))
			throw new Exception("用户输入信息错误，请重新输入");
		// 权限名中的单引号转义
		String authname = specialauthname == null ? null : specialauthname.replace("'", "''");
		
		String sql = "select webpass from pub_employee where employeeid = "+employeeid+" and deptid="+ClientUserManager.getCurrentUser().getPlacepointid();
		RemotesqlHelper sh = new RemotesqlHelper();
		model = sh.doSelect(sql, 0, 1);
		// No row means there is no employee with that ID in this department.
		if(model != null && model.getRowCount()>0 ){
			webpass = model.getItemValue(0, 0);
			if(webpass == null)
				webpass = "";
			if(password.equals(webpass))
				flag = true;
			if(!flag)
				throw new Exception("用户输入信息错误，请重新输入");
			// 判断是否有特殊权限
			sql = "select * from ngpcs_specialauth_emp, ngpcs_special_authority " +
					" where ngpcs_specialauth_emp.employeeid = "+employeeid+" and ngpcs_specialauth_emp.specialauthid = ngpcs_special_authority.specialauthid " +
					" and ngpcs_special_authority.specialauthname='"+authname+"'"+
					" and employeeid in (select employeeid from pub_employee where deptid ="+ClientUserManager.getCurrentUser().getPlacepointid()+")";
			sh = new RemotesqlHelper();
			model = sh.doSelect(sql, 0, 1);
			// Any row from the join means the employee holds the authority.
			if(model != null && model.getRowCount()>0 )
				return flag;
			else{
				flag = false;
				throw new Exception("输入的用户也没有权限进行此操作，请重新输入");
			}
		}else
			throw new Exception("用户输入信息错误，请重新输入");
		
	}
	
}
