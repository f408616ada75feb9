/*
 * Desktop window for the monthly category gross-profit ABC pie chart. It passes its title to the
 * superclass, supplies ClassGrossABCCaky_ste as its chart model, and main runs it standalone.
 */
package com.callebex.resale.reportsinglesalemonthcaky.ClassGrossABCCaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassGrossABCCaky_frame extends Steframe{
	public ClassGrossABCCaky_frame() throws HeadlessException {
		super("品类毛利ABC饼图(月)");
	}

	@Override
	protected CSteModel getStemodel() {
		return new ClassGrossABCCaky_ste(this);
	}

	/**
	 * 作为java程序运行
	 */
	public static void main(String argv[])
	{
		ClassGrossABCCaky_frame w  = new ClassGrossABCCaky_frame();
		// pack sizes the window to its contents before it is shown.
		w.pack();
		w.setVisible(true);
	}

}
