/*
 * Sets up a bar chart of gross profit per goods category, taking descgprofit per varietyname from
 * view NGPCS_MONTH_P_SA_DESC_V, with a NoButtonToolbar. doQuery shows a condition dialog and
 * passes the confirmed where text to doRetrieve. getOtherWheres returns a clause on the current
 * user's placepointid, and the small overrides give table, column and title names to the inherited
 * chart model.
 */
package com.callebex.resale.reportgrosshistogram.reportgoodsclassgrosshg;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportpack.SaleIncomQueryDialog;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * 品类毛利柱形图单据类
 *
 */
public class ReportGoodsClassGrossHG_ste extends CStechartModel {



	public ReportGoodsClassGrossHG_ste(CFrame frame) throws HeadlessException {
		super(frame, "品类毛利柱形图");
	}

	public String getTablename() {
		return "NGPCS_MONTH_P_SA_DESC_V";
	}

	@Override
	public String getSaveCommandString(){
    	return "品类毛利柱形图";
    }

	protected CStetoolbar createToolbar(){
		return new NoButtonToolbar(this);
	}


	/**
	 * The id is appended without quotes, so a placepointid of 12 gives " placepointid = 12".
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
		// The dialog is built only on the first call and reused after that, so initControl runs
		// once, with querycond, the inherited field taken from the dialog.
		if( querydlg==null ){
			querydlg = new SaleIncomQueryDialog(getParentFrame(), " 查询条件 ");
			querycond = querydlg.getQuerycond();
			querydlg.initControl(querycond);
			querydlg.pack();
		}
		querydlg.setVisible(true);
		// The result is read after setVisible returns; on cancel neither mywheres nor the chart
		// data change.
		boolean confirm = querydlg.isConfirm();
		if( !confirm ) return;
		mywheres = querydlg.wheres;
		// The built select text is only printed; doRetrieve gets the raw where text.
		String sql = buildSelectSql(mywheres);
		System.out.println("=========="+ sql);
		doRetrieve(mywheres);
	}
	/**
	 * Where text of the last confirmed query; null until the first confirmation.
	 */
	String mywheres = null;

	protected String getCategoryColname() {
		return "varietyname";
	}

	protected String getCategoryTitle() {
		return "品类";
	}

	protected String getValueColname() {
		return "descgprofit";
	}

	protected String getValueTitle() {
		return "品类毛利";
	}

}
