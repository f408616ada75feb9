/*
 * Turns a member card number into member details stored on the KpDocument and then re-prices the
 * sale. Offline it reads two local file tables: members by card number, then card types by type
 * id. Online it sends the card number to the server, either in-process or through a remote
 * connector. operate returns -1 when input is cancelled, no member is found or a call fails, and 0
 * on success. process calls reSetPrice only after a 0 result.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.client.RemoteConnector;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestDispatch;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.resale.sale.kp.DefaultSvrDelegate;
import com.callebex.resale.sale.kp.KpDocument;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class InsiderProcess extends KeyprocBase {
	Category logger = Category.getInstance(InsiderProcess.class);

	DefaultSvrDelegate svrdelegate = null;

	public InsiderProcess(KpDocument kpdoc) {
		super(kpdoc);
		this.processkeycode = "MAININSIDERNO";
	}

	public String getName() {
		return "输入会员卡号";
	}

	protected int process(String text) {
		// Prices are reset only after a successful lookup, so they follow the newly set member.
		if (operate(text) < 0)
			return -1;

		kpdoc.promsrv.reSetPrice();
		return 0;
	}

	/**
	 * The dialog starts empty and returns null when cancelled.
	 */
	String inputCardno() {
		return JOptionPane.showInputDialog(kpdoc.getKpframe(), "请输入会员卡号",
				"");
	}

	public int operate(String text) {
		String cardno = "";

		text.trim();
		// Empty key text opens the card number dialog.
		if ((text == null) || (text.equals("")))
			text = inputCardno();

		if ((text == null) || (text.equals("")))
			return -1;

		// The offline branch uses only the first row of each local search.
		if (!kpdoc.isOnline()) {
			DBTableModel insiderdbmodel = null;
			DBTableModel insiderinfodbmodel = null;
			cardno = text;
			text.substring(cardno.length()).trim();

			FiledbSearchCond filedbcond1 = new FiledbSearchCond("insidercardno",
					"=", cardno);
			try {
				insiderdbmodel = FiledbManager.searchFile("GPCS_INSIDER",
						new FiledbSearchCond[] { filedbcond1 }, 1);
			} catch (Exception e) {
				logger.error("ERROR", e);
				return -1;
			}
			// An unknown card number shows an info message and leaves the current member
			// unchanged.
			if (insiderdbmodel.getRowCount() == 0) {
				kpdoc.infoMessage("提示", "没有该会员卡号！");
				return -1;
			}

			String insiderid = insiderdbmodel.getItemValue(0, "insiderid");
			String insidername = insiderdbmodel
					.getItemValue(0, "insidername");
			String inscardtypeid = insiderdbmodel.getItemValue(0,
					"inscardtypeid");
			String integral = insiderdbmodel.getItemValue(0, "integral");
			String addintegral = insiderdbmodel.getItemValue(0, "addintegral");
			String addmoney = insiderdbmodel.getItemValue(0, "addmoney");

			FiledbSearchCond insidertypecond = null;
			DBTableModel inscardtypedbmodel = null;
			try {
				insidertypecond = new FiledbSearchCond("inscardtypeid", "=", inscardtypeid);
				inscardtypedbmodel = FiledbManager.searchFile(
						"GPCS_INSIDER_CARDTYPE",
						new FiledbSearchCond[] { insidertypecond }, 1);
			} catch (Exception e) {
				logger.error("ERROR", e);
				return -1;
			}
			// A member whose card type has no row is rejected as well.
			if (inscardtypedbmodel.getRowCount() == 0) {
				kpdoc.infoMessage("提示", "查找会员卡失败！");
				return -1;
			}
			// Member fields are written only after both lookups succeed, so a failure leaves the
			// previous member in place.
			kpdoc.setInsiderid(insiderid);
			kpdoc.setInsidername(insidername);
			kpdoc.setInsidertype(inscardtypedbmodel.getItemValue(0,
					"cardtypename"));
			kpdoc.setInsidercardno(cardno);
			kpdoc.setInsiderTypeId(inscardtypeid);

			kpdoc.setAddintegral(addintegral);
			kpdoc.setAddmoney(addmoney);
			kpdoc.setIntegral(integral);

			// The points are stored twice: integral as current points and addintegral as all
			// points. The online branch uses the same pairing.
			kpdoc.setCurrentPoints(integral);
			kpdoc.setAllPoints(addintegral);

			return 0;
		} else {
			cardno = text;

			StringCommand cmd = new StringCommand("ngpcs:零售前台输入了会员卡号");

			ClientRequest req = new ClientRequest();
			req.addCommand(cmd);

			ParamCommand cmd1 = new ParamCommand();
			cmd1.addParam("cardno", cardno);
			req.addCommand(cmd1);

			RemoteConnector rmtconn = new RemoteConnector();
			String url = DefaultNPParam.defaultappsvrurl;
			ServerResponse svrresp = null;

			// When the debug flag is 1, the request is handled in-process by RequestDispatch
			// instead of being submitted to the default application server url.
			try {
				if (DefaultNPParam.debug == 1)
					svrresp = RequestDispatch.getInstance().process(req);
				else
					svrresp = rmtconn.submitRequest(url, req);
			} catch (Exception e) {
				// Connection errors are shown but not logged.
				kpdoc.errorMessage("错误", e.getMessage());
				return -1;
			}

			StringCommand respcmd = (StringCommand) svrresp.commandAt(0);
			String rets = respcmd.getString();
			// Any status starting with "+" counts as success here.
			if (!rets.startsWith("+")) {
				kpdoc.errorMessage("错误", rets);
				return -1;
			}

			ParamCommand respcmd1 = (ParamCommand) svrresp.commandAt(1);

			kpdoc.setInsiderid(respcmd1.getValue("insiderid"));
			kpdoc.setInsidername(respcmd1.getValue("insidername"));
			// Online, the card type name comes straight from the server's "insidertype" value;
			// offline it comes from cardtypename.
			kpdoc.setInsidertype(respcmd1.getValue("insidertype"));
			String points = respcmd1.getValue("INTEGRAL");
			kpdoc.setIntegral(points);
			kpdoc.setCurrentPoints(points);
			points = respcmd1.getValue("ADDINTEGRAL");
			kpdoc.setAddintegral(points);
			kpdoc.setAllPoints(points);

			kpdoc.setAddmoney(respcmd1.getValue("ADDMONEY"));
			kpdoc.setInsidercardno(cardno);
			kpdoc.setInsiderTypeId(respcmd1.getValue("inscardtypeid"));
		}

		return 0;
	}

}
