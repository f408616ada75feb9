/*
 * Chart model that plots monthly medicine gross profit from the view named in getTablename,
 * limited to the current user's place point. doQuery builds one reusable condition dialog, shows
 * it, and only on confirmation stores the dialog's where text in mywheres and retrieves with it.
 * The category and value getters choose rptmonth as the axis and medicinegprofit as the plotted
 * value.
 */
package com.callebex.resale.reportgrosshistogram.reportphysicgrosshg;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportpack.SaleIncomQueryDialog;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportPhysicGrossHG_ste extends CStechartModel {
	public ReportPhysicGrossHG_ste(CFrame frame) throws HeadlessException{
		super(frame,"药品毛利柱形图");
	}
	//必须实现的方法，必须写
	public String getTablename() {  
		return "NGPCS_MONTH_P_SA_MEDICINE_V";
	} 
	//必须实现的方法，必须写
	@Override
	public String getSaveCommandString() {
		return "药品毛利柱形图";
	}
	//工具条。
	protected CStetoolbar  createToolbar(){
		return new NoButtonToolbar(this);
    } 
	/**
	 *  自定义查询（必须）
	 */
	protected String getOtherWheres(){
		Userruninfo userinfo=ClientUserManager.getCurrentUser();
		String placepointid=userinfo.getPlacepointid();
		// The id is appended as it stands, without quotes, so a place point id of 12 gives "
		// placepointid = 12".
		return " placepointid = "+ placepointid;
	}
	private SaleIncomQueryDialog querydlg=null;	
	
	@Override
	public void doQuery() {		
		// The dialog and the inherited querycond are created once, so later calls reopen the same
		// dialog and condition object.
		if(querydlg==null){
			querydlg=new SaleIncomQueryDialog(this.getParentFrame()," 查询条件 ");
			querycond = querydlg.getQuerycond();//获得 查询条件 对象
			querydlg.initControl(querycond);//初始化界面面板  
			querydlg.pack();
		}    
		//显示查询条件对话框
		querydlg.setVisible(true);

		//如果 不为true，则不执行查询
		boolean confirm=querydlg.isConfirm();   
		// When isConfirm is false the method returns before mywheres changes or any retrieve runs,
		// leaving the chart as it was.
		if(!confirm)return; 

		mywheres = querydlg.wheres;
		String sql = buildSelectSql(mywheres);
		// The built SQL is only printed; the retrieve below takes the where text, not this string.
		System.out.println("=========="+sql); 
		doRetrieve(mywheres);  //刷新     
	}    

	String mywheres = null;
	
	protected String getCategoryColname() {  
		return "rptmonth";
	}  
	@Override 
	protected String getCategoryTitle() {  
		return "月";
	}
	
	protected String getValueColname() { 
		return "medicinegprofit";
	}
	protected String getValueTitle() {
		return "药品毛利"; 
	}
}
