/*
 * Runs the rollback of the retail day-end close. The constructor asks the server for the latest
 * closed logical day and hands it to a SaleDayMarkReturnThread, which does the confirmations and
 * the rollback request and then disposes this frame through setVisible(false, true). The frame
 * itself never shows, because every setVisible call hides it, so only dialogs appear. If the query
 * fails, an error dialog is shown and the frame is disposed at once.
 */
package com.callebex.resale.sale.saledaymarkreturn;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.util.SendHelper;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class SaleDayMarkReturnMain extends COpframe {
	Category logger = Category.getInstance(SaleDayMarkReturnMain.class);
	
	public SaleDayMarkReturnMain() {
		super("");
		
		try {
			//步骤1.从服务器获取最大已日结逻辑日
			String maxuseday = getMaxUseDay();
			
			//步骤2.启动回退日结线程
			startDayMarkThread(maxuseday);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "获取最大已日结逻辑日错误，回退日结失败！" + e.getMessage());
			this.setVisible(false, true);
		}
	}
	
	/**
	 * Hides the frame whatever visible is. With exit true it also disposes it, which is how the
	 * thread closes the window after the rollback.
	 */
	public void setVisible(boolean visible, boolean exit) {
		super.setVisible(false);
		if (exit) {
			System.out.println("回退日结功能退出!");
			this.dispose();
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		this.setVisible(false, false);
	}
	
	public static void main(String[] args) {
		//窗口启动
		SaleDayMarkReturnMain main = new SaleDayMarkReturnMain();
		main.pack();
		main.setVisible(true);
	}
	
	public void startDayMarkThread(String maxuseday) {
		SaleDayMarkReturnThread thread = new SaleDayMarkReturnThread(this, maxuseday);
		thread.start();
	}

	/**
	 * Sends one string command and expects the first reply command to start with "+OK". It then
	 * reads maxuseday from the ParamCommand at index 1. Any other first reply becomes the
	 * exception message.
	 */
	private String getMaxUseDay() throws Exception {
		ClientUserManager.getCurrentUser().getPlacepointid();
		
		StringCommand strcmd = new StringCommand("npgcs:日结-获取最大已日结逻辑日");

		ClientRequest req = new ClientRequest();
		req.addCommand(strcmd);

		ServerResponse resp = null;
		
		String maxuseday = "";
		try {
			//发送客户端请求
			resp = SendHelper.sendRequest(req);

			StringCommand cmd = (StringCommand) resp.commandAt(0);
			if (!cmd.getString().startsWith("+OK")) {
				throw new Exception(cmd.getString());
			} else {
				ParamCommand param = (ParamCommand) resp.commandAt(1);
				maxuseday = param.getValue("maxuseday");
				return maxuseday;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("错误", e);
			
			throw e;
		}
	}
}
