package com.callebex.resale.reportpackassist;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CSteModel;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ReportQueryThread extends Thread {
	Vector<CSteModel> model = new Vector<CSteModel>();
	Runnable ended = null;
	CStetoolbar toolbar = null;
	/** ended clears the frame's own querying flag: it is run on the event thread when every model is done */
	public ReportQueryThread(Vector<CSteModel> model, Runnable ended,CStetoolbar toolbar) {
		this.model = model;
		this.ended = ended;
		this.toolbar = toolbar;
	}

	public void run() {
		Enumeration<CSteModel> en = model.elements();
		while (en.hasMoreElements()) {
			CSteModel model = en.nextElement();
			// While a model is busy, the thread waits 100 ms and looks again.
			while (model.isquerying()) {
				try {
					sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("================query");
		SwingUtilities.invokeLater(ended);
		toolbar.setQuerybuttonText("查询");
	}
}
