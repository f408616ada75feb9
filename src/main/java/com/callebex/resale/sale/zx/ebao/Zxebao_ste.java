/*
 * Single-table model over the gresa_sa_ebao_V view that saves through a named server command. When
 * the 亿保系统查询 action fires it opens a ZxEBaoSlot_Dialog, then passes every command on to the base
 * class.
 */
package com.callebex.resale.sale.zx.ebao;

import com.callebex.np.gui.control.CFrame;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

public class Zxebao_ste extends CSteModelAp {
	public Zxebao_ste(CFrame frame) throws HeadlessException {
		super(frame, "亿保表");
	}
    public String getTablename(){
    	return "gresa_sa_ebao_V";
    }
    @Override
    public String getSaveCommandString(){
        return "com.callebex.resale.sale.zx.ebao.Zxebao_ste.保存亿保";
    }

    @Override
    protected int on_actionPerformed(String actionCommand) {
    	if (actionCommand.equals("亿保系统查询")){
    		ZxEBaoSlot_Dialog	dlg= new ZxEBaoSlot_Dialog(frame, "亿保医卡通查询");
			dlg.pack();
			dlg.setVisible(true);
    	}
    	return super.on_actionPerformed(actionCommand);
    }
}
