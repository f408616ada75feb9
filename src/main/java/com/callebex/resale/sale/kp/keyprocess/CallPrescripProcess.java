/*
 * Handles the CALLPRESCRIPDO key: process calls doKpReturn, which asks the client frame to run
 * operation "10036" with a false flag. process then returns 0, whatever that run produces.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.gui.ste.COpframe;
import com.callebex.npclient.system.Clientframe;
import com.callebex.resale.sale.kp.KpDocument;

import org.apache.log4j.Category;

/**
 * 药方维护
 */
public class CallPrescripProcess extends KeyprocBase {
	Category logger = Category.getInstance(MainReturnProcess.class);

	public CallPrescripProcess(KpDocument kpdoc) {
		super(kpdoc);
		processkeycode = "CALLPRESCRIPDO";
	}

	public String getName() {
		return "药方维护";
	}

	protected int process(String text) {
		this.doKpReturn();
		return 0;
	}

	private void doKpReturn() {
		
			COpframe frm = null;
			frm = Clientframe.getClientframe().runOp("10036",
					false);

			
	}
	
	
}
