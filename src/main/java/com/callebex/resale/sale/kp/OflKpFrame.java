/*
 * Full-screen offline sale window whose OflKpDocument and promotion service are created before the
 * frame builds its controls.
 */
package com.callebex.resale.sale.kp;

public class OflKpFrame extends KpFrame {

	public OflKpFrame(){
		super("零售前台(脱机版)");
		this.kpdoc = new OflKpDocument(this);
		this.kpdoc.crePromSrv();
		screensize = this.getToolkit().getScreenSize();
		this.setPreferredSize(screensize);	
		// Closing this window ends the program.
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		this.initFrame();
		this.pack();
		setVisible(true);
	}
}
