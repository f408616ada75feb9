/*
 * Detail grid of the store employee-role screen, bound to np_employee_role_v and filled through an
 * employee picker rather than blank new rows. on_beforeNew needs a selected master role row. It
 * opens a multi-select picker limited to the current user's place point and to employees not yet
 * linked to that role. It then appends one row per picked employee not already in the grid and
 * updates the master row's status.
 */
package com.callebex.resale.retailshopsys.emprole;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.pubsrv.hov.pub_employee_hov.Multi_pub_employee_hov;

import java.awt.HeadlessException;

public class EmpRole_detail extends com.callebex.np.gui.mde.CDetailModel {

 public EmpRole_detail( com.callebex.np.gui.control.CFrame frame , CMdeModel mdemodel  ) throws HeadlessException{
  super(frame,"人员职务表",mdemodel);  
 }

 public java.lang.String getTablename() {
  return "np_employee_role_v";
 }

 public String getSaveCommandString() {
  // Returns null here, while EmpRole_mde returns a named save command for the master/detail pair.
  return null;
 }
 protected int on_beforeNew() {
  Multi_pub_employee_hov hov=new Multi_pub_employee_hov();
  Userruninfo userinfo=ClientUserManager.getCurrentUser();
  String placepointid=userinfo.getPlacepointid();
  // A negative row means no master role is selected, so nothing is added.
  int masterrow=mdemodel.getMasterModel().getRow();
  if(masterrow<0){
	infoMessage("提示","请选择一条总单");  
	return -1;
  } 
  String roleid=mdemodel.getMasterModel().getItemValue(masterrow,"roleid");
  mdemodel.getMasterModel().getDBtableModel().getTmppkid(masterrow);
  
  // Besides the place point, the where clause drops any employee already listed for this roleid in
  // ngpcs_placepoint_emp_role_v.
  hov.showDialog(getParentFrame(), "选择营业员", "", "", " deptid = "+placepointid+" and employeeid not in (select employeeid from ngpcs_placepoint_emp_role_v where roleid = "+roleid+")");
  int[] selectedrows=hov.getDlgtable().getSelectedRows();
  DBTableModel empdbmodel=(DBTableModel)hov.getDlgtable().getModel();
   for(int i=0;i<selectedrows.length;i++){
     int hovrow=selectedrows[i];
     String employeeid=empdbmodel.getItemValue(hovrow,"employeeid");
     String employeename=empdbmodel.getItemValue(hovrow,"employeename");
     empdbmodel.getItemValue(hovrow,"opcode");
     
     // Linear scan of the current detail rows, so picking an employee already added but not yet
     // saved does not give a second row.
     boolean hasflag=false;
     for(int j=0;j<dbmodel.getRowCount();j++){
    	String tmpemloyeeid=dbmodel.getItemValue(j,"employeeid");
    	if(tmpemloyeeid.equals(employeeid)){
       	   hasflag=true;
    	   break;
    	}  	   
     }
     if(hasflag)continue;
     dbmodel.appendRow();
     int tmprow=dbmodel.getRowCount()-1;
     dbmodel.setItemValue(tmprow,"employeeid",employeeid);
     dbmodel.setItemValue(tmprow,"employeename",employeename);
     dbmodel.setItemValue(tmprow,"roleid",roleid);
   }
  // Sets the master row's status to 2 once the detail rows have been appended, then notifies the
  // table.
  this.mdemodel.getMasterModel().getDBtableModel().setdbStatus(masterrow,2);
  tableChanged();
  // Returns -1 on both paths; the rows were already appended above.
  return -1;
 }
 
}
