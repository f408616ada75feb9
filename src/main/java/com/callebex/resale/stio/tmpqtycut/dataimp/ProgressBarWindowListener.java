package com.callebex.resale.stio.tmpqtycut.dataimp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the progress dialog stops the import: the reader ends after its current row and the bar
 * closes and gives the frame back.
 */
public class ProgressBarWindowListener extends WindowAdapter {
	private ProgressBar bar;
	private ReadExcel readExcel;

	public ProgressBarWindowListener(ProgressBar bar, ReadExcel readExcel) {
		this.bar = bar;
		this.readExcel = readExcel;
	}

	public void windowClosing(WindowEvent e) {
		// Only stop flags are set here. The reader and the bar act on them themselves.
		readExcel.setStop(true);
		bar.setStop(true);
	}
}
