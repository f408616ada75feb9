/*
 * Voids the current sale after the user confirms. When online and the sale has an rsaid, it asks
 * the server to clear the whole document. The local document is then reset whether or not the
 * server call succeeded. The method always returns 0.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpDocument;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class MainDestroyProcess extends KeyprocBase {
	Category logger = Category.getInstance(MainDestroyProcess.class);

	public MainDestroyProcess(KpDocument kpdoc) {
		super(kpdoc);
		this.processkeycode = "MAINDESTROY";
	}

	public String getName() {
		return "零售开票单据作废";
	}

	protected int process(String text) {
		int flag = this.confirm();
		// showConfirmDialog returns 0 for Yes. No, Cancel and closing the dialog leave the sale
		// untouched.
		if (flag == 0) {
			String rsaid = this.kpdoc.getRsaid();
			// Offline, or for a sale never given an rsaid, only the local reset is needed.
			if ((this.kpdoc.isOnline() != true) || (rsaid.length() == 0)) {
				this.kpdoc.reset();
				return 0;
			}

			StringCommand strcmd = new StringCommand("ngpcs:零售前台清除整单");

			ParamCommand param = new ParamCommand();
			param.addParam("rsaid", rsaid);

			ClientRequest req = new ClientRequest();
			req.addCommand(strcmd);
			req.addCommand(param);
			ServerResponse resp = null;
			try {
				resp = SendHelper.sendRequest(req);

				StringCommand respstrcmd = (StringCommand) resp.commandAt(0);
				if (!respstrcmd.getString().startsWith("+OK")) {
					throw new Exception("清除失败。详细：" + respstrcmd.getString());
				}
			} catch (Exception e) {
				this.kpdoc.errorMessage("错误", e.getMessage());
				e.printStackTrace();
				logger.error("错误", e);
			}

			// The reset runs after the catch, so the local sale is cleared even when the server
			// reports a failure.
			this.kpdoc.reset();
		}
		return 0;
	}

	int confirm() {
		return JOptionPane.showConfirmDialog(this.kpdoc.getKpframe(),
				"确实要作废本单据？");
	}
}
