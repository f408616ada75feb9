/*
 * Window for the 品类毛利ABC日报 report; getStemodel binds a new ClassGrossABC_ste to this frame, and
 * main runs the report on its own.
 */
package com.callebex.resale.reportsinglesaleday.classgrossabc;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassGrossABC_frame extends Steframe {
  public ClassGrossABC_frame() throws HeadlessException {
    super("品类毛利ABC日报");
  }

  /**
   * 返回模型类的对象
   *
   * @return CSteModel
   */
  protected CSteModel getStemodel() {
    // Each call builds a fresh model, passing this frame to its constructor.
    return new ClassGrossABC_ste(this);
  }



  /**
   * 程序主入口
   *
   * @param args String[]
   */
  public static void main(String[] args) {
    ClassGrossABC_frame w = new ClassGrossABC_frame();
    w.pack();
    w.setVisible(true);
  }


}
