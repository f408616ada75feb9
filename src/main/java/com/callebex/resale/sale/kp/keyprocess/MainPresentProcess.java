/*
 * Adds a manually chosen gift item to the order. process requires online mode and at least one
 * detail row. It lets the cashier pick an item in the QueryPresendHov dialog, asks for a quantity
 * and adds the item through kpdoc.newGoods. calcChangePresendQty then sets the quantity and a gift
 * status on the last table row and recalculates the totals.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.gui.control.DBTableModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.QueryPresendHov;

import javax.swing.JOptionPane;

public class MainPresentProcess extends KeyprocBase {

	public MainPresentProcess(KpDocument kpdoc) 
	{
		super(kpdoc);
		processkeycode = "MAINPRESENT";
	}

	public String getName() {
		return "零售前台整单手工赠送";
	}

	protected int process(String text) {
		//处于离线状态，则不允许查询赠品
		if(!kpdoc.isOnline())
		{
			kpdoc.errorMessage("提示", "脱机状态不提供赠品查询!");
            return 0;
		}
		
		int rowcount = kpdoc.getKpdbmodel().getRowCount();
		if(rowcount==0) {
			kpdoc.errorMessage("提示", "没有细单不可以进行赠送赠品！");
			return 0;
		}
		
		QueryPresendHov presendhov = new QueryPresendHov();
        DBTableModel result = presendhov.showDialog(kpdoc.getKpframe(),"赠品查询");
        // A cancelled or failed lookup only logs to stderr and leaves the order unchanged.
        if(result==null) {
            System.err.println("赠品查询失败!");
            return 0;
        }
        String presendQty = presendQty();
        // A cancelled or blank quantity stops before newGoods, so no item is added.
        if(presendQty==null || presendQty.trim().length()==0) {
            return 0;
        }
        kpdoc.newGoods(result);
        calcChangePresendQty(presendQty);
        
		return 0;
	}
	
	String presendQty() {
		
		return JOptionPane.showInputDialog(kpdoc.getKpframe(), "请输入赠品数量", "1");

	}
	
	public void calcChangePresendQty(String presendQty) {
		// Treats the frame table's last row as the row to change; with an empty table nothing is
		// modified.
		int row = kpdoc.getKpframe().getTable().getRowCount()-1;
	    if(row  < 0) return;
	    // The quantity is stored as typed.
	    kpdoc.getKpdbmodel().setItemValue(row, "goodsqty", presendQty);    
        kpdoc.getKpdbmodel().setItemValue(row, "GOODSSTATUS", "整单手工赠品");
	
        // The row refresh runs before calcSum, so the totals include the new quantity.
        kpdoc.tableChanged(row);
        kpdoc.calcSum();
	}

}
