package com.callebex.resale.reportsalereceive;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.reportinsiderreceive.ReportInsiderReceive_ste;

import java.awt.HeadlessException;

/**
 * 销售结构: monthly sales over the whole-sale month view, filtered to the user's place point like
 * its sibling ReportInsiderReceive_ste.
 */
public class ReportSaleReceive_ste extends ReportInsiderReceive_ste
{
    
    public ReportSaleReceive_ste(CFrame frame) throws HeadlessException
    {
	super(frame);
	title = "销售结构";
    }
    
    @Override
    public String getTablename()
    {
	// This is the same view as ReportSaleReceivePic_ste, so the list and the chart show the same
	// month rows.
	return "NGPCS_MONTH_P_SA_V";
    }
    
    @Override
    public String getSaveCommandString()
    {
	return "销售结构";
    }
}
