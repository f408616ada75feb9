/*
 * Ties the screen's two models together by returning EmpRole_master and EmpRole_detail, each built
 * with this model. Both sides relate on the ROLEID column, and a single named save command is
 * returned for the pair.
 */
package com.callebex.resale.retailshopsys.emprole;

import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;

public class EmpRole_mde extends CMdeModel {

 public EmpRole_mde( com.callebex.np.gui.control.CFrame frame , String title ){   
  super(frame,title);
 }
    
 protected CMasterModel createMastermodel( ){
  return new EmpRole_master(frame,this);
 }
    
 protected CDetailModel createDetailmodel( ){
  return new EmpRole_detail(frame,this);
 }
    
 public String  getMasterRelatecolname( ){
  return "ROLEID";
 }

 public String  getDetailRelatecolname( ){
  return "ROLEID";
 }

 public String getSaveCommandString() {
  return "EmpRole_mde.保存门店角色定义";
 }
}
