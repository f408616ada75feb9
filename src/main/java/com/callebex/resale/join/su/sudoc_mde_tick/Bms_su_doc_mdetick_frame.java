/*
 * Hosts the pending-sales picker's MDE model in its own window. The field and getOpid both report
 * an empty operation id, and main opens the window standalone.
 */
package com.callebex.resale.join.su.sudoc_mde_tick;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

public class Bms_su_doc_mdetick_frame extends MdeFrame {

	public Bms_su_doc_mdetick_frame() throws HeadlessException {
		super("待勾兑销售单");
		opid="";
	}
	public String 	getOpid(){
		return "";
	}
	@Override
	protected CMdeModel getMdeModel() {
		return new Bms_su_doc_mdetick_mde(this, "待勾兑销售单");
	}
	public static void main(String []argv){
		Bms_su_doc_mdetick_frame w = new Bms_su_doc_mdetick_frame();
		w.pack();
		w.setVisible(true);		
	}
	

}
