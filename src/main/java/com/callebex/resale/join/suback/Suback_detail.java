/*
 * Edits the detail lines of a purchase-return document read from bms_subk_dtl_v. A new line starts
 * by opening a stock picker limited to the user's storage, and its callback fills the row. Editing
 * goodsid looks up the supplier, the tax rate and the supplier's department through remote SQL.
 * Unit, quantity, price and tax edits cascade through recursive on_itemvaluechange calls, which
 * recompute converted quantities, cost price and amounts; each amount is also stored as a negated
 * copy. Create, modify and delete are refused unless the current master row has usestatus "2", and
 * voided lines (invalidflag "1") cannot be modified or deleted.
 */
package com.callebex.resale.join.suback;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.control.Hovcallback;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.pubsrv.stqtyhov.Dynstqty_hov;

import java.awt.HeadlessException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Category;

public class Suback_detail extends CDetailModel implements Hovcallback {

	Category logger = Category.getInstance(Suback_detail.class);
	
	public Suback_detail(CFrame frame,CMdeModel mdemodel) throws HeadlessException {
		super(frame, "进货细单",mdemodel);
		// sudtlid1 is marked as a non-database column.
		DBColumnDisplayInfo col = this.getDBColumnDisplayInfo("sudtlid1");
		col.setDbcolumn(false);
	}

	public String getTablename() {
		return "bms_subk_dtl_v";
	}

	@Override
	public String getSaveCommandString() {
		return null;
	}
	
