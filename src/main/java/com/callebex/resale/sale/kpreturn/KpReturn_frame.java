/*
 * Opens the retail-return master/detail window for a chosen shift (banci) and logical day
 * (useday), which both constructors copy into the KpReturn_mde model. The no-argument constructor
 * asks for them in a centred SelectBanciDialog. If that dialog is not confirmed, it marks the
 * frame cancelled and disposes it. Authorisation is loaded through initAuth after pack, and again
 * on the event queue whenever the frame is shown.
 */
package com.callebex.resale.sale.kpreturn;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class KpReturn_frame extends MdeFrame {

	/**
	 * 退货登录界面
	 * 
	 * */

	public KpReturn_frame() throws HeadlessException {
		super("零售退货");
		SelectBanciDialog baldialog = new SelectBanciDialog(this,"选择班次与逻辑日");
		baldialog.pack();
		// Centres the dialog by taking half of the screen size minus the dialog size on each axis.
		baldialog.setLocation((int)((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - baldialog.getWidth()) / 2),
				(int)((Toolkit.getDefaultToolkit().getScreenSize().getHeight() - baldialog.getHeight()) / 2));
		baldialog.setVisible(true);
		if(baldialog.flag){
			useday = baldialog.useday;
			banci = baldialog.banci;
			((KpReturn_mde) mdemodel).useday = useday;
			((KpReturn_mde) mdemodel).banci = banci;
		}else{
			cancelled = true;
			dispose();
		}

	}

	String useday = "";

	String banci = "";

	private boolean cancelled = false;

	public KpReturn_frame(String useday,String banci) throws HeadlessException {
		super("零售退货");
		this.useday = useday;
		this.banci = banci;
		((KpReturn_mde) mdemodel).useday = useday;
		((KpReturn_mde) mdemodel).banci = banci;
		// The window is sized to the full screen, and closing it disposes only this frame.
		this.setPreferredSize(this.getToolkit().getScreenSize());
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.pack();
		this.setVisible(true);
	}

	// 具体mde识别器
	protected CMdeModel getMdeModel() {
		return new KpReturn_mde(this, "零售退货",useday,banci);
	}

	public static void main(String argv[]) {
		KpReturn_frame w = new KpReturn_frame();
		if (w.cancelled) {
			return;
		}
		w.pack();
		w.setVisible(true);
	}
	
	public void setVisible(boolean b) {
		// a frame whose shift dialog was cancelled stays closed, also when its opener shows it
		if (b && cancelled) {
			dispose();
			return;
		}
		super.setVisible(b);
		if (b) {
			// 在事件队列中延后初始化权限
			Runnable r = new Runnable() {
				public void run() {
					((KpReturn_mde) mdemodel).initAuth();
				}
			};
			SwingUtilities.invokeLater(r);
		}
	}
	public void pack() {
		super.pack();
		((KpReturn_mde) mdemodel).initAuth();
	}
	

}
