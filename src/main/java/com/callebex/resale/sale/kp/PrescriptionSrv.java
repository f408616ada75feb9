/*
 * Supplies a sale's prescription fields as a ParamCommand, based on the first row of the given
 * model. When that row's RECIPEflag is "1", getPrescriptionValues shows a dialog preset with the
 * row's hospital and doctor, and returns null if the user does not confirm. Otherwise it returns,
 * without asking, an empty date and number plus the row's hospital and doctor.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.DBTableModel;

import java.awt.Frame;

public class PrescriptionSrv {
	private CreatePrescriptionDialog dlg = null;
	private String hospital = "";
	private String doctor = "";
	private boolean flag = true;
	private Frame kpwin;
	
	public PrescriptionSrv(Frame f,DBTableModel m) {
		// Reads only row 0 of the model; any flag value other than 1 means no prompt.
		flag = m.getItemValue(0,"RECIPEflag").equals("1");
		hospital = m.getItemValue(0,"RECIPEHOSPITAL");
		doctor = m.getItemValue(0,"RECIPEDOCTOR");
		kpwin = f;
	}
	public ParamCommand getPrescriptionValues() {
		ParamCommand pc = null;
		if(flag){
			// Created on the first call and reused, so later calls show the same dialog instance.
			if(dlg==null){
				dlg = new CreatePrescriptionDialog(kpwin,"处方信息录入",null);
				dlg.setInitValues(hospital,doctor);
			}
			dlg.pack();
			dlg.setVisible(true);
			if(!dlg.isConfirm())
				return pc;
			pc = new ParamCommand();
			dlg.setParam(pc);
		}else{
			pc = new ParamCommand();
			// All four keys are present even without a prescription, with empty date and number.
			pc.addParam("RECIPTDATE","");
			pc.addParam("RECIPENO","");
			pc.addParam("RECIPEHOSPITAL",hospital);
			pc.addParam("RECIPEDOCTOR",doctor);
		}
		return  pc;
	}

}
