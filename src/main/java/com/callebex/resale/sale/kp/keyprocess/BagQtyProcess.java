/*
 * Handles the BAGQTY key, which rescales a loaded prescription to a new count. operate needs at
 * least one row and asks for the count, with text as its default. Each row's quantity is divided
 * by the stored count (1 when unset) and multiplied by the new count; online, any result above the
 * row's CANSALEQTY blocks the change. Otherwise it zeroes the manual and main promotion values on
 * the document and on every row, then rescales each row's quantity and money. It then stores the
 * new count and recomputes the totals.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;

import java.math.BigDecimal;

import javax.swing.JOptionPane;

/**
 * 
 * 功能描述：药方数量录入处理
 * 
 */
public class BagQtyProcess extends KeyprocBase {

	public BagQtyProcess(KpDocument kpdoc) {
		super(kpdoc);
		processkeycode = "BAGQTY";
	}

	//药方数入
	public String getName() {
		return "输入药方数量";
	}

	protected int process(String text) {
		return operate(text);
	}

	String inputBagQty(String text) {
		return JOptionPane.showInputDialog(kpdoc.getKpframe(), "请输入药方数量", text);
	}

	private int operate(String text){
		if(kpdoc.getKpdbmodel().getRowCount() == 0){
			kpdoc.errorMessage("错误", "无细单！");
			return -1;
		}
		// A non-empty default must be numeric before the dialog opens; null or empty skips this
		// check.
		if(text!=null&&!text.equals("")){
			if(!isNumber(text)){
				kpdoc.errorMessage("错误", "数量必须为数字！");
				return -1;
			}
		}

		String num = inputBagQty(text);
		// Cancelling the dialog gives null and ends with -1, leaving every row unchanged.
		if(num==null){
			return -1;
		}
       // Zero is refused as well as negative values. A decimal entry such as 1.5 is refused
       // below.
       if(DecimalHelper.toDec(num).compareTo(DecimalHelper.toDec("0"))<=0){
    	   kpdoc.errorMessage("错误", "数量不允许为负数!");
    	   return -1;
       }
	       // When no count is stored, 1 is used, so the first rescale simply multiplies by the new
	       // count.
	       String chnum = kpdoc.getBagnum();
	       if("".equals(chnum)||chnum==null){
	    	   chnum = "1";
	       }
	       
		int bagqty;
		try {
			// parseInt also refuses values beyond the int range, such as 3000000000.
			bagqty = Integer.parseInt(num);
		} catch (NumberFormatException e) {
			kpdoc.errorMessage("错误", "数量必须为整数！");
			return -1;
		}
		if (bagqty < 1) {
			return 0;
		}
		else{
		    int rowcount = kpdoc.getKpdbmodel().getRowCount();
		    
		    boolean changeflag = true;
		    // This pass only checks stock. No row changes unless every row passes, and each
		    // failing row gets its own error message.
		    for(int row = 0;row < rowcount;row++){

	    	    String qty = kpdoc.getKpdbmodel().getItemValue(row, "goodsqty");
       		    String bas_qty="";
				String bas_realmoney="";
		        String bas_total_line="";
		    	/*
		    	 *还需要使用原数量，由原数量/药方地付数*录入药方数
		    	 */
		        bas_qty = DecimalHelper.divide(qty, chnum, 6);
		    	// E.g. quantity 6 with a stored count of 2 and a new count of 3 gives 6/2 =
		    	// 3.000000, then 9.000000.
		    	qty = DecimalHelper.multi(bas_qty, num, 6);  

	    		KpDBModel kpdbmodel = kpdoc.getKpdbmodel();
	    		
	    		//如果是联网
	    		if(kpdoc.isOnline()){
		  		   	String cansaleqty = kpdbmodel.getItemValue(row, "CANSALEQTY");
		  		   	// A missing CANSALEQTY counts as 0, so online any positive quantity on such a
		  		   	// row fails the check.
		  		   	if(cansaleqty==null || cansaleqty.equals("")){
		  		   		cansaleqty = "0";
		  		   	}
		  		   	BigDecimal cansaleqty_b = DecimalHelper.toDec(cansaleqty);
		  		   	BigDecimal strqty_b = DecimalHelper.toDec(qty);
		  		   	if(strqty_b.compareTo(cansaleqty_b)>0){
		  		   		changeflag=false;
		  		   		kpdoc.errorMessage("错误", "第 "+(row+1)+" 条细单的 数量大于可销库存！");
		  		   	}
	    		}
		    }
		    if(changeflag){
		    // The document-level manual and main promotion values are zeroed along with the row
		    // columns below, before calcSum runs.
		    kpdoc.setManualrate("0");
		    kpdoc.setManualmoney("0");
		    kpdoc.setManualpremoney("0");
		    kpdoc.setMainmarketmoney("0");
		    kpdoc.setMainmarketpremoney("0");
		    kpdoc.setMainmarketrate("0");
		      for(int row1 = 0;row1 < rowcount;row1++){
		    	//将原来的金额相关sum信息清零。后面再赋值
			    kpdoc.getKpdbmodel().setItemValue(row1, "MANUALRATE", "0");
			    kpdoc.getKpdbmodel().setItemValue(row1, "MANUALMONEY", "0");
			    kpdoc.getKpdbmodel().setItemValue(row1, "MANUALPREMONEY", "0");
			    kpdoc.getKpdbmodel().setItemValue(row1, "MARKETRATE", "0");
			    kpdoc.getKpdbmodel().setItemValue(row1, "MARKETMONEY", "0");
			    kpdoc.getKpdbmodel().setItemValue(row1, "MARKETPREMONEY", "0");
			    
				kpdoc.getKpdbmodel().setItemValue(row1, "MAINMANUALMONEY","0");
				kpdoc.getKpdbmodel().setItemValue(row1, "MAINMANUALPREMONEY","0"); 
				kpdoc.getKpdbmodel().setItemValue(row1, "MAINMARKETMONEY","0"); 
				kpdoc.getKpdbmodel().setItemValue(row1, "MAINMARKETPREMONEY" ,"0"); 
			    // realmoney is reset to TOTAL_LINE before scaling, so both money columns scale
			    // from the same line amount.
			    kpdoc.getKpdbmodel().setItemValue(row1, "realmoney", kpdoc.getKpdbmodel().getItemValue(row1, "TOTAL_LINE"));
		    	    String qty = kpdoc.getKpdbmodel().getItemValue(row1, "goodsqty");
	       		    String realmoney = kpdoc.getKpdbmodel().getItemValue(row1, "realmoney");
	       		    
	       		    String total_line = kpdoc.getKpdbmodel().getItemValue(row1, "total_line");

	       		    String bas_qty="";
					String bas_realmoney="";
			        String bas_total_line="";
			    	bas_qty = DecimalHelper.divide(qty, chnum, 6);
			    	// Money is divided to 2 decimals before it is multiplied. E.g. 10.00 over a
			    	// count of 3 gives 3.33, and times 2 gives 6.66, not 6.67.
			    	bas_realmoney = DecimalHelper.divide(realmoney, chnum, 2);
			    	bas_total_line = DecimalHelper.divide(total_line, chnum, 2);
			    	qty = DecimalHelper.multi(bas_qty, num, 6);
			    	realmoney = DecimalHelper.multi(bas_realmoney,num,2);
			    	total_line = DecimalHelper.multi(bas_total_line,num,2);
			    	kpdoc.getKpdbmodel().setItemValue(row1,"goodsqty", qty);
			    	kpdoc.getKpdbmodel().setItemValue(row1,"realmoney",realmoney);
			    	kpdoc.getKpdbmodel().setItemValue(row1,"TOTAL_LINE",total_line);
		      }
		    	// The new count is stored only after every row is rescaled, and it becomes the
		    	// divisor for the next rescale.
		    	kpdoc.setBagnum(num); 
		    	kpdoc.calcSum();
		    	kpdoc.tableChanged();
		    }
		}
	 return 0;
	}	
}
