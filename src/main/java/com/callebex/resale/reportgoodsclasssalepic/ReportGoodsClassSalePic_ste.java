/*
 * Charts sales per category from NGPCS_MONTH_P_SA_DESC_V, with varietyname as the category and
 * descmoney as the value, and limits rows to the user's place point. doQuery replaces the base
 * query step: it shows a SaleIncomQueryDialog, keeps the confirmed conditions in mywheres, and
 * hands them to doRetrieve to refresh the chart.
 */
package com.callebex.resale.reportgoodsclasssalepic;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportpack.SaleIncomQueryDialog;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportGoodsClassSalePic_ste extends CStechartModel {
	public ReportGoodsClassSalePic_ste(CFrame frame) throws HeadlessException {
		super(frame, "品类结构");
	}

	public String getTablename() {
		return "NGPCS_MONTH_P_SA_DESC_V";
	}
	
	@Override
	public String getSaveCommandString(){
	      return "品类结构";
	}	
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
	
	/**
	 *  return the other wheres except wheres from the dialog and belonging to (and)
	 */
	protected String getOtherWheres(){
	      // The place point id is appended unquoted, so it must be a valid SQL literal.
	      Userruninfo userinfo = ClientUserManager.getCurrentUser();
	      String placepointid = userinfo.getPlacepointid();
	      return " placepointid = "+placepointid;	     
	}
	/**
	 * Created on the first doQuery, then reused by later queries rather than rebuilt.
	 */
	private SaleIncomQueryDialog querydlg=null;
	@Override
	public void doQuery(){ 
	    if(querydlg==null){
	      querydlg = new SaleIncomQueryDialog(this.getParentFrame(),
	                                          " 查询条件 ");
	      // The dialog's condition set is stored in the inherited querycond field, and then used
	      // to set up the dialog's controls before it is first shown.
	      querycond = querydlg.getQuerycond();
	      querydlg.initControl(querycond);
	      querydlg.pack();
	    }
	    querydlg.setVisible(true);
	    boolean confirm = querydlg.isConfirm();
	    // A cancelled dialog leaves mywheres and the current chart unchanged, because doRetrieve
	    // is not reached.
	    if (!confirm) return ;  
	    mywheres = querydlg.wheres;
	    // The SQL is built here only to print it. Retrieval itself goes through doRetrieve with
	    // the same conditions.
	    String sql = buildSelectSql(mywheres);
	    System.out.println("=========="+sql);
	    doRetrieve(mywheres);
	}
		/**
		 * Holds the conditions from the last confirmed dialog. It stays null until the first
		 * confirmation.
		 */
		String mywheres=null;
	 	protected String getCategoryColname(){
			return "varietyname";
		}	
		protected String getCategoryTitle(){
			return "品类";
		}
		protected String getValueColname(){
			return "descmoney";
		}
		protected String getValueTitle(){//销售额/毛利/周转率等
			return "销售额";
		}
}
