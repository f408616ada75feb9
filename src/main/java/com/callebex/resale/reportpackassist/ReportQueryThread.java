package com.callebex.resale.reportpackassist;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CSteModel;

import java.util.Enumeration;
import java.util.Vector;

public class ReportQueryThread extends Thread {
	Vector<CSteModel> model = new Vector<CSteModel>();
	boolean isquerying = false;
	CStetoolbar toolbar = null;
	public ReportQueryThread(Vector<CSteModel> model, boolean isquerying,CStetoolbar toolbar) {
		this.model = model;
		// A boolean is copied by value, so setting this field never changes the caller's flag.
		this.isquerying = isquerying;
		this.toolbar = toolbar;
	}

	public void run() {
		Enumeration<CSteModel> en = model.elements();
		while (en.hasMoreElements()) {
			CSteModel model = en.nextElement();
			if (model.isquerying()) {
				try {
					sleep(100);
					// While a model is busy, the thread waits 100 ms and rescans from the start by
					// recursion. Each level resets the toolbar again when it unwinds.
					run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("================query");
		isquerying = false;
		toolbar.setQuerybuttonText("查询");
	}
}
