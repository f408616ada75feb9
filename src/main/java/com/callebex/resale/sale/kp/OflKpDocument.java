/*
 * Offline sale document: instead of sending the sale, saveSa writes the request to a local file
 * that Kpupload_ste later lists and uploads. The file holds what buildRequest builds, followed by
 * the cash list and then the promotion save model as data commands. saveCash only delegates to
 * saveSa, and cancelCash does nothing.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.filedb.FiledbManager;

import org.apache.log4j.Category;

public class OflKpDocument extends KpDocument {
	Category logger = Category.getInstance(OflKpDocument.class);

	public OflKpDocument(KpFrame frame) {
		super(frame);
		online = false;
	}
	static String prefix = "resa_kp";
	@Override
	public void saveSa() {
		ClientRequest req = this.buildRequest("零售前台保存脱机", true);
		DataCommand lstcmd = new DataCommand();
		lstcmd.setDbmodel(this.cashlistmodel);		
		req.addCommand(lstcmd);		

		DataCommand pcmd = new DataCommand();
		pcmd.setDbmodel(this.promsrv.creSavemodel());		
		req.addCommand(pcmd);
		
		try {
			// The name is resa_kp_ plus the current milliseconds, the form Kpupload_ste parses
			// back into a creation time.
			FiledbManager.saveRequestFile(req,prefix+"_"+System.currentTimeMillis());
		} catch (Exception e) {
			logger.error("保存失败", e);
			errorMessage("保存失败", e.getMessage());
		}
	}
	@Override
	public void cancelCash() {
		
	}
	@Override
	public void saveCash() {
		this.saveSa();
		
	}

}
