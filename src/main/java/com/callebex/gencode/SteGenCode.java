/*
 * Launches the ste generation tool: constructs Start first, then packs and shows a SteGeneralTool
 * dialog.
 */
package com.callebex.gencode;

import com.callebex.np.util.SteGeneralTool;
import com.callebex.start.Start;

/**
 * <p>Title: 业务进销存系统</p>
 * <p>Description: 产生各类mde、ste文件</p>
 */
public class SteGenCode {
	public SteGenCode() {
	}
	public static void main(String[] args) {
		new Start();
		SteGeneralTool dlg = new SteGeneralTool();
		dlg.pack();
		dlg.setVisible(true);
	}
}
