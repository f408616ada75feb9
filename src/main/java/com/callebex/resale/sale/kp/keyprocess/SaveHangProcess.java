/*
 * Handles the PAGEDOWN key. Online it holds the current bill through the document's saveHang,
 * passing this action's name. Offline it refuses with a message, and any exception is logged and
 * shown.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.resale.sale.kp.KpDocument;

import org.apache.log4j.Category;

public class SaveHangProcess extends KeyprocBase {
  public SaveHangProcess(KpDocument kpdoc) {
    super(kpdoc);
    this.processkeycode = "PAGEDOWN";
  }

  public String getName() {
    return "零售前台保存单据";
  }

  protected int process(String text) {
    try {
      if (this.kpdoc.isOnline())
        this.kpdoc.saveHang(getName());
      else
        this.kpdoc.errorMessage("错误", "对不起，脱机状态不允许执行挂单操作！");
    }
    catch (Exception e) {
      this.logger.error("ERROR", e);
      this.kpdoc.errorMessage("错误", e.getMessage());
    }
    return 0;
  }

  Category logger = Category.getInstance(SaveHangProcess.class);
}
