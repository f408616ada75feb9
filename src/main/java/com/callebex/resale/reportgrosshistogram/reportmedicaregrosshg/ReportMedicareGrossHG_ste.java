/*
 * Sets up a monthly medical insurance gross profit bar chart, taking securitygprofit per rptmonth
 * from view NGPCS_MONTH_P_SA_SECURITY_V, with a NoButtonToolbar. doQuery takes conditions from a
 * dialog that is kept between calls and retrieves only after confirmation. getOtherWheres returns
 * a clause on the current user's placepointid, and the remaining overrides give names and titles
 * to the inherited chart model.
 */
package com.callebex.resale.reportgrosshistogram.reportmedicaregrosshg;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportpack.SaleIncomQueryDialog;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * 医保毛利柱形图单据类
 *
 */
public class ReportMedicareGrossHG_ste extends CStechartModel {



	public ReportMedicareGrossHG_ste(CFrame frame) throws HeadlessException {
		super(frame, "医保毛利柱形图");
	}

	public String getTablename() {
		return "NGPCS_MONTH_P_SA_SECURITY_V";
	}

	@Override
	public String getSaveCommandString(){
    	return "医保毛利柱形图";
    }

	protected CStetoolbar createToolbar(){
		return new NoButtonToolbar(this);
	}


	/**
	 * The id is concatenated as is, so a placepointid of 25 gives " placepointid = 25".
	 */
	protected String getOtherWheres() {//按当前用户所在门店过滤
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String placepointid = userinfo.getPlacepointid();
		return (" placepointid = " + placepointid );
	}

	//获取查询条件
	private SaleIncomQueryDialog querydlg = null;
	/**
	 * 弹出查询条件对话框并检索数据
	 */
	@Override
	public void doQuery() {
		// The dialog is built once and then reused, so querycond, the inherited field read from
		// it, is passed to initControl a single time.
		if( querydlg==null ){
			querydlg = new SaleIncomQueryDialog(getParentFrame(), " 查询条件 ");
			querycond = querydlg.getQuerycond();
			querydlg.initControl(querycond);
			querydlg.pack();
		}
		querydlg.setVisible(true);
		boolean confirm = querydlg.isConfirm();
		// A cancelled dialog ends the query here, before mywheres is replaced or retrieval starts.
		if( !confirm ) return;
		mywheres = querydlg.wheres;
		// The full select is built only to be printed; doRetrieve receives mywheres.
		String sql = buildSelectSql(mywheres);
		System.out.println("=========="+ sql);
		doRetrieve(mywheres);
	}
	/**
	 * Holds the where text of the last confirmed query; null before the first.
	 */
	String mywheres = null;

	protected String getCategoryColname() {
		return "rptmonth";
	}

	protected String getCategoryTitle() {
		return "月";
	}

	protected String getValueColname() {
		return "securitygprofit";
	}

	protected String getValueTitle() {
		return "医保毛利";
	}

}
