/*
 * Opens the window for querying split-sale records, backed by the Gsp_bulk_sales_ste model from
 * getStemodel. The constructor refuses to build the window unless the current user's department
 * passes the place point check.
 */
package com.callebex.resale.gsp.bulksales;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;
import com.callebex.pubsrv.NpbusiDBHelper;

import java.awt.HeadlessException;

public class Gsp_bulk_sales_frame extends Steframe {

	private static final long serialVersionUID = 1L;

	public Gsp_bulk_sales_frame() throws HeadlessException {
		super("查询拆零销售记录");
		boolean isplacepoint = NpbusiDBHelper.getPlacepointid(ClientUserManager
				.getCurrentUser().getDeptid());
		// A failed check is reported as a HeadlessException that carries the message, so any
		// caller that creates this frame must handle that exception.
		if (!isplacepoint) {
			throw new HeadlessException("对不起，您不是门店人员，不能使用该功能！");
		}
	}

	protected CSteModel getStemodel() {
		return new Gsp_bulk_sales_ste(this);
	}

	public static void main(String argv[]) {
		Gsp_bulk_sales_frame w = new Gsp_bulk_sales_frame();
		w.pack();

		w.setVisible(true);
	}
}
