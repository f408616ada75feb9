/*
 * Sets up a CStechartModel that charts newinsider against rptmonth from the
 * NGPCS_MONTH_P_SA_INSIDER_V view. doQuery asks a SaleIncomQueryDialog for filter text, saves it
 * in mywheres and sends it to doRetrieve. getOtherWheres narrows rows to the current user's place
 * point.
 */
package com.callebex.resale.reportcustomhistogram.reportnuminsiderinchg;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportpack.SaleIncomQueryDialog;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportNumInsiderIncHG_ste extends CStechartModel {
    public ReportNumInsiderIncHG_ste(CFrame frame) throws HeadlessException {
        super (frame,"新增会员数柱形图");
    }

    public String getTablename() {
        return "NGPCS_MONTH_P_SA_INSIDER_V";
    }
    
    public String getSaveCommandString(){
     	  return "新增会员数柱形图";
    }
     
    protected CStetoolbar createToolbar() {      
        return new NoButtonToolbar(this);
    }
 
    /**
     * Stays null until the first doQuery call creates it; later calls show that same dialog object
     * again.
     */
    private SaleIncomQueryDialog querydlg = null;

    public void doQuery() {
        if (querydlg == null) {
            querydlg = new SaleIncomQueryDialog(getParentFrame(), " 查询条件 ");
            // querycond is taken from the dialog first, since initControl is then called with it
            // to set up the controls.
            querycond = querydlg.getQuerycond();
            querydlg.initControl(querycond);
            querydlg.pack();
        }
        querydlg.setVisible(true);
        boolean confirm = querydlg.isConfirm();
        // When the dialog is not confirmed, nothing is retrieved and mywheres keeps its earlier
        // value.
        if (!confirm)
            return;
        mywheres = querydlg.wheres;
        String  sql = buildSelectSql(mywheres);
        System.out.println("=========="+sql);
        this.doRetrieve(mywheres);
    }
    
    /**
     * Where text of the latest confirmed query; it is null until a query is confirmed.
     */
    String mywheres = null;
    /**
     * Filters by the logged-in user's place point, so an id of 25 becomes " placepointid = 25".
     */
    protected String getOtherWheres()
    {
    	Userruninfo userinfo=ClientUserManager.getCurrentUser();
    	String placepointid=userinfo.getPlacepointid();
    	 return " placepointid = "+ placepointid;
     }
    
    protected String getCategoryColname() {
        return "rptmonth";
    }

    protected String getCategoryTitle() {
        return "月";
    }

    /**
     * newinsider gives the bar height for each rptmonth on the chart.
     */
    protected String getValueColname() {
        return "newinsider";
    }

    protected String getValueTitle() {
        return "新增会员数";
    }
}
