/*
 * Runs the two-step confirmation and the rollback request away from the constructor. The command
 * is sent with maxuseday as its parameter only when both confirm dialogs return 0. No or Cancel
 * skips the request. Whatever happens, the finally block hides and disposes the frame.
 */
package com.callebex.resale.sale.saledaymarkreturn;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.util.SendHelper;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class SaleDayMarkReturnThread extends Thread {
	Category logger = Category.getInstance(SaleDayMarkReturnThread.class);

	SaleDayMarkReturnMain frame = null;
	String maxuseday = "";

	public SaleDayMarkReturnThread(SaleDayMarkReturnMain frame, String maxuseday) {
		this.frame = frame;
		this.maxuseday = maxuseday;
	}
	
	@Override
	public void run() {
		try {
			//提问不属于任何窗口：隐藏frame（打开时的setVisible(true)也是隐藏）会把它关掉
			int flag = JOptionPane.showConfirmDialog(null, "最大已日结逻辑日为：" + maxuseday + ",确实要进行回退日结?");
			// 0 is JOptionPane.YES_OPTION. No (1), Cancel (2) or closing the dialog (-1) ends the
			// thread without sending any request.
			if (flag == 0) {
				//再次确认提醒
				int ok_flag = JOptionPane.showConfirmDialog(null, "最大已日结逻辑日为：" + maxuseday + ",请再次确认!");
				if (ok_flag == 0) {
					//服务号
					StringCommand strcmd = new StringCommand("ngpcs:零售日结回退");
					//参数命令
					ParamCommand param = new ParamCommand();
					//最大已日结日期
					param.addParam("maxuseday", maxuseday);
						
					//客户端请求
					ClientRequest req = new ClientRequest();
					req.addCommand(strcmd);
					req.addCommand(param);
	
					//服务器返回消息
					ServerResponse svrresp = SendHelper.sendRequest(req);
					strcmd = (StringCommand)svrresp.commandAt(0);
					// A reply that does not start with "+OK" is turned into an exception, so the
					// catch block shows the server's text as the reason for the failure.
					if (!strcmd.getString().startsWith("+OK")) {
						throw new Exception(strcmd.getString());
					} else {
						JOptionPane.showMessageDialog(frame, strcmd.getString());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("ERROR", e);
			
			this.frame.errorMessage("-ERROR", "零售日结回退失败:" + e.getMessage());
			return;
		} finally {
			if (this.frame != null) {
				this.frame.setVisible(false, true);
			}
		}
	}
}
