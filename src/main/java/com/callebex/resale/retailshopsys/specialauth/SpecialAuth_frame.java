/*
 * Master-detail window whose model is a SpecialAuth_mde created with the same title as the frame.
 */
package com.callebex.resale.retailshopsys.specialauth;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

public class SpecialAuth_frame extends MdeFrame {

	
	public SpecialAuth_frame() throws HeadlessException {
		super("特殊功能授权");
	}
	
	protected CMdeModel getMdeModel() {
		return new SpecialAuth_mde(this, "特殊功能授权");
	}

}
