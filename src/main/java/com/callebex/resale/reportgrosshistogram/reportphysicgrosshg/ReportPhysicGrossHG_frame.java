/*
 * Standalone window for the medicine gross-profit bar chart: the constructor sets its title,
 * getStemodel supplies a ReportPhysicGrossHG_ste bound to this frame, and main builds, packs and
 * shows one window.
 */
package com.callebex.resale.reportgrosshistogram.reportphysicgrosshg;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportPhysicGrossHG_frame extends Steframe{
	/**
	 * Create the frame
	 */
	public ReportPhysicGrossHG_frame() throws HeadlessException {
		super("药品毛利柱形图");
	}  
	/** 创建ste模型
	 * (非 Javadoc)
	 * @see com.callebex.np.gui.ste.Steframe#getStemodel()
	 */
	protected CSteModel getStemodel() {
		// A new model is created on each call, each holding this frame as its parent.
		return new ReportPhysicGrossHG_ste(this);
	}	
	/**
	 * 启动函数 
	 */
	public static void main(String[] argv) {
		ReportPhysicGrossHG_frame w = new ReportPhysicGrossHG_frame(); 
		w.pack();
		w.setVisible(true);  
	} 
}
