/*
 * Opens the licensed-pharmacist management window, and only for a user whose department passes the
 * store check. The window's grid logic comes from Resa_pharmacist_ste, which is built through
 * getStemodel.
 */
package com.callebex.resale.retailshopsys.pharmacist;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;
import com.callebex.pubsrv.NpbusiDBHelper;

import java.awt.HeadlessException;

public class Resa_pharmacist_frame extends Steframe {

	private static final long serialVersionUID = 4335149464320880872L;

	public Resa_pharmacist_frame() throws HeadlessException {
		super("执业药师管理");
		// The constructor throws when the department check returns false, so no frame object
		// exists for callers such as main.
		boolean isplacepoint = NpbusiDBHelper.getPlacepointid(ClientUserManager.getCurrentUser().getDeptid());
		if (!isplacepoint) {
			throw new HeadlessException("对不起，您不是门店人员，不能使用该功能！");
		}
	}

	@Override
	protected CSteModel getStemodel() {
		// A new model is created on each call, bound to this frame.
		return new Resa_pharmacist_ste(this);
	}

	public static void main(String argv[]) {
		Resa_pharmacist_frame w = new Resa_pharmacist_frame();
		w.pack();
		w.setVisible(true);
	}

}
