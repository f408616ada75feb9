/*
 * Opens the prescription maintenance window as a master-detail frame whose model is a
 * Prescription_mde built with the same title; main starts it standalone.
 */
package com.callebex.resale.sale.prescription;

import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

public class Prescription_frame extends MdeFrame{
	
	public Prescription_frame() throws HeadlessException {
		super("药方维护");
	}
	
	protected Prescription_mde getMdeModel(){
		return new Prescription_mde(this,"药方维护");
	}
	
	public static void main(String[] args) {
		Prescription_frame w = new Prescription_frame();
		w.pack();
		w.setVisible(true);
	}
}
