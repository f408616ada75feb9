/*
 * Standalone window for the member age analysis report: the constructor sets its title,
 * getStemodel supplies a new InsiderAgeAnalysis_ste bound to this frame, and main builds, packs
 * and shows one window.
 */
package com.callebex.resale.reportinsideranaysis.insiderageanalysis;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class InsiderAgeAnalysis_frame extends Steframe {
	/**
	 * 构造函数
	 */
	public InsiderAgeAnalysis_frame() throws HeadlessException{
		super("会员年龄分析"); //必须要设置Title 
	} 
	/** 创建ste模型
	 * (非 Javadoc)
	 * @see com.callebex.np.gui.ste.Steframe#getStemodel()
	 */
	protected CSteModel getStemodel() {
		// Each call returns a fresh model holding this frame as parent.
		return new InsiderAgeAnalysis_ste(this);
	}	
	/**
	 * 启动函数
	 */
	public static void main(String[] argv) {
		InsiderAgeAnalysis_frame w = new InsiderAgeAnalysis_frame();
		w.pack();
		w.setVisible(true);  
	} 
}
