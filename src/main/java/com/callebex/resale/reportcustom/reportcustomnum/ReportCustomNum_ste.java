package com.callebex.resale.reportcustom.reportcustomnum;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.reportcustom.reportcustomsum.ReportCustomSum_ste;

import java.awt.HeadlessException;

/**
 * 客单数结构月报: like the other monthly reports of this package group, the same view as
 * ReportCustomSum_ste under its own title.
 */
public class ReportCustomNum_ste extends ReportCustomSum_ste {

	/**
	 * Only the title changes; the view, columns and query come from ReportCustomSum_ste.
	 */
	public ReportCustomNum_ste(CFrame frame) throws HeadlessException {
		super(frame);
		title = "客单数结构月报";
	}

	public String getSaveCommandString() {
		return "客单数结构月报";
	}
}
