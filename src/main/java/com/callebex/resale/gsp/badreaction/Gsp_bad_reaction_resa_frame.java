/*
 * Opens the retail adverse-reaction report window backed by Gsp_bad_reaction_resa_ste, and refuses
 * to open for users whose department is not a store.
 */
package com.callebex.resale.gsp.badreaction;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;
import com.callebex.pubsrv.NpbusiDBHelper;

import java.awt.HeadlessException;

public class Gsp_bad_reaction_resa_frame extends Steframe {
	private static final long serialVersionUID = -4371164911145518784L;
	public Gsp_bad_reaction_resa_frame() throws HeadlessException {
		super("不良反应报告（零售）");
		// super runs first. If the check fails, the constructor throws HeadlessException with the
		// message, so the caller gets no window.
		boolean isplacepoint = NpbusiDBHelper.getPlacepointid(ClientUserManager.getCurrentUser().getDeptid());
		if(!isplacepoint){
			throw new HeadlessException("对不起，您不是门店人员，不能使用该功能！");
		}	
	}

	protected CSteModel getStemodel() {
		return new Gsp_bad_reaction_resa_ste(this);
	}

}
