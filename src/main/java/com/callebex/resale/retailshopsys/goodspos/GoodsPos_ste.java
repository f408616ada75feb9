/*
 * Single-table model over RESA_GOODSTOPOS_V that assigns a default shelf (posid and posno) to
 * goods at the current user's place point. The "生成数据" command asks SelectGenType whether to take
 * goods held in stock at the place point or all active goods. It then appends each goods item
 * lacking a saved shelf record, unless its goodsid is already in the grid. The "选择货架" command
 * opens a shelf picker limited to the place point and writes the chosen shelf into every selected
 * row. Before saving, rows still without a posid are removed, so only goods given a shelf are
 * sent.
 */
package com.callebex.resale.retailshopsys.goodspos;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov;

import java.awt.HeadlessException;

import javax.swing.ListSelectionModel;

public class GoodsPos_ste extends CSteModel {

	public static final String ACTION_QUERYPOS="查询货架信息";
	public static final String ACTION_SELECTOK="选择货架完成";
	public GoodsPos_ste(CFrame frame) throws HeadlessException {
		super(frame, "货品默认货架");
	}

	public String getTablename() {
		return "RESA_GOODSTOPOS_V";
	}

	public String getSaveCommandString() {
		return "保存货品默认货架";
	}



	/**
	 * Returns 0 for the two handled commands and -1 for any other command string.
	 */
	protected int on_actionPerformed(String command) {

		if(command.equals("生成数据")){
			genDate();
			return 0;
		}else if(command.equals("选择货架")){
			showSelectDialog();
			return 0;
		}
		return -1;
	}

	private void showSelectDialog(){
		
		// At least one goods row must be selected, since the chosen shelf is written into the
		// selected rows.
		int rowcount = getTable().getSelectedRowCount();
		if(rowcount==0){
			errorMessage(title, "请选货品信息！");
		    return ;
		}
		Bms_storer_pos_hov hov=new Bms_storer_pos_hov();
		String wheres=" placepointid = "+ClientUserManager.getCurrentUser().getPlacepointid();
		DBTableModel dbmodel=hov.showDialog(this.getParentFrame(),title,"","",wheres);
        // On null nothing changes; otherwise only row 0 of the result is read, so one shelf goes
        // to all selected rows.
        if(dbmodel==null) return ;
        String posid=dbmodel.getItemValue(0,"posid");
        String posno=dbmodel.getItemValue(0,"posno");
		int[] tableselect=table.getSelectedRows();
		for(int i=0;i<tableselect.length;i++){
			this.setItemValue(tableselect[i],"posid",posid);
			this.setItemValue(tableselect[i],"posno",posno);
		}
		this.tableChanged();
	}

