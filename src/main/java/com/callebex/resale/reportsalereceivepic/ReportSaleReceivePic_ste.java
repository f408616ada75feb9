/*
 * Chart screen that reuses ReportInsiderReceivePic_ste with its own title and save command string.
 * It reads the monthly sales view NGPCS_MONTH_P_SA_V and draws the samoney column under the
 * caption 销售收入.
 */
package com.callebex.resale.reportsalereceivepic;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.reportinsiderreceivepic.ReportInsiderReceivePic_ste;

import java.awt.HeadlessException;

/**
 * Chart over the same month view as ReportSaleReceive_ste, plotting the sales income per month.
 */
public class ReportSaleReceivePic_ste extends ReportInsiderReceivePic_ste
{
    
    public ReportSaleReceivePic_ste(CFrame frame) throws HeadlessException
    {
	super(frame);
	title = "销售结构";
    }
    
    @Override
    public String getTablename()
    {
	return "NGPCS_MONTH_P_SA_V";
    }
    
    @Override
    public String getSaveCommandString()
    {
	return "销售结构";
    }
    
    @Override
    protected String getValueColname()
    {
	// Column read from the view for each plotted monthly value.
	return "samoney";
    }
    
    @Override
    protected String getValueTitle()
    {
	return "销售收入";
    }
}
