/*
 * Opens the master-detail loss-report window, building its model from Bms_ls_mde; main packs and
 * shows it as a standalone window.
 */
package com.callebex.resale.stio.ls;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

public class Bms_ls_frame extends MdeFrame
{

	public Bms_ls_frame() throws HeadlessException
	{
		super("报损单管理");
	}

	protected CMdeModel getMdeModel()
	{
		return new Bms_ls_mde(this,"报损单管理");
	}

	public static void main(String[] argv)
	{
		Bms_ls_frame w = new Bms_ls_frame();
		w.pack();
		w.setVisible(true);
	}

}
