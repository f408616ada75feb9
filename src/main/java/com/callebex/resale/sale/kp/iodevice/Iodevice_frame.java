/*
 * Top-level window for the printer definition screen: MdeFrame gets its model from getMdeModel, an
 * Iodevice_mde built with this frame and the same title. main sets the debug and develop flags
 * before building and showing the window.
 */
package com.callebex.resale.sale.kp.iodevice;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;
import com.callebex.np.util.DefaultNPParam;

import java.awt.HeadlessException;

public class Iodevice_frame extends MdeFrame {

	public Iodevice_frame() throws HeadlessException {
		super("打印机定义");
	}
	protected CMdeModel getMdeModel()
	{
		return new Iodevice_mde(this,"打印机定义");
	}

	public static void main(String args[])
	{
		DefaultNPParam.debug = 1;
		DefaultNPParam.develop = 1;
		Iodevice_frame w = new Iodevice_frame();
		w.pack();
		w.setVisible(true);
	}

}
