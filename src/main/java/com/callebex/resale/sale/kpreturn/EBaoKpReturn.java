package com.callebex.resale.sale.kpreturn;

import com.callebex.ebao.EBaoPlacePoint;
import com.callebex.json.JSONObject;
import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.MD5Helper;
import com.callebex.np.util.SendHelper;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The eBao (亿保) side of a return: the sale picked in the return's lookup (its eBao trade
 * ebao_id and card), the store's eBao settings ("查询亿保"), the money the sale charged the card, and
 * the reversal JSON of that charge. A sale without ebao_id is no eBao sale.
 */
public class EBaoKpReturn {
	private final String orgRsaid;
	private final String orgEBaoid;
	private String orgEBaoCardNo;
	private final String orgRsaMoney;
	private final EBaoPlacePoint placepoint;
	/**
	 * Stays "0" until setOrgEBaoCharge is called. inputRow stays -1 until setInputRow is called.
	 */
	private String orgEBaoCharge = "0";
	private String cardPWD = "";
	private int inputRow = -1;

	/** result: row 0 of the sale lookup */
	public EBaoKpReturn(DBTableModel result) throws Exception {
		orgRsaid = result.getItemValue(0, "rsaid");
		orgEBaoid = result.getItemValue(0, "ebao_id");
		orgEBaoCardNo = result.getItemValue(0, "ebao_cardno");
		orgRsaMoney = result.getItemValue(0, "realmoney");
		// The store's eBao settings are fetched even for a sale without ebao_id, so a failed
		// lookup makes the constructor throw either way.
		ClientRequest req = new ClientRequest("查询亿保");
		ParamCommand pc = new ParamCommand();
		pc.addParam("placepointid", ClientUserManager.getCurrentUser().getPlacepointid());
		req.addCommand(pc);
		ServerResponse resp = SendHelper.sendRequest(req);
		String status = ((StringCommand) resp.commandAt(0)).getString();
		// The first command of the reply is the status. The settings in the second command are
		// read only after a +OK.
		if (!status.startsWith("+OK")) {
			throw new Exception("查询亿保登陆信息出错！：" + status);
		}
		placepoint = new EBaoPlacePoint((ParamCommand) resp.commandAt(1));
	}

	/**
	 * the card of the eBao sale and its password, which the service checks; "" when they are
	 * right, else the reason
	 */
	public String check() {
		// The field starts with the sale's card but can be edited. Only a card that passes the
		// check replaces orgEBaoCardNo.
		JTextField card = new JTextField(orgEBaoCardNo, 16);
		JPasswordField pwd = new JPasswordField(16);
		JPanel panel = new JPanel();
		panel.add(card);
		panel.add(pwd);
		// Closing or cancelling the box refuses the return.
		if (JOptionPane.showConfirmDialog(null, panel, "亿保卡号和密码", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return "没有输入亿保卡密码，不能退货";
		}
		ParamCommand pc = new ParamCommand();
		pc.addParam("cardNO", card.getText().trim());
		pc.addParam("cardPWD", new String(pwd.getPassword()));
		try {
			// Any exception from the balance check is returned as the reason, and the stored card
			// and password are left unchanged.
			placepoint.getBalance(pc);
		} catch (Exception e) {
			return e.getMessage();
		}
		// getCancelJson uses this card and password, so check must pass before it is called.
		orgEBaoCardNo = pc.getValue("cardNO");
		cardPWD = pc.getValue("cardPWD");
		return "";
	}

	/** the reversal of the sale's charge, as the eBao service takes it */
	public JSONObject getCancelJson() throws Exception {
		JSONObject j = new JSONObject();
		j.put("operator", ClientUserManager.getCurrentUser().getUserid());
		j.put("storeName", placepoint.getPrefix() + "(" + ClientUserManager.getCurrentUser().getPlacepointname() + ")");
		j.put("cardNo", orgEBaoCardNo);
		// The password is sent as the MD5 of the card number followed by the password; card '12'
		// with password '34' hashes '1234'.
		j.put("cardPw", MD5Helper.MD5(orgEBaoCardNo + cardPWD));
		j.put("tradeNo", orgEBaoid);
		j.put("remark", "退货" + orgRsaid);
		placepoint.addUserPwd(j);
		return j;
	}

	public boolean isEBaoSales() {
		return orgEBaoid.length() > 0;
	}

	public EBaoPlacePoint getEBaoPlacePoint() {
		return placepoint;
	}

	public String getOrgRsaid() {
		return orgRsaid;
	}

	public String getOrgEBaoid() {
		return orgEBaoid;
	}

	public String getOrgEBaoCardNo() {
		return orgEBaoCardNo;
	}

	public String getOrgRsaMoney() {
		return orgRsaMoney;
	}

	public String getOrgEBaoCharge() {
		return orgEBaoCharge;
	}

	public void setOrgEBaoCharge(String orgEBaoCharge) {
		this.orgEBaoCharge = orgEBaoCharge;
	}

	public int getInputRow() {
		return inputRow;
	}

	public void setInputRow(int inputRow) {
		this.inputRow = inputRow;
	}
}
