/*
 * Handles the INSIDERPOINTS function key, and only while online. It first checks the current
 * user's special authorities, then gets a member card number from the key text or a dialog. It
 * sends that number to the server, shows the member's current and accumulated points and money,
 * and asks for a spending amount and a memo. It then sends a second request that asks the server
 * to calculate extra points. Every path returns 0, so success and failure look the same to the
 * caller.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpDocument;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

@Deprecated
public class InsiderPointsProcess extends KeyprocBase {
	Category logger = Category.getInstance(InsiderPointsProcess.class);

	public InsiderPointsProcess(KpDocument kpdoc) {
		super(kpdoc);
		this.processkeycode = "INSIDERPOINTS";
	}

	public String getName() {
		return "更改会员积分";
	}

	protected int process(String text) {
		// Offline the key does nothing and shows no message.
		if (!kpdoc.isOnline()) {// 离线功能
			return 0;
		}
		{
			// 判断权限
			String userid = ClientUserManager.getCurrentUser().getUserid();
			// A null user id or the id "0" skips the check. Any other user needs a special-auth
			// row whose specialauthname matches the required authority text.
			if (userid != null && !userid.equals("0")) {
				DBTableModel specialModel = kpdoc.getSpecialAuth();
				boolean canDoflag = false;
				for (int row = 0; row < specialModel.getRowCount(); row++) {
					String specialop = specialModel.getItemValue(row,
							"specialauthname");
					if (specialop.equals("修改会员积分")) {
						canDoflag = true;
						break;
					}
				}
				if (!canDoflag) {
					kpdoc.errorMessage("错误", "对不起，您没有权限！");
					return 0;
				}
			}
		}

        // Key text that parses as a number is used as the card number with no dialog. For example
        // "800123" goes straight to the lookup. Other text opens a dialog prefilled with the
        // document's current card number.
        if (!isNumber(text))
		text = JOptionPane.showInputDialog(kpdoc.getKpframe(),
				"请输入更改积分的会员卡号：", kpdoc.getInsidercardno());

		// Cancelling the dialog returns null and stops here.
		if (text == null)
			return 0;

		// The request is a command string followed by a parameter block. The reply is expected to
		// hold a status string at index 0 and a parameter block at index 1.
		StringCommand strcmd = new StringCommand("ngpcs:零售前台输入了会员卡号");

		ParamCommand param = new ParamCommand();
		param.addParam("cardno", text);

		ClientRequest req = new ClientRequest();
		req.addCommand(strcmd);
		req.addCommand(param);

		String insiderid = "", insidername = "";
		String addpoints = "";
		String addmoney = "";
		String currentpoints = "";

		try {
			ServerResponse resp = SendHelper.sendRequest(req);

			StringCommand svrcmd = (StringCommand) resp.commandAt(0);

			// A status that does not start with "+OK" is thrown, so the catch below shows the
			// server's own text.
			if (!svrcmd.getString().startsWith("+OK"))
				throw new Exception(svrcmd.getString());

			ParamCommand respparam = (ParamCommand) resp.commandAt(1);

			insiderid = respparam.getValue("insiderid");
			insidername = respparam.getValue("insidername");
			addpoints = respparam.getValue("ADDINTEGRAL");
			addmoney = respparam.getValue("ADDMONEY");
			currentpoints = respparam.getValue("INTEGRAL");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("ERROR", e);
			kpdoc.errorMessage("错误", e.getMessage());
			return 0;
		}

		String money = JOptionPane.showInputDialog(kpdoc.getKpframe(), "会员姓名："
				+ insidername + ",会员卡号：" + text + "\n" + "当前积分：" + currentpoints
				+ ",累计积分:" + addpoints + "," + "累计金额:" + addmoney
				+ "\n请输入消费金额：");
		if (money == null)
			return 0;
		// Uses the inherited Double-based check, so values such as "12.5" or "-3" pass.
		if (!isNumber(money)) {
			kpdoc.errorMessage("错误", "金额必须是数字！");
			return 0;
		}

		// Cancelling this dialog does not stop the flow; memo is then null and is still sent.
		String memo = JOptionPane.showInputDialog(kpdoc.getKpframe(), "请输入备注:");

		strcmd = new StringCommand("ngpcs:计算会员额外积分");

		param = new ParamCommand();
		param.addParam("insiderid", insiderid);
		param.addParam("money", money);
		param.addParam("memo", memo);

		req = new ClientRequest();
		req.addCommand(strcmd);
		req.addCommand(param);

		// A failure of this second request is only reported; the method still returns 0.
		try {
			ServerResponse resp = SendHelper.sendRequest(req);
			StringCommand respcmd = (StringCommand) resp.commandAt(0);
			if (!respcmd.getString().startsWith("+OK"))
				throw new Exception(respcmd.getString());
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("ERROR", e);
			kpdoc.errorMessage("错误", e.getMessage());
		}

		return 0;
	}

}
