/*
 * Top-level window of the store employee-authorization screen, whose getMdeModel supplies an
 * EmpRole_mde that builds the master and detail models. main assigns debug connection settings in
 * DefaultNPParam before constructing the frame, then packs and shows it.
 */
package com.callebex.resale.retailshopsys.emprole;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;
import com.callebex.np.util.DefaultNPParam;

import java.awt.HeadlessException;

public class EmpRole_frame extends MdeFrame{
 
 public EmpRole_frame() throws HeadlessException{
  super("门店人员授权");
 }
 
 protected CMdeModel getMdeModel(){
  return new EmpRole_mde(this,"门店人员授权");
 }
 
 public static void main(String[] argv) {
  DefaultNPParam.debug = 1;
  DefaultNPParam.develop = 1;
  DefaultNPParam.debugdbip = "203.0.113.2";
  DefaultNPParam.debugdbpasswd = "<password>";
  DefaultNPParam.debugdbusrname = "dbuser";
  DefaultNPParam.debugdbsid="data3";
  DefaultNPParam.prodcontext = "Ngpcs";
  
  EmpRole_frame w = new EmpRole_frame();
  w.pack();
  w.setVisible(true);
 }

}
