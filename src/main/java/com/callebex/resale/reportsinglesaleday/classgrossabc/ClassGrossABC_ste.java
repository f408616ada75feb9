/*
 * Query model for 品类毛利ABC日报 that reads the NGPCS_DAY_P_DESC_GPABC_V view, makes its table editable
 * and uses a NoButtonToolbar; unlike ShoppeSaleMonth_ste it adds no place-point condition.
 */
package com.callebex.resale.reportsinglesaleday.classgrossabc;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ClassGrossABC_ste extends CQueryStemodel {
  public ClassGrossABC_ste(CFrame frame) throws HeadlessException {
    super(frame,"品类毛利ABC日报");
    setTableeditable(true);
  }
  @Override
  public String getTablename() {
      return "NGPCS_DAY_P_DESC_GPABC_V";
  }
  public String getSaveCommandString(){
      // A fixed label: the report title without its trailing 日报.
      return "品类毛利ABC";
  }
  /**
   * 自定义toolbar
   * @return CStetoolbar
   */
  public CStetoolbar createToolbar() {
     return new NoButtonToolbar(this);
  }
}
