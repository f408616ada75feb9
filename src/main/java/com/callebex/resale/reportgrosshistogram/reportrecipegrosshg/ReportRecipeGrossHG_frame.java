/*
 * Standalone window for the prescription gross-profit bar chart: the constructor sets its title,
 * getStemodel supplies a ReportRecipeGrossHG_ste bound to this frame, and main builds, packs and
 * shows one window.
 */
package com.callebex.resale.reportgrosshistogram.reportrecipegrosshg;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportRecipeGrossHG_frame extends Steframe {
	/**
	 * 构造函数
	 */
	public ReportRecipeGrossHG_frame() throws HeadlessException {
		super("处方毛利柱形图"); //必须要设置Title
	}  
	/** 创建ste模型
	 * (非 Javadoc)
	 * @see com.callebex.np.gui.ste.Steframe#getStemodel()
	 */
	protected CSteModel getStemodel() {
		// A new model is created on each call, each holding this frame as its parent.
		return new ReportRecipeGrossHG_ste(this);
	}	
	/**
	 * 启动函数
	 */
	public static void main(String[] argv) {
		ReportRecipeGrossHG_frame w = new ReportRecipeGrossHG_frame();
		w.pack();
		w.setVisible(true);  
	} 
}
