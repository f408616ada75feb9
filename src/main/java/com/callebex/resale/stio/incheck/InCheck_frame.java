/*
 * Window for the general inbound check screen, whose master/detail model is an InCheck_mde. main
 * creates bin and logs folders under the working directory. It then switches DefaultNPParam into
 * debug and develop mode with direct database connection settings and a server context, and shows
 * the frame.
 */
package com.callebex.resale.stio.incheck;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;
import com.callebex.np.util.DefaultNPParam;

import java.awt.HeadlessException;
import java.io.File;

/**
 *	通用入库复核界面
 */
public class InCheck_frame extends MdeFrame {

	public InCheck_frame() throws HeadlessException {
		super("通用入库复核");
	}	
	
	public static void main(String[] argv) {
		//构造运行目录的BIN目录
		new File("bin").mkdirs();
		new File("logs").mkdirs();
		
		DefaultNPParam.debug = 1 ;
		DefaultNPParam.develop = 1 ;
		DefaultNPParam.debugdbip = "203.0.113.10" ;
		DefaultNPParam.debugdbusrname  ="gpcstest" ;                       
		DefaultNPParam.debugdbpasswd = "<db-password>" ;
		DefaultNPParam.debugdbsid = "pb" ;
		DefaultNPParam.prodcontext  ="npserver";
				
		InCheck_frame dlg = new InCheck_frame() ;
		
		dlg.pack();
		dlg.setVisible(true);
	}

	@Override
	protected CMdeModel getMdeModel() {
		return new InCheck_mde(this, "通用入库复核");
	}
}