	@Override
	protected void on_itemvaluechange(int row, String colname,
			String colvalue) {
		// 当录入时
		
		//自动匹配供应商
		if ( colname.equals("goodsid") && !colvalue.equals("") ) {
			String supplyerid = "";
			String supplyername = "";
			String supplyeropcode = "";
			String taxrate = "";
			if (colvalue.length() > 0) {
				/**
				 * 从bms_goods_to_supplyer中取出供应商,供应商税率
				 */
				DBTableModel model = null;
				// Joins the goods-to-supplier mapping with pub_employee and pub_goods using Oracle
				// (+) outer joins, so a mapping row is returned even when the employee or goods
				// row is missing. The mapping is filtered by the current user's entryid, and only
				// the first returned row is read.
				String sql = new StringBuilder(
						"select bms_goods_to_supplyer.supplyerid,")
						.append("pub_employee.opcode supplyeropcode,")
						.append("pub_employee.employeename supplyername,")
						.append("pub_goods.supplytaxrate ")
						.append(" from bms_goods_to_supplyer,")
						.append(" pub_employee,pub_goods ")
						.append(" where bms_goods_to_supplyer.goodsid = ")
						.append(sqlLiteral(colvalue))
						.append(" and bms_goods_to_supplyer.entryid = ")
						.append(ClientUserManager.getCurrentUser().getEntryid())
						.append(" and bms_goods_to_supplyer.supplyerid = pub_employee.employeeid(+)")
						.append(" and bms_goods_to_supplyer.goodsid = pub_goods.goodsid(+)")
						.toString();
				RemotesqlHelper sqlh = new RemotesqlHelper();
				try {
					model = sqlh.doSelect(sql, 0, 1);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (model.getRowCount() != 0) {
					supplyerid = model.getItemValue(0, "supplyerid");
					supplyername = model.getItemValue(0, "supplyername");
					supplyeropcode = model.getItemValue(0, "supplyeropcode");
					taxrate = model.getItemValue(0, "supplytaxrate"); 
				} else {
					/**
					 * 如果没有供应商档案，从pub_goods中取出供应商税率
					 */
					sql = new StringBuilder("select supplytaxrate")
							.append(" from pub_goods ")
							.append(" where goodsid = ")
							.append(sqlLiteral(colvalue))
							.toString();
					
					sqlh = new RemotesqlHelper();
					try {
						model = sqlh.doSelect(sql, 0, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(model.getRowCount()!=0){
						taxrate = model.getItemValue(0, "supplytaxrate"); 
					}
				}
			}
			setItemValue(row, "supplyerid", supplyerid);
			setItemValue(row, "supplyername", supplyername);
			setItemValue(row, "supplyeropcode", supplyeropcode);
			setItemValue(row, "taxrate", taxrate);
			
			/**
			 * 供应商小组
			 */
			String deptid = "";
			String deptname = "";
			String deptopcode = "";
			// The department is looked up only when a supplier was found; otherwise the three dept
			// fields are cleared.
			if( supplyerid.length()>0){
				DBTableModel model = null;
				String sql = new StringBuilder(
				"select deptid,deptname,deptopcode")
				.append(" from pub_employee_v ")
				.append(" where employeeid = ")
				.append(sqlLiteral(supplyerid))
				
				.toString();
				RemotesqlHelper sqlh = new RemotesqlHelper();
				try {
					model = sqlh.doSelect(sql, 0, 1);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				deptid = model.getItemValue(0, "deptid");
				deptname = model.getItemValue(0, "deptname");
				deptopcode = model.getItemValue(0, "deptopcode"); 
				
			}
			setItemValue(row, "deptid", deptid);
			setItemValue(row, "deptname", deptname);
			setItemValue(row, "deptopcode", deptopcode); 
			
			}
		
		// The base unit becomes the usage unit. The recursive call then runs the conversion branch
		// below, which in turn recomputes the amounts.
		if (colname.equals("goodsunit")){
			String goodsunit = getItemValue(row,"goodsunit");
			setItemValue(row,"goodsuseunit",goodsunit);
			
			on_itemvaluechange(row, "goodsuseunit", goodsunit);
		}
		
		//下面计算总金额
		if (colname.equals("taxrate") || colname.equals("goodsqty1")
				|| colname.equals("unitprice") ){
			// The exchange rate comes from the master's current row and defaults to "1" when it is
			// empty.
			String exchange = mdemodel.getMasterModel().getItemValue(
					mdemodel.getMasterModel().getRow(),"exchange");
			if (exchange == null || exchange.equals("")){
				exchange = "1";
			}
			String unitprice = getItemValue(row,"unitprice");
			String taxrate = getItemValue(row,"taxrate");
			String goodsqty = getItemValue(row,"goodsqty1");
			//初始化成本单价
			String costingprice = DecimalHelper.multi(DecimalHelper.divide(unitprice,DecimalHelper.add("1",
					taxrate,2),10),exchange,10);
			// Cost price = unitprice / (1 + taxrate) × exchange, kept to 10 places. For example,
			// unitprice 11.3, taxrate 0.13 and exchange 1 give 10. total_line1 and costingmoney1
			// hold price × qty and cost × qty to 2 places, and total_line and costingmoney hold
			// the same values negated.
			setItemValue(row,"costingprice",costingprice);
			
//			原币总金额
			setItemValue(row, "total_line1", DecimalHelper.multi(unitprice, goodsqty, 2));
			
//			本位币成本金额
			setItemValue(row, "costingmoney1", DecimalHelper.multi(costingprice, goodsqty, 2));
			
//			原币总金额
			setItemValue(row, "total_line", DecimalHelper.multi(
					DecimalHelper.multi(unitprice, goodsqty, 2),"-1",2));
			
//			本位币成本金额
			setItemValue(row, "costingmoney",DecimalHelper.multi(
					DecimalHelper.multi(costingprice, goodsqty, 2),"-1",2));
			

		}	

		//换算数量
		if (colname.equals("goodsuseunit") || colname.equals("goodsuseqty1")){
			String goodsuseunit = getItemValue(row,"goodsuseunit");
			String goodsuseqty = getItemValue(row,"goodsuseqty1");
			
			// The stored usage quantity is the entered one negated.
			setItemValue(row,"goodsuseqty",DecimalHelper.multi(goodsuseqty,"-1",4));
			
			String baseunitqty = "";
			// The conversion factor is the text between the first "(" and the following ")" of the
			// usage unit. For example, "box(12)" with goodsuseqty1 3 gives goodsqty1 36 and
			// goodsqty -36. A unit without "(" uses a factor of 1.
			if (goodsuseunit.indexOf("(") == -1){
				//代表没有换算
				baseunitqty = "1";
			} else {
				//表示进行了换算
				baseunitqty = goodsuseunit.substring(
						goodsuseunit.indexOf("(") + 1,
						goodsuseunit.indexOf(")"));
			}
			
			String goodsqty = DecimalHelper.multi(goodsuseqty,baseunitqty,4);

			setItemValue(row,"goodsqty1",goodsqty);
			
			setItemValue(row,"goodsqty",DecimalHelper.multi(goodsqty,"-1",4));
			
			// Recursing on goodsqty1 recomputes cost and amounts for the new quantity.
			on_itemvaluechange(row , "goodsqty1", goodsqty);
			
		}
		
		//付款日期
		//应付款日=发票日期+付款限期（天）
		if (colname.equals("paylimit") && !colvalue.equals("") && !colvalue.equals("0")){
//			取进货单表中的发票日期
			String credate = this.mdemodel.getMasterModel().getItemValue(this.mdemodel.getMasterModel().getRow(),
					"credate");
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try{
				date = sdf.parse(credate.substring(0, 10));
			}catch(ParseException e){
				e.printStackTrace();
			}
			Calendar aCalendar = Calendar.getInstance();
			
			aCalendar.setTime(date);
				
			aCalendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(colvalue));
			
			String plnpaydate = sdf.format(aCalendar.getTime());
			
			setItemValue(row,"plnpaydate",plnpaydate);
		}
		
		// The base handler runs last, after all derived values have been written.
		super.on_itemvaluechange(row, colname, colvalue);
	}
	
	/**
	 * A refused on_beforeNew stops the new row. Otherwise, after the base insert, the goods picker
	 * opens for the new current row.
	 */
	public void doNew(){
		int ret = on_beforeNew();
		if (ret != 0)
			return;
		super.doNew();
		int row = this.getRow();
		invokeMultimdehov(row,"opcode","");
	}
	
	/**
	 * 选择商品条件
	 */
	protected void invokeMultimdehov(int row, String colname, String value) {
		// 创建选择框
		if (colname.equalsIgnoreCase("opcode")) {
			// Only an opcode request opens the picker. It shows goods detail, batch, lot and
			// position columns, and reports edits back to this model through the Hovcallback
			// methods.
			Dynstqty_hov hov = new Dynstqty_hov();
			hov.setGoodsdtlflag(true);
			hov.setBatchflag(true);
			hov.setLotflag(true);
			hov.setPosflag(true);
			hov.setUsestatusflag(false);  //在此不需要考虑商品正常使用状态
			hov.setHovcallback(this);
			hov.showDialog(getParentFrame(), "选择货品输入数量", "", "",
					"storageid="+ClientUserManager.getCurrentUser().getStorageid());  //必须是本仓库
			// Focus moves to the supplier field once showDialog returns.
			setFocus("supplyername");
		}
	}
	
	public void hovcallback_cancel() {
		
	}

	/**
	 * Every picker result is accepted as is.
	 */
	public boolean hovcallback_checkresult(int hovrow, DBTableModel hovdbmodel,
			CTable hovtable) {
		return true;
	}

	public int hovcallback_itemvaluechanged(int hovrow, String hovcolname,
			String hovvalue, DBTableModel hovdbmodel) {
		// Only edits to editgoodsqty or editpackqty are handled. Any other column, or an empty
		// editgoodsqty, returns 0, and the picker stays open.
		if (!hovcolname.equalsIgnoreCase("editgoodsqty")
				&& !hovcolname.equalsIgnoreCase("editpackqty"))
			return 0;

		String editgoodsqty = hovdbmodel.getItemValue(hovrow, "editgoodsqty");
		if (editgoodsqty.length() == 0)
			return 0;

		// The picked values go into the detail's current row, not into hovrow.
		int row = getRow();

		setItemValue(row, "goodsid", hovdbmodel.getItemValue(hovrow, "goodsid"));
		setItemValue(row, "opcode", hovdbmodel.getItemValue(hovrow, "opcode"));
		setItemValue(row, "goodsno", hovdbmodel.getItemValue(hovrow, "goodsno"));
		setItemValue(row, "goodsname", hovdbmodel.getItemValue(hovrow,
				"goodsname"));
		setItemValue(row, "currencyname", hovdbmodel.getItemValue(hovrow,
				"currencyname"));
		
		setItemValue(row, "goodstype", hovdbmodel.getItemValue(hovrow,"goodstype"));
		setItemValue(row, "goodsunit", hovdbmodel.getItemValue(hovrow, "goodsunit"));
		setItemValue(row, "prodara", hovdbmodel.getItemValue(hovrow, "prodara"));
		setItemValue(row, "factoryname", hovdbmodel.getItemValue(hovrow,"factoryname"));
		setItemValue(row, "factoryid", hovdbmodel.getItemValue(hovrow, "factoryid"));
		
		setItemValue(row, "goodsdtlid", hovdbmodel.getItemValue(hovrow, "goodsdtlid"));
		setItemValue(row, "packname", hovdbmodel.getItemValue(hovrow, "packname"));
		setItemValue(row, "packsize", hovdbmodel.getItemValue(hovrow, "packsize"));
		
		//基本单位数量
		setItemValue(row, "goodsqty1", hovdbmodel.getItemValue(hovrow,"editgoodsqty"));
		// Base and usage quantities both start from editgoodsqty, each with a negated stored copy,
		// and the usage unit starts as the base unit.
		setItemValue(row, "goodsqty", DecimalHelper.multi(
				hovdbmodel.getItemValue(hovrow,"editgoodsqty"),"-1",4));
		//换算单位数量默认为基本单位数量
		setItemValue(row, "goodsuseunit", hovdbmodel.getItemValue(hovrow, "goodsunit"));
		setItemValue(row, "goodsuseqty1", hovdbmodel.getItemValue(hovrow,"editgoodsqty"));
		setItemValue(row, "goodsuseqty", DecimalHelper.multi(
				hovdbmodel.getItemValue(hovrow,"editgoodsqty"),"-1",4));
		
		setItemValue(row, "batchno", hovdbmodel.getItemValue(hovrow, "batchno"));
		setItemValue(row, "batchid", hovdbmodel.getItemValue(hovrow, "batchid"));
		setItemValue(row, "lotno", hovdbmodel.getItemValue(hovrow, "lotno"));
		setItemValue(row, "invaliddate", hovdbmodel.getItemValue(hovrow, "invaliddate"));

		setItemValue(row, "lotid", hovdbmodel.getItemValue(hovrow, "lotid"));
		setItemValue(row, "posno", hovdbmodel.getItemValue(hovrow, "posno"));
		setItemValue(row, "posid", hovdbmodel.getItemValue(hovrow, "posid"));
		
		setItemValue(row, "goodsstatus", hovdbmodel.getItemValue(hovrow, "goodsstatus"));
		setItemValue(row, "goodsstatusid", hovdbmodel.getItemValue(hovrow, "goodsstatusid"));
		
		setItemValue(row, "storagename", hovdbmodel.getItemValue(hovrow, "storagename"));
		setItemValue(row, "storageopcode", hovdbmodel.getItemValue(hovrow, "storageopcode"));
		setItemValue(row, "storageid", hovdbmodel.getItemValue(hovrow, "storageid"));
		setItemValue(row, "wholesaleprice", hovdbmodel.getItemValue(hovrow,"wholesaleprice"));
		setItemValue(row, "resaleprice", hovdbmodel.getItemValue(hovrow, "resaleprice"));

		// Replaying the goodsid change runs the supplier, tax-rate and department lookup for the
		// picked goods.
		on_itemvaluechange(row,"goodsid",hovdbmodel.getItemValue(hovrow,"goodsid"));
		
		tableChanged(row);

		return 1; // 要自动退出
	}
	
	

	public void hovcallback_ok(int row, DBTableModel model, CTable table) {
		
	}

	/**
	 * 将取值转为SQL字符串常量
	 */
	private static String sqlLiteral(String value) {
		// Wraps the value in single quotes and doubles any quote inside it; null becomes an empty
		// literal. For example, ab'c becomes 'ab''c'.
		return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
	}

	/**
	 * 获取其间条件
	 */
	public String getHovOtherWheres(int row,String colname)
	{
		// Lot lookups are limited to the row's goods. Supplier lookups are limited to the
		// department equal to the user's placepointid.
		if ( colname.equalsIgnoreCase("lotno") ) {
			String goodsid = getItemValue(row, "goodsid");
			return  new StringBuilder(" goodsid = ").append(sqlLiteral(goodsid)).toString();
		}
		if ( colname.equalsIgnoreCase("supplyername")){
			return new StringBuilder("deptid=").append(ClientUserManager.getCurrentUser().getPlacepointid()).toString();
		}
		return super.getHovOtherWheres(row,  colname);
	}
	
	/**
	 * 计算主单的总金额
	 */
	public void calcMainMoney(){
//		表清单的金额=清单的金额之和
		int dtlrowcount = this.getDBtableModel().getRowCount();
		// Adds up every line's total_line to 4 places, so the total of the negated amounts comes
		// out negative. The sum and the line count are written to the row selected in the master
		// table (not getRow), and that row is reselected to refresh the display.
		String allmoney = "0" ;
		for(int row = 0 ; row < dtlrowcount ; row++){
			String money = getItemValue(row, "total_line");
			allmoney = DecimalHelper.add(allmoney, money, 4);	
		}
        int masterrow = mdemodel.getMasterModel().getTable().
        getSelectedRow();
        
		mdemodel.getMasterModel().getDBtableModel().setItemValue(
				masterrow, "total", allmoney);
		mdemodel.getMasterModel().getDBtableModel().setItemValue(
				masterrow, "dtl_lines", dtlrowcount + "");
		mdemodel.getMasterModel().tableChanged();
		
//		刷一下当前表格
		mdemodel.getMasterModel().getTable().setRowSelectionInterval(
				masterrow, masterrow);
	}
	
	/**
	 * 效验当前行的正确性，返回值：小于0表明该行有错误，返回值大于0表明该行没有错误
	 */
	protected int on_checkrow(int row, DBTableModel model)
	{
		//效验数量是否为空

		String goodsqty = model.getItemValue(row, "goodsqty");
		// Checks run in order: quantity present, unit price not "0", cost price not the string
		// "0.0000000000". Each failure shows a message, focuses that column's editor and returns
		// -1.
		if ( goodsqty != null && !goodsqty.equals(""))
		{
			//效验单价是否为0
			String unitprice = model.getItemValue(row, "unitprice");
			if (  unitprice != null && !"0".equals(unitprice))
			{
				//效验成本单价是否为0
				String costingprice = model.getItemValue(row, "costingprice");
				if (  costingprice != null && !"0.0000000000".equals(costingprice))
					return super.on_checkrow(row, model);
				else {
					infoMessage("提示","成本单价不能为0");
					DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("costingprice");
					colinfo.getEditComponent().requestFocus();
					return -1;	
				}	
			}
			else {
				infoMessage("提示","单价不能为0");
				DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("unitprice");
				colinfo.getEditComponent().requestFocus();
				return -1;	
			}	
		}
		else {
			errorMessage(title, "数量必须填写！");
			DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("goodsqty");
			colinfo.getEditComponent().requestFocus();
			return -1;
		}		
	}
	
	/**
	 * 禁止选择货品条码
	 */
	protected int on_beforemodify(int row){
		// Focus is set before the guards, so it moves even when modification is refused.
		setFocus("goodsuseqty1");
		
		// A negative master row, or one equal to the row count, is not an editable document.
		if ( this.mdemodel.getMasterModel().getRow() < 0 || 
				this.mdemodel.getMasterModel().getRow() == 
				this.mdemodel.getMasterModel().getRowCount()){
			return -1;
		}
		String usestatus = this.mdemodel.getMasterModel().getItemValue(
				this.mdemodel.getMasterModel().getRow(),"usestatus");
		if (!usestatus.equals("2")){
			return -1;
		}
		
        if ("1".equals(getItemValue(this.getRow(),"invalidflag")))
			return -1;
        
		// Existing lines cannot change goods, so opcode is made read-only; on_new makes it
		// editable again.
		DBColumnDisplayInfo col = this.getDBColumnDisplayInfo("opcode");
		col.setReadonly(true);
		
		return super.on_beforemodify(row);
	}
	
	public void on_doubleclick(int row,int col){
		setFocus("goodsuseqty1");
		super.on_doubleclick(row, col);
	}
	
	/**
	 * 在新建之前进行调用，控制录入货品明细的操作行为
	 */
	protected int on_beforeNew(){
		// Uses the same master-row and usestatus "2" guards as on_beforemodify.
		if ( this.mdemodel.getMasterModel().getRow() < 0 || 
				this.mdemodel.getMasterModel().getRow() == 
				this.mdemodel.getMasterModel().getRowCount()){
			return -1;
		}
		String usestatus = this.mdemodel.getMasterModel().getItemValue(
				this.mdemodel.getMasterModel().getRow(),"usestatus");
		if (!usestatus.equals("2")){
			return -1;
		}
		return super.on_beforeNew();
	}
	/**
	 * 删除明细表中的数据
	 */
	protected int on_beforedel(int row){
		int dbstatus = this.getdbStatus(row);
		int masterRow = this.mdemodel.getMasterModel().getRow();
		String usestatus = this.mdemodel.getMasterModel().getItemValue(
				masterRow,"usestatus");
		String invalidflag = this.getItemValue(row, "invalidflag");
		// Deletion goes ahead when the row's dbstatus is 1 or the master usestatus is "2", but a
		// voided line (invalidflag "1") is never deleted.
		if ( dbstatus == 1 || "2".equals(usestatus) ){
			if ("1".equals(invalidflag))
				return -1;
			return super.on_beforedel(row);
		}else {
			return -1;
		}
	}

	/**
	 * 设置默认值
	 */
	
	protected int on_new(int row)
	{
		  //设置仓库  
		  setItemValue(row, "storageid", ClientUserManager.getCurrentUser().getStorageid());
		  // New lines default to the user's storage, with all flags and paylimit set to "0".
		  setItemValue(row, "storagename", ClientUserManager.getCurrentUser().getStoragename());
		  
		  //设置作废标志、校正标志、分禮標志、代销结算标志都为0
		  setItemValue(row,"invalidflag","0");
		  setItemValue(row,"correctflag","0");
		  setItemValue(row,"recst","0");
		  setItemValue(row,"settleflag","0");
		  //付款期限默认为0
		  setItemValue(row,"paylimit","0");
        
    		
    	DBColumnDisplayInfo col = this.getDBColumnDisplayInfo("opcode");
    	col.setReadonly(false);
		return super.on_new(row);
	}
}
