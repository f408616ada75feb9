/*
 * Query dialog that passes its owner frame and title to CQueryDialog, with null as the third
 * argument.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CQueryDialog;

import java.awt.Frame;
import java.awt.HeadlessException;

public class SingleGoodsIntegral_dialog extends CQueryDialog {


	public SingleGoodsIntegral_dialog(Frame owner, String title) throws HeadlessException {
		super(owner, title, null);
	}

}
