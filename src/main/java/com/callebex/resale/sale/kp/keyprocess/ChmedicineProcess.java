/*
 * Rescales every detail row of the sale by a whole number of prescription doses entered by the
 * user. The quantity entered the previous time is read from the document's bag number, which
 * defaults to 1. Each row's quantity, real money and line total are first divided by that earlier
 * count and then multiplied by the new one. When the document is online, every row is checked
 * against sellable stock before any row is changed. After all rows are updated, the sums are
 * recalculated and the new count is stored as the bag number for the next run.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;

import java.math.BigDecimal;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

@Deprecated
public class ChmedicineProcess extends KeyprocBase {
  Category logger = Category.getInstance(BagProcess.class);

  /**
   * Binds this handler to the key code CHMEDICINE.
   */
  public ChmedicineProcess(KpDocument kpdoc) {
    super(kpdoc);
    processkeycode = "CHMEDICINE";
  }

  public String getName() {
    return "计算药方数量";
  }

  /**
   * Shows a dialog with "1" filled in; returns null when the dialog is cancelled.
   */
  String inputQty() {
    return JOptionPane.showInputDialog("请输入药方付数","1");
  }

  /**
   * Returns -1 when there are no detail rows or the input is cancelled, and 0 in every other case,
   * including validation errors.
   */
  protected int process(String code) {
    if (kpdoc.getKpdbmodel().getRowCount() == 0) {
      kpdoc.errorMessage("错误", "无细单！");
      return -1;
    }
    //输入药方付数，默认为1
    String num = inputQty();
    if(null == num){
    	return -1;
    }
    // Zero is rejected here as well as negatives. This check runs before integer parsing, so "2.5"
    // passes it and is then rejected by parseInt.
    if(DecimalHelper.toDec(num).compareTo(DecimalHelper.toDec("0")) <=0){
    	kpdoc.errorMessage("错误", "数量不允许为负数!");
    	return 0;
    }
    // The bag number holds the count applied last time (see setBagnum below), so dividing by it
    // undoes the earlier scaling before the new count is applied.
    String chnum = kpdoc.getBagnum();
    if("".equals(chnum) || null == chnum)chnum = "1";
    int dosecount;
    try {
      dosecount = Integer.parseInt(num);
    } catch (NumberFormatException e) {
      kpdoc.errorMessage("错误", "药方付数必须为整数!");
      return 0;
    }
    if(dosecount >= 1){
      int rowcount = kpdoc.getKpdbmodel().getRowCount();
      if (kpdoc.isOnline()) {
        for (int row = 0; row < rowcount; row++) {
          String qty = kpdoc.getKpdbmodel().getItemValue(row, "goodsqty");
          // Divides to zero decimal places, and only when the quantity is at least chnum. For
          // example, quantity 6 with chnum 2 and num 3 gives 6/2=3 and then 3*3=9; quantity 1 with
          // chnum 2 is not divided and becomes 3.
          if(DecimalHelper.toDec(qty).compareTo(DecimalHelper.toDec(chnum))>=0){
            qty = DecimalHelper.divide(qty, chnum, 0);
          }
          qty = DecimalHelper.multi(qty, num, 4);
          String cansaleqty = kpdoc.getKpdbmodel().getItemValue(row, "CANSALEQTY");
          // A missing sellable quantity counts as 0, so any positive quantity on that row fails
          // the check.
          if (cansaleqty == null || cansaleqty.equals("")) {
            cansaleqty = "0";
          }
          if (DecimalHelper.toDec(qty).compareTo(DecimalHelper.toDec(cansaleqty)) > 0) {
            kpdoc.errorMessage("错误", "第 " + (row + 1) + " 条细单的 数量大于可销库存！");
            return 0;
          }
        }
      }
      //所有货品数量=原数量/chnum*num
      for (int row = 0; row < rowcount; row++) {
    	// Manual discounts are cleared, and realmoney is reset to TOTAL_LINE, so the scaled
    	// amounts start from the undiscounted line total.
    	kpdoc.setManualrate("0");
      	kpdoc.setManualmoney("0");
      	kpdoc.setManualpremoney("0");
      	kpdoc.getKpdbmodel().setItemValue(row,"realmoney",kpdoc.getKpdbmodel().getItemValue(row,"TOTAL_LINE"));
        String qty = kpdoc.getKpdbmodel().getItemValue(row, "goodsqty");
        String realmoney = kpdoc.getKpdbmodel().getItemValue(row, "realmoney");
        String total_line = kpdoc.getKpdbmodel().getItemValue(row, "total_line");
        if(DecimalHelper.toDec(qty).compareTo(DecimalHelper.toDec(chnum))>=0){
            qty = DecimalHelper.divide(qty, chnum, 0);
            // Money values are divided to 2 decimal places under the same quantity condition, so
            // they stay in step with the quantity.
            realmoney = DecimalHelper.divide(realmoney, chnum, 2);
            total_line = DecimalHelper.divide(total_line, chnum, 2);
        }
       
        
        
        qty = DecimalHelper.multi(qty, num, 4);
        KpDBModel kpdbmodel = kpdoc.getKpdbmodel();
        // Online, every row has already been checked against sellable stock before any row is
        // changed.
        if (kpdoc.isOnline()) {
          String cansaleqty = kpdbmodel.getItemValue(row, "CANSALEQTY");
          if (cansaleqty == null || cansaleqty.equals("")) {
            cansaleqty = "0";
          }
          BigDecimal cansaleqty_b = DecimalHelper.toDec(cansaleqty);
          BigDecimal strqty_b = DecimalHelper.toDec(qty);
          if (strqty_b.compareTo(cansaleqty_b) > 0) {
            kpdoc.errorMessage("错误", "第 " + (row + 1) + " 条细单的 数量大于可销库存！");
            return 0;
          }
        }
        realmoney = DecimalHelper.multi(realmoney, num, 2);
        total_line = DecimalHelper.multi(total_line, num, 2);
        kpdoc.getKpdbmodel().setItemValue(row, "goodsqty", qty);
		kpdoc.getKpdbmodel().setItemValue(row, "realmoney", realmoney);
		kpdoc.getKpdbmodel().setItemValue(row, "TOTAL_LINE", total_line);		
      }
      // Sums are recalculated only after every row has been written. Storing num makes it the
      // divisor on the next run.
      kpdoc.calcSum();
      kpdoc.setBagnum(num);
      kpdoc.tableChanged();
      return 0;
    }
    return 0;
  }
}
