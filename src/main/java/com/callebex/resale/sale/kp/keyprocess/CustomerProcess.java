/*
 * Collects shopper information for the selected detail row when the F3 key is pressed. The server
 * is first asked, using the current user's place point, whether shopper information is required.
 * If it is, the user is prompted and the entry is sent back to the server for a length check.
 * Depending on the reply, the value is written to the row's CUSTOMER column and to the document,
 * or the column is cleared.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.DefaultSvrDelegate;
import com.callebex.resale.sale.kp.KpDocument;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class CustomerProcess extends KeyprocBase {

	Category logger = Category.getInstance(CustomerProcess.class);
	DefaultSvrDelegate svrdelegate = null;

	public CustomerProcess(KpDocument kpdoc) {
		super(kpdoc);
		processkeycode = "F3";
	}

	public String getName() {
		return "输入购物者信息";
	}

	/**
	 * Requires a selected row and fails with -1 only when there is none or when operate returns a
	 * negative value.
	 */
	protected int process(String text) {
		int row = kpdoc.getKpframe().getTable().getSelectedRow();
		if (row < 0) {
			kpdoc.infoMessage("提示", "请选择一条细单");
			return -1;
		}
		if (operate(text) < 0) {
			return -1;
		}
		return 0;
	}

	String inputCardno() {
		return JOptionPane.showInputDialog(kpdoc.getKpframe(), "请输入购物者信息：", "");
	}

	public int operate(String text) {
		String customer = "";
		// The text passed in is trimmed but then replaced by the dialog input further down.
		text = text.trim();

		String placepointid = ClientUserManager.getCurrentUser()
				.getPlacepointid();
		int row = kpdoc.getKpframe().getTable().getSelectedRow();
		StringCommand cmd = new StringCommand(
				"ngpcs:零售前台验证客户信息");
		ClientRequest req = new ClientRequest();
		req.addCommand(cmd);
		ParamCommand cmd1 = new ParamCommand();
		cmd1.addParam("placepointid", placepointid);
		req.addCommand(cmd1);
		ServerResponse resp = null;
		try {
			resp = SendHelper.sendRequest(req);

			StringCommand sc = (StringCommand) resp.commandAt(0);

			// Any reply that does not start with +OK ends the step with 0 and no prompt appears.
			if (!sc.getString().startsWith("+OK")) {
				return 0;
			}

			text = inputCardno();

			// A cancelled or empty entry returns -1, which process passes on.
			if (text == null || text.equals(""))// 输入的客户信息为空
			{
				this.kpdoc.infoMessage("警告", "客户信息已维护,必须输入!");
				return -1;
			} else {
				customer = text;
			}

			StringCommand cmd3 = new StringCommand(
					"ngpcs:零售前台验证客户信息是否与设置长度一致");

			ClientRequest req1 = new ClientRequest();
			req1.addCommand(cmd3);
			ParamCommand cmd2 = new ParamCommand();
			cmd2.addParam("customer", customer);
			req1.addCommand(cmd2);

			ServerResponse resp1 = null;
			try {
				resp1 = SendHelper.sendRequest(req1);

				sc = (StringCommand) resp1.commandAt(0);

				// A "+OK" reply stores the value in both the row and the document. A reply
				// starting with "-" clears the row's CUSTOMER. Any other reply leaves the row
				// unchanged.
				if (sc.getString().startsWith("+OK")) {
					kpdoc.kpdbmodel.setItemValue(row, "CUSTOMER", text);
					kpdoc.tableChanged();
					kpdoc.setCustomer(customer);
				} else if (sc.getString().startsWith("-")) {
					kpdoc.kpdbmodel.setItemValue(row, "CUSTOMER", "");
					kpdoc.tableChanged();
					this.kpdoc.infoMessage("警告", "输入的客户信息长度与门店维护信息长度不一致!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
