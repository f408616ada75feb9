/*
 * Master grid of roles read from ngpcs_placepoint_role_v, whose roleid column EmpRole_detail reads
 * to narrow the employee picker and to fill each new detail row.
 */
package com.callebex.resale.retailshopsys.emprole;

import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

public class EmpRole_master extends com.callebex.np.gui.mde.CMasterModel {

 public EmpRole_master( com.callebex.np.gui.control.CFrame frame , CMdeModel mdemodel  ) throws HeadlessException{  
  super(frame,"职务表",mdemodel);
 }
    
 public java.lang.String getTablename() {
  return "ngpcs_placepoint_role_v";
 }

 public String getSaveCommandString() {
  return null;
 }

}
