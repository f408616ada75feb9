/*
 * Window for the 专柜销售月汇总 report; getStemodel hands this frame to a new ShoppeSaleMonth_ste, and
 * main builds and shows the frame on its own.
 */
package com.callebex.resale.reportshoppesale.shoppesalemonth;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ShoppeSaleMonth_frame extends Steframe {
  public ShoppeSaleMonth_frame() throws HeadlessException {
    super("专柜销售月汇总");
  }

  /**
   * 返回模型类的对象
   *
   * @return CSteModel
   */
  protected CSteModel getStemodel() {
    return new ShoppeSaleMonth_ste(this);
  }



  /**
   * 程序主入口
   *
   * @param args String[]
   */
  public static void main(String[] args) {
    ShoppeSaleMonth_frame w = new ShoppeSaleMonth_frame();
    // pack sizes the window to its contents before setVisible(true) shows it.
    w.pack();
    w.setVisible(true);
  }


}
