/*
 * Handles the INSIDERHOV key. While the sale document is online it opens a member lookup dialog,
 * copies the chosen member's name, id, card number, card type, points and amount fields into the
 * KpDocument, then asks the promotion service to recompute prices. Offline it shows a message and
 * returns -1. toinsiderinfo builds a separate server request carrying the member id, the current
 * user's place point and the current sale lines.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.KpInsiderHov;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class InsiderHovProcess extends KeyprocBase {
	public InsiderHovProcess(KpDocument kpdoc) {
		super(kpdoc);
		// The same command string the hotkey setup dialog lists for member selection.
		this.processkeycode="INSIDERHOV";
	}

	public String getName() {
		
		return "选择会员HOV";
	}

	Category logger = Category.getInstance(InsiderProcess.class);

	protected int process(String text) {
		
	
		DBTableModel insidermodel = null;
		CHovBase hov = null;

		ClientUserManager.getCurrentUser()
			.getPlacepointid();

		hov = new KpInsiderHov();

		//只有联网状态下才允许选择会员
		if (kpdoc.isOnline()) {// 在线状态下
			insidermodel = hov.showDialog(kpdoc.getKpframe(), "选择会员");

			// Null means the dialog closed without a choice; 0 is returned as on success, with the
			// document left unchanged.
			if (insidermodel == null)
				return 0;
			
			// Only row 0 of the returned model is read.
			String insidername = insidermodel.getItemValue(0,
			"insidername");
			String insiderid = insidermodel.getItemValue(0,
			"insiderid");
			String insidercardno = insidermodel.getItemValue(0,
			"insidercardno");
			String insidertype = insidermodel.getItemValue(0,
			"cardtypename");
			String ADDMONEY = insidermodel.getItemValue(0,
			"ADDMONEY");
			insidermodel.getItemValue(0,
			"mailaddress");
			
			String integral = insidermodel.getItemValue(0,
			"integral");
			
			String addintegral = insidermodel.getItemValue(0,
			"addintegral");
			
			// integral feeds both setCurrentPoints and setIntegral, and addintegral feeds both
			// setAllPoints and setAddintegral.
			kpdoc.setInsiderTypeId(insidermodel.getItemValue(0,
			"INSCARDTYPEID"));// InsiderTypeId
			kpdoc.setCurrentPoints(integral);//当前积分
			kpdoc.setAllPoints(addintegral);//累计积分
			kpdoc.setInsiderid(insiderid);// 设定insiderid
			kpdoc.setInsidername(insidername);
			kpdoc.setInsidertype(insidertype);
			kpdoc.setIntegral(integral);// 积分
			kpdoc.setAddintegral(addintegral);// 累计积分
			kpdoc.setAddmoney(ADDMONEY);
			kpdoc.setInsidercardno(insidercardno);
			

//			选择会员后重新设置促销信息
			kpdoc.promsrv.reSetPrice();
			
			return 0;
		} else {
			JOptionPane.showMessageDialog(kpdoc.getKpframe(),"脱机状态下不允许作会员选择！");
			return -1;
		}
	}

	/**
	 * 发送到后台
	 */
	private int toinsiderinfo(String insiderid) {
		// The request carries three commands in order: the service name string, the parameters,
		// then the sale lines model. A reply whose first command starts with +OK only prints a
		// line, any exception is logged, and 0 is returned in every case.
		ClientRequest req = new ClientRequest();
		ServerResponse resp = null;
		StringCommand cmd = new StringCommand(
				"ngpcs:刷会员卡后更新货品价格和促销信息");
		ParamCommand cmd1 = new ParamCommand();
		DataCommand datacmd = new DataCommand();
		String placepointid = ClientUserManager.getCurrentUser()
				.getPlacepointid();
		cmd1.addParam("insiderid", insiderid);
		cmd1.addParam("placepointid", placepointid);
		datacmd.setDbmodel(kpdoc.getKpdbmodel());

		req.addCommand(cmd);
		req.addCommand(cmd1);
		req.addCommand(datacmd);

		try {
			resp = SendHelper.sendRequest(req);
			if (((StringCommand) resp.commandAt(0)).getString().startsWith("+OK")) {
				System.out.println("==================================Ok====================================");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.logger.error("ERROR", ex);
		}
		return 0;
	}
}
