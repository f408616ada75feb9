/*
 * Chart model over the same monthly view as the tabular report. Categories come from rptmonth and
 * values from insidermoney. doQuery gets the filter from a SaleIncomQueryDialog instead of a fixed
 * place-point condition, keeps it in mywheres, and passes it to doRetrieve.
 */
package com.callebex.resale.reportinsiderreceivepic;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportpack.SaleIncomQueryDialog;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportInsiderReceivePic_ste extends CStechartModel
{
    
    public ReportInsiderReceivePic_ste(CFrame frame) throws HeadlessException
    {
	super(frame, "会员结构");
    }
    
    @Override
    public String getTablename()
    {
	return "NGPCS_MONTH_P_SA_INSIDER_V";
    }
    
    @Override
    public String getSaveCommandString()
    {
	return "会员结构";
    }
    
    @Override
    protected CStetoolbar createToolbar()
    {
	return new NoButtonToolbar(this);
    }
    
    /**
     * Created on the first doQuery and reused afterwards, so entries made in the dialog carry over
     * between queries.
     */
    private SaleIncomQueryDialog querydlg = null;
    
    // Shows the query dialog (created once) and retrieves with its conditions when confirmed
    @Override
    public void doQuery()
    {
	if (querydlg == null)
	{
	    // First call only: builds the dialog, stores its condition object in the inherited
	    // querycond field, and initialises the dialog's controls from that object before packing.
	    querydlg = new SaleIncomQueryDialog(getParentFrame(), " 查询条件 ");
	    querycond = querydlg.getQuerycond();
	    querydlg.initControl(querycond);
	    querydlg.pack();
	}
	querydlg.setVisible(true);
	boolean confirm = querydlg.isConfirm();
	// If the dialog is not confirmed, the method returns before retrieving, and mywheres keeps its
	// earlier value.
	if (confirm == false)
	    return;
	
	mywheres = querydlg.wheres;
	
	// The built SQL is only printed. The retrieval itself receives the raw condition text.
	String sql = this.buildSelectSql(mywheres);
	System.out.println("==========" + sql);
	this.doRetrieve(mywheres);
    }
    
    /**
     * Holds the last confirmed condition text. It stays null until a dialog is confirmed.
     */
    String mywheres = null;
    
    @Override
    protected String getCategoryColname()
    {
	
	// Column whose values label the chart's categories, shown with the category title below.
	return "rptmonth";
    }
    
    @Override
    protected String getCategoryTitle()
    {
	return "月";
    }
    
    @Override
    protected String getValueColname()
    {
	// Column plotted as the chart's value for each category.
	return "insidermoney";
    }
    
    @Override
    protected String getValueTitle()
    {
	return "会员收入";
    }
    
}