	/**
	 * Created on first use and then reused; because it hides on close, its radio choice carries
	 * over to the next run.
	 */
	SelectGenType dlg=null;
	private void genDate(){
		String type="";
		if(dlg==null){
			  dlg=new SelectGenType(getParentFrame(),"选择货品范围");
  			  dlg.pack();
		};
		dlg.setVisible(true);
		 if(!dlg.isOk())return;
		// The default by-stock option gives type "1", which adds the stock condition to the query
		// below; the all-goods option gives "2".
		if(dlg.getgoods()){
			type="1";
		}else{
			type="2";
		}
		RemotesqlHelper remoteHelper = new RemotesqlHelper();
		DBTableModel dbModel = null;
		DBTableModel dbTable = this.getDBtableModel();
		String placepointid=ClientUserManager.getCurrentUser().getPlacepointid();
		String sql=null;
		String goodsid="";
		try{
			   // Base query: active goods with a positive goodsid, factory name by outer join, and
			   // no RESA_GOODSTOPOS record yet for this place point.
			   sql=" select a.goodsid,a.opcode,a.goodsname,a.goodstype,a.prodarea,a.goodsunit,"+
	             " c.factoryname from pub_goods a,pub_factory_v c "+
	             " WHERE a.factoryid= c.factoryid(+) and a.USESTATUS=1 AND  "+
	             "   not EXISTS(select b.goodsid from RESA_GOODSTOPOS b where b.goodsid = a.goodsid and b.placepointid ="+placepointid+") and a.goodsid>0";
			   // Keeps only goods with a bms_st_qty_lst record in a storage belonging to this
			   // place point.
			   if(type.equals("1")){
				   sql+=" AND  EXISTS(SELECT 1 FROM bms_st_qty_lst d,gpcs_placepoint e "+
						   				"WHERE a.goodsid=d.goodsid AND d.storageid=e.storageid AND e.placepointid="+placepointid+")";
			   }
			   
			   dbModel = remoteHelper.doSelect(sql, 0,999999);
			   if ((dbModel != null) && (dbModel.getRowCount() > 0)) {	
				   for(int i=0;i<dbModel.getRowCount();i++){
					   goodsid=dbModel.getItemValue(i, "goodsid");
					   // Skips goods already in the grid, such as unsaved rows from an earlier
					   // run; isexistsrow rescans every row for each result.
					   if(isexistsrow(goodsid))continue;
					   // The row count read before appendRow is the new row's index: with 5 rows,
					   // the appended row is index 5.
					   int maxrow = dbTable.getRowCount();
					   dbTable.appendRow();
   				       dbTable.setItemValue(maxrow,"goodsname",dbModel.getItemValue(i, "goodsname"));
				       dbTable.setItemValue(maxrow,"goodsid",goodsid);
				       dbTable.setItemValue(maxrow,"opcode",dbModel.getItemValue(i, "opcode"));
				       dbTable.setItemValue(maxrow,"goodsunit",dbModel.getItemValue(i, "goodsunit"));
				       dbTable.setItemValue(maxrow,"goodstype",dbModel.getItemValue(i, "goodstype"));
				       dbTable.setItemValue(maxrow,"prodarea",dbModel.getItemValue(i, "prodarea"));
				       dbTable.setItemValue(maxrow,"placepointid",placepointid);
				       dbTable.setItemValue(maxrow,"FACTORYNAME",dbModel.getItemValue(i, "factoryname"));
					   
				   }
				   this.tableChanged();
			   }else{
				   this.infoMessage("提示","没有新的货品需要设置货架");
			   }
		}catch(Exception e){
			this.infoMessage("提示", "查询货品出错!~");
			System.out.println("查询货品出错："+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否存在行
	 * @param goodsid
	 * @return
	 */
	private boolean isexistsrow(String goodsid){
		// Exact string match on goodsid across every current row, including unsaved ones.
		DBTableModel dbTable = this.getDBtableModel();
		for(int i=0;i<dbTable.getRowCount();i++){
			if(dbTable.getItemValue(i,"goodsid").equals(goodsid)){
				return true;
			}
		}
		return false;
	}

	public int on_beforesave(){
		String posid="";
		// The loop runs from the last row down, so removeRow never shifts a row that is still to
		// be checked; removing row 3 leaves rows 0 to 2 in place.
		DBTableModel model=this.getDBtableModel();
		//不能保存空货位主件的明细。
		for(int i=model.getRowCount()-1;i>=0;i--){
			posid=model.getItemValue(i, "posid");
			if(posid.length()==0){
				model.removeRow(i);
			}
		}
		// The base pre-save step runs only after the rows without a shelf are gone.
		return super.on_beforesave();
	}
	public void recreateDBModel() {
	   super.recreateDBModel();
	   //新产生的表格，必须在recreateDBModel()后面设置
	   table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	protected String getOtherWheres(){
		Userruninfo userinfo=ClientUserManager.getCurrentUser();
		// Loads only rows with usestatus 1 for the current user's place point.
		String wheres=" usestatus = 1 and placepointid = "+userinfo.getPlacepointid();
		return wheres;
	}
	  /**
	 * @param row int
	 * @param col int
	 * 鼠标双击不做处理
	 */
	public void on_doubleclick(int row, int col){

	}
	public String getHovOtherWheres(int row ,String colname){
		String thisdeptid = ClientUserManager.getCurrentUser().getPlacepointid();
		   // Only the posid column's picker is limited to the user's place point; other columns
		   // use the base condition.
		   if(colname.equals("posid")){
		     return "placepointid="+thisdeptid;
		   }
		return super.getHovOtherWheres(row,colname);
	}

}
