/*
 * Window for retail outbound checking, built on Kpstout_mde as its master-detail model. It adds an
 * F7 key that sends "ACTION_SETEMPLOYEE" to that model, where Kpstout_mde opens the picker
 * chooser. main starts the window standalone with place point id "0".
 */
package com.callebex.resale.sale.kpstout;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;
import com.callebex.np.gui.ste.SteActionListener;

import java.awt.HeadlessException;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class Kpstout_frame extends MdeFrame {
	public Kpstout_frame() throws HeadlessException {
		super("零售出库复核");
	}
	protected CMdeModel getMdeModel(){
		return new Kpstout_mde(this, "零售出库复核");
	}
	protected void setHotkey() {
		super.setHotkey();
		KeyStroke f7 = KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0, false);
		JComponent compcp = (JComponent) this.getContentPane();
		// WHEN_IN_FOCUSED_WINDOW lets F7 fire whichever child of the window has focus.
		compcp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(f7,"ACTION_SETEMPLOYEE");
		compcp.getActionMap().put("ACTION_SETEMPLOYEE",new SteActionListener("ACTION_SETEMPLOYEE", mdemodel));
	}
	public static void main(String argv[]){
		// The place point is set before the frame is built because Kpstout_master reads it for its
		// row filter.
		ClientUserManager.getCurrentUser().setPlacepointid("0");
		Kpstout_frame w = new Kpstout_frame();
		w.pack();
		w.setVisible(true);	
	}
}
