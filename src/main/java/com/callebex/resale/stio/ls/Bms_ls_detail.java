/*
 * Detail-row model for the loss report's line items, read from the bms_ls_dtl_v view, that fills,
 * validates and keeps consistent the cost fields of each line. A new line starts in doNew, which
 * opens a stock lookup dialog. Its callback copies the chosen goods, batch, lot and position into
 * the current row, fetches the sales tax rate, and replays a manual calcflag change so prices
 * cascade through on_itemvaluechange. That handler recomputes the tax-inclusive and tax-exclusive
 * price and amount from whichever one was edited, and unit or quantity edits feed goodsqty.
 * Inserts, deletes and modifies are gated by the master row's approval and use status.
 */
package com.callebex.resale.stio.ls;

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
import java.math.BigDecimal;

public class Bms_ls_detail extends CDetailModel implements Hovcallback
{

	/**
	 * Passes the frame, caption and owning master-detail model to CDetailModel; that model's
	 * master row is what canmodify later inspects.
	 */
	public Bms_ls_detail(CFrame frame, CMdeModel mdemodel)
			throws HeadlessException
	{
		super(frame,"报损细单", mdemodel);
	}

	public String getTablename()
	{
		return "bms_ls_dtl_v";
	}

	public String getSaveCommandString()
	{
		return null;
	}

	/**
	 * Sets invalidflag, stiflag and calcflag to 0 (calcflag 0 being manual costing) and fills the
	 * logged-in user's storage, before the base handling of the new row.
	 */
	protected int on_new(int row) {
		setItemValue(row, "invalidflag", "0");
		setItemValue(row, "stiflag", "0");
		setItemValue(row,"calcflag", "0");
		setItemValue(row, "storageid", ClientUserManager
				.getCurrentUser().getStorageid());
		setItemValue(row, "storagename", ClientUserManager
				.getCurrentUser().getStoragename());

		return super.on_new(row);
	}

	/**
	 * Returns -1 to reject the row when storage is blank, goodsuseqty is not above zero, or
	 * costing is manual with a blank costingprice; otherwise the base check decides.
	 */
	protected int on_checkrow(int row, DBTableModel dbtablemodel) {
		
		if ("".equals(getItemValue(row, "storageid"))) {
			infoMessage("提示", "保管账不能为空");
			return -1;
		}
		String goodsuseqty = getItemValue(row, "goodsuseqty");
		if (DecimalHelper.toDec(goodsuseqty).compareTo(new BigDecimal("0")) <= 0) {
			infoMessage("提示", "'使用单位数量'必须大于0");
			return -1;
		}
		if ("0".equals(getItemValue(row, "calcflag"))&& "".equals(getItemValue(row, "costingprice"))) {
			infoMessage("提示","数据项'成本计算方式'未输入");
			return -1;
		}
		return super.on_checkrow(row, dbtablemodel);
	}

	protected void on_itemvaluechange(int row, String col, String value) {
		// Switching to automatic costing (1) locks and clears all four cost fields; any other
		// value unlocks them and seeds taxcostingprice from the batch's unitprice in
		// bms_batch_def.
		if("calcflag".equals(col))
		{
			DBColumnDisplayInfo costingprice = getDBColumnDisplayInfo("taxcostingprice");
			DBColumnDisplayInfo costingmoney = getDBColumnDisplayInfo("taxcostingmoney");

			if ("1".equals(value)) {
				costingprice.setReadonly(true);
				costingmoney.setReadonly(true);

				setItemValue(row,"taxcostingprice", "");
				setItemValue(row,"taxcostingmoney", "");
				setItemValue(row,"costingprice", "");
				setItemValue(row,"costingmoney", "");
			} else {
				costingprice.setReadonly(false);
				costingmoney.setReadonly(false);
				// Normalizing batchid means a blank or non-numeric value skips the lookup, and
				// only a parsed number is concatenated into the SQL text.
				String batchid = toNumberLiteral(getItemValue(row, "batchid"));
				if (batchid != null) {
					String sql = "select unitprice from bms_batch_def where batchid = "
							+ batchid;
					RemotesqlHelper sqlh = new RemotesqlHelper();
					DBTableModel tmpmodel = null;
					try {
						tmpmodel = sqlh.doSelect(sql, 0, 1);
					} catch (Exception e) {
						// A failed query is only printed; tmpmodel stays null, so the price fields
						// are left as they were.
						e.printStackTrace();
					}
					if (tmpmodel != null && tmpmodel.getRowCount() != 0) {
						String price = tmpmodel.getItemValue(0, "unitprice");
						setItemValue(row,"taxcostingprice", price);
						// Recursing with the batch price runs the taxcostingprice branch below, so
						// the amount and tax-exclusive fields follow it.
						on_itemvaluechange(row, "taxcostingprice", price);// 自动触发其他事件的计算
					}
				}
			}
		}

		if(col.equals("taxcostingprice"))
		{
			// A zero price copies the same value into the other three cost fields and stops,
			// before the quantity, calcflag and tax checks.
			if(DecimalHelper.toDec(value).compareTo(BigDecimal.ZERO)==0)
			{
				setItemValue(row,"taxcostingmoney", value);
				setItemValue(row,"costingprice", value);
				setItemValue(row,"costingmoney", value);
				return;
			}
			// Quantity must be non-zero and calcflag chosen before anything is derived; otherwise
			// the edited price and its three dependent fields are cleared.
			String goodsqty=getItemValue(row,"goodsqty");
			if(DecimalHelper.toDec(goodsqty).compareTo(BigDecimal.ZERO)==0)
			{
				infoMessage("提示","必须先录入使用单位数量!");
				setItemValue(row,col,"");
				setItemValue(row,"taxcostingmoney","");
				setItemValue(row,"costingprice","");
				setItemValue(row,"costingmoney","");
				return;
			}
			String calcflag=getItemValue(row,"calcflag");
			if(calcflag==null||calcflag.equals(""))
			{
				infoMessage("提示","必须先选成本计算方式!");
				setItemValue(row,col,"");
				setItemValue(row,"taxcostingmoney","");
				setItemValue(row,"costingprice","");
				setItemValue(row,"costingmoney","");
				return;
			}
			// Only manual costing derives values. Example: price 11.30, goodsqty 5, taxrate 0.13
			// gives taxcostingmoney 56.50, costingprice 11.30 / 1.13 = 10 and costingmoney 50.00.
			if(calcflag.equals("0"))
			{
				String taxcostingmoney=DecimalHelper.multi(goodsqty,value,2);
				setItemValue(row,"taxcostingmoney",taxcostingmoney);

				String tax=getItemValue(row,"taxrate");
				if (tax==null || "".equals(tax))
				{
					infoMessage("警告","销项税率为空,请先维护税率");
					setItemValue(row, col, "");
					setItemValue(row,"taxcostingmoney", "");
					setItemValue(row,"costingprice", "");
					setItemValue(row,"costingmoney", "");
					return;
				}
				String costingprice=DecimalHelper.divide(value,DecimalHelper.add("1",tax,10),10);
				setItemValue(row,"costingprice",costingprice);
				setItemValue(row,"costingmoney",DecimalHelper.multi(costingprice,goodsqty,2));
			}
		}

		// Editing the tax-inclusive amount derives the unit price as amount / goodsqty, e.g. 56.50
		// / 5 = 11.30, then the tax-exclusive price and amount in the same way as the price
		// branch.
		if(col.equals("taxcostingmoney"))
		{
			String goodsqty=getItemValue(row,"goodsqty");
			if(DecimalHelper.toDec(goodsqty).compareTo(BigDecimal.ZERO)==0)
			{
				infoMessage("提示","必须先录入使用单位数量!");
				setItemValue(row,col,"");
				setItemValue(row,"taxcostingprice","");
				setItemValue(row,"costingprice","");
				setItemValue(row,"costingmoney","");
				return;
			}
			String calcflag=getItemValue(row,"calcflag");
			if(calcflag.equals(""))
			{
				infoMessage("提示","必须先选成本计算方式!");
				setItemValue(row,col,"");
				setItemValue(row,"taxcostingprice","");
				setItemValue(row,"costingprice","");
				setItemValue(row,"costingmoney","");
				return;
			}
			if(calcflag.equals("0"))
			{
				String taxcostingprice=DecimalHelper.divide(value,goodsqty,4);
				setItemValue(row,"taxcostingprice",taxcostingprice);
				String tax=getItemValue(row,"taxrate");
				if (tax==null || "".equals(tax))
				{
					infoMessage("警告","销项税率为空,请先维护税率");
					setItemValue(row, col, "");
					setItemValue(row,"taxcostingprice", "");
					setItemValue(row,"costingprice", "");
					setItemValue(row,"costingmoney", "");
					return;
				}
				String costingprice=DecimalHelper.divide(taxcostingprice,DecimalHelper.add("1",tax,10),10);
				setItemValue(row,"costingprice",costingprice);
				setItemValue(row,"costingmoney",DecimalHelper.multi(costingprice,goodsqty,2));
			}
		}

		// A non-blank tax-exclusive price sets costingmoney to qty × price and the tax-inclusive
		// pair by multiplying by 1 + taxrate, e.g. 10 × 1.13 = 11.30 and 11.30 × 5 = 56.50.
		if(col.equals("costingprice")&&!"".equals(value))
		{
			String goodsqty=getItemValue(row,"goodsqty");
			// Quantity counts as missing when its text is "", "0" or "0.0000".
			if(goodsqty.equals("")||goodsqty.equals("0")||goodsqty.equals("0.0000"))
			{
				infoMessage("提示","必须先录入使用单位数量!");
				setItemValue(row,col,"");
				return;
			}
			String calcflag=getItemValue(row,"calcflag");
			String taxrate = getItemValue(row,"taxrate");
			if(calcflag.equals(""))
			{
				infoMessage("提示","必须先选成本计算方式!");
				setItemValue(row,col,"");
				return;
			}else{

				if(calcflag.equals("0"))
				{
					setItemValue(row,"costingmoney",DecimalHelper.multi(goodsqty,value,2));
					String unitprice=DecimalHelper.multi(value, DecimalHelper.add("1",taxrate,10),10);
					String total_line=DecimalHelper.multi(unitprice,goodsqty,2);

					setItemValue(row, "taxcostingprice", unitprice);
					setItemValue(row, "taxcostingmoney", total_line);

				}
			}
		}

		// Editing costingmoney sets costingprice = money / qty, then the tax-inclusive price from
		// that quotient (divided with 4 as the scale argument) times 1 + taxrate, and its amount
		// as price × qty; e.g. 50 / 5 = 10, 10 × 1.13 = 11.30, 11.30 × 5 = 56.50.
		if(col.equals("costingmoney"))
		{
			String goodsqty=getItemValue(row,"goodsqty");
			if(goodsqty.equals("")||goodsqty.equals("0")||goodsqty.equals("0.0000"))
			{
				infoMessage("提示","必须先录入使用单位数量!");
				setItemValue(row,col,"");
				return;
			}
			String calcflag=getItemValue(row,"calcflag");
			if(calcflag.equals(""))
			{
				infoMessage("提示","必须先选成本计算方式!");
				setItemValue(row,col,"");
				return;
			}else{

				if(calcflag.equals("0"))
				{

					setItemValue(row,"costingprice",DecimalHelper.divide(value,goodsqty,10));


					String taxrate = getItemValue(row,"taxrate");
					String unitprice=DecimalHelper.multi(DecimalHelper.divide(value, goodsqty, 4), DecimalHelper.add("1",taxrate,10),10);
					String total_line=DecimalHelper.multi(unitprice,goodsqty,2);

					// These set the tax-inclusive cost price and amount from the typed amount.
					setItemValue(row, "taxcostingprice", unitprice);
					setItemValue(row, "taxcostingmoney", total_line);
				}
			}
		}

		// A unitprice edit is taken as tax-inclusive: it is divided by 1 + taxrate for
		// costingprice, and price × qty goes into total_line.
		if(col.equals("unitprice"))
		{
			String goodsqty=getItemValue(row,"goodsqty");
			if(goodsqty.equals("")||goodsqty.equals("0")||goodsqty.equals("0.0000"))
			{
				infoMessage("提示","必须先录入使用单位数量!");
				setItemValue(row,col,"");
				return;
			}
			String calcflag=getItemValue(row,"calcflag");
			if(calcflag.equals(""))
			{
				infoMessage("提示","必须先选成本计算方式!");
				setItemValue(row,col,"");
				return;
			}else{

				if(calcflag.equals("0"))
				{
					String taxrate =getItemValue(row,"taxrate");
					String costingprice= DecimalHelper.divide(value,DecimalHelper.add("1",taxrate,10),10);
					setItemValue(row,"costingprice",costingprice);
					String total_line=DecimalHelper.multi(value,goodsqty,2);
					setItemValue(row,"costingmoney",DecimalHelper.multi(costingprice,goodsqty,2));
					setItemValue(row,"total_line",total_line);



				}
			}
		}

		// The base-unit factor is the text between parentheses in the unit name, or 1 if there is
		// none; e.g. unit "box(12)" with quantity 3 gives goodsqty 36, which is then propagated
		// through the goodsqty branch.
		if("goodsuseqty".equals(col)&&!"".equals(value) )
		{
			String goodsuseunit = getItemValue(row, "goodsuseunit");

			String baseunitqty;
			if (goodsuseunit.indexOf("(") == -1)
				baseunitqty = "1";
			else
				baseunitqty = goodsuseunit.substring(goodsuseunit.indexOf("(") + 1, goodsuseunit.indexOf(")"));
			String goodsqty=DecimalHelper.multi(value,baseunitqty,4);
			setItemValue(row,"goodsqty",goodsqty);
			on_itemvaluechange(row, "goodsqty", goodsqty);
		}

		// Same conversion when the unit changes, using the use quantity already on the row.
		if("goodsuseunit".equals(col)&&!"".equals(value) )
		{

			String goodsuseqty = getItemValue(row, "goodsuseqty");
			String baseunitqty;
			if (value.indexOf("(") == -1)
				baseunitqty = "1";
			else
				baseunitqty = value.substring(value.indexOf("(") + 1, value.indexOf(")"));
			String goodsqty=DecimalHelper.multi(goodsuseqty,baseunitqty,4);
			setItemValue(row,"goodsqty",goodsqty);
			on_itemvaluechange(row, "goodsqty", goodsqty);
		}

		// Under manual costing with a costingprice present, both amounts are recomputed for the
		// new quantity, each from its own unit price.
		if (col.equals("goodsqty")) {
			String costcalcflag = getItemValue(row, "calcflag");
			String costingprice = getItemValue(row, "costingprice");
			String taxcostingprice = getItemValue(row, "taxcostingprice");
			// 当成本计算方式为:手动计算,且用户已填写单位成本时进行金额计算
			if ("0".equals(costcalcflag) && !"".equals(costingprice)) {
				setItemValue(row, "costingmoney", DecimalHelper.multi(costingprice,
						value, 2));
				setItemValue(row, "taxcostingmoney", DecimalHelper.multi(taxcostingprice,
						value, 2));
			}
		}
		// Reached for every column unless a branch above returned early.
		super.on_itemvaluechange(row, col, value);
	}

	/**
	 * Blocks saving at the first non-deleted row lacking batch, lot, position or goods status,
	 * naming it by its 1-based row number.
	 */
	public int on_beforesave()
	{
		int rowCount = getRowCount();
		for(int i=0;i<rowCount;i++){
			// 已删除的行不检查
			if (getdbStatus(i)==3)
				continue;
			if("".equals(getItemValue(i,"batchid")))
			{
				infoMessage("提示","第"+(i+1)+"行细单的批次不能为空!");
				return -1;
			}
			if("".equals(getItemValue(i,"lotid")))
			{
				infoMessage("提示","第"+(i+1)+"行细单的批号不能为空!");
				return -1;
			}
			if("".equals(getItemValue(i,"posid")))
			{
				infoMessage("提示","第"+(i+1)+"行细单的货位不能为空!");
				return -1;
			}
			if("".equals(getItemValue(i,"goodsstatusid")))
			{
				infoMessage("提示","第"+(i+1)+"行细单的货品状态不能为空!");
				return -1;
			}

		}
		return super.on_beforesave();
	}

	protected int on_beforemodify(int row) {
		// The cost columns' readonly state is reset from this row's calcflag on every modify; rows
		// with invalidflag 1 are refused, the rest follow canmodify.
		setFocus("opcode");
		//当"成本计算方式：0=手动，1=自动"为自动时,"单位成本"和"成本金额"字段只读
		String calcflag=getItemValue(row,"calcflag");
		DBColumnDisplayInfo costingprice=getDBColumnDisplayInfo("costingprice");
		DBColumnDisplayInfo costingmoney=getDBColumnDisplayInfo("costingmoney");
		if ("1".equals(calcflag)) {
			costingprice.setReadonly(true);
			costingmoney.setReadonly(true);
		}
		else {
			costingprice.setReadonly(false);
			costingmoney.setReadonly(false);
		}

		if ("1".equals(getItemValue(row, "invalidflag")))
			return -1;
		return canmodify();
	}

	public void on_doubleclick(int row, int col) {
		setFocus("opcode");
		super.on_doubleclick(row, col);
	}

	protected int on_beforeNew() {

		return canmodify();
	}

	protected int on_beforedel(int row) {

		return canmodify();

	}
	/*判断能否修改
	 * 
	 * return 0：能修改
	 * return -1：不能修改*
	 */
	private int canmodify()
	{
		// Reads the master model's current row: changes are allowed when approvestatus and
		// usestatus are both 3, or when usestatus is 2 and approvestatus is not 1; e.g. 2 and 2
		// allows, 1 and 2 refuses.
		int row = mdemodel.getMasterModel().getRow();
		String approvestatus = mdemodel.getMasterModel().getItemValue(row,"approvestatus");
		String usestatus = mdemodel.getMasterModel().getItemValue(row,"usestatus");

		if (approvestatus.equals("3")&&"3".equals(usestatus)) {
			return 0;
		}
		if (!approvestatus.equals("1")&&"2".equals(usestatus)) {
			return 0;
		}
		return -1;
	}
	public void doNew()
	{
		// When canmodify refuses, no row is inserted; otherwise the lookup opens right after the
		// base insert, so its callback fills the row given by getRow.
		if (on_beforeNew() < 0) {
			return;
		}

		super.doNew();
		int row=getRow();
		invokeMultimdehov(row,"opcode","");
	}


	protected void invokeMultimdehov(final int row,String colname,String value){
		// Only the opcode column opens a lookup: a stock dialog with goods detail, lot, batch,
		// position and use-status selection enabled, filtered to the current user's storage with
		// accflag=1, reporting back through this object's Hovcallback methods.
		if(colname.equalsIgnoreCase("opcode")){
			Dynstqty_hov hov=new Dynstqty_hov();

			hov.setGoodsdtlflag(true);
			hov.setLotflag(true);
			hov.setBatchflag(true);
			hov.setPosflag(true);
			hov.setUsestatusflag(true);

			hov.setHovcallback(this);

			String storagestr = " accflag=1 and storageid=" + ClientUserManager.getCurrentUser().getStorageid();
			hov.showDialog(getParentFrame(), "选择货品输入数量", "", "", storagestr);
			setFocus("goodsuseunit");

		}
	}

	public int hovcallback_itemvaluechanged(int hovrow, String hovcolname,
			String hovvalue, DBTableModel hovdbmodel)
	{

		// Reacts only to edits of the dialog's editgoodsqty or editpackqty, and returns 0 while
		// editgoodsqty is empty. The picked quantity fills both goodsqty and goodsuseqty with the
		// goods unit as use unit, and the dialog's goodsqty becomes cansaleqty.
		if(hovcolname.equalsIgnoreCase("editgoodsqty")||hovcolname.equalsIgnoreCase("editpackqty")){
			String editgoodsqty=hovdbmodel.getItemValue(hovrow,"editgoodsqty");
			if (editgoodsqty.length()==0) return 0;

			int row=getRow();

			setItemValue(row,"goodsid",hovdbmodel.getItemValue(hovrow,"goodsid"));
			setItemValue(row,"opcode",hovdbmodel.getItemValue(hovrow,"opcode"));
			setItemValue(row,"goodsno",hovdbmodel.getItemValue(hovrow,"goodsno"));
			setItemValue(row,"goodsname",hovdbmodel.getItemValue(hovrow,"goodsname"));
			setItemValue(row,"currencyname",hovdbmodel.getItemValue(hovrow,"currencyname"));
			setItemValue(row,"goodstype",hovdbmodel.getItemValue(hovrow,"goodstype"));
			setItemValue(row,"goodsunit",hovdbmodel.getItemValue(hovrow,"goodsunit"));
			setItemValue(row,"prodara",hovdbmodel.getItemValue(hovrow,"prodara"));
			setItemValue(row,"factoryname",hovdbmodel.getItemValue(hovrow,"factoryname"));
			setItemValue(row,"factoryid",hovdbmodel.getItemValue(hovrow,"factoryid"));

			setItemValue(row,"goodsdtlid",hovdbmodel.getItemValue(hovrow,"goodsdtlid"));
			setItemValue(row,"packname",hovdbmodel.getItemValue(hovrow,"packname"));
			setItemValue(row,"packsize",hovdbmodel.getItemValue(hovrow,"packsize"));

			setItemValue(row,"goodsqty",hovdbmodel.getItemValue(hovrow,"editgoodsqty"));
			setItemValue(row,"goodsuseunit",hovdbmodel.getItemValue(hovrow,"goodsunit"));
			setItemValue(row,"goodsuseqty",hovdbmodel.getItemValue(hovrow,"editgoodsqty"));


			setItemValue(row,"batchno",hovdbmodel.getItemValue(hovrow,"batchno"));
			setItemValue(row,"batchid",hovdbmodel.getItemValue(hovrow,"batchid"));

			setItemValue(row,"lotno",hovdbmodel.getItemValue(hovrow,"lotno"));
			setItemValue(row,"invaliddate",hovdbmodel.getItemValue(hovrow,"invaliddate"));
			setItemValue(row,"lotid",hovdbmodel.getItemValue(hovrow,"lotid"));

			setItemValue(row,"posno",hovdbmodel.getItemValue(hovrow,"posno"));
			setItemValue(row,"posid",hovdbmodel.getItemValue(hovrow,"posid"));
			setItemValue(row, "goodsstatusid", hovdbmodel.getItemValue(hovrow, "goodsstatusid"));

			setItemValue(row,"storageid",hovdbmodel.getItemValue(hovrow,"storageid"));
			setItemValue(row,"storagename",hovdbmodel.getItemValue(hovrow,"storagename"));
			setItemValue(row,"storageno",hovdbmodel.getItemValue(hovrow,"storageno"));
			setItemValue(row,"storageopcode",hovdbmodel.getItemValue(hovrow,"storageopcode"));

			setItemValue(row,"cansaleqty",hovdbmodel.getItemValue(hovrow,"goodsqty"));

			// No branch above matches goodsid, so this change reaches only the base handler.
			on_itemvaluechange(row, "goodsid", hovdbmodel.getItemValue(hovrow, "goodsid"));
			RemotesqlHelper rmt = new RemotesqlHelper();
			String goodsid = toNumberLiteral(hovdbmodel.getItemValue(hovrow, "goodsid"));
			if (goodsid != null) {
				// If the query throws, the error is printed and taxrate keeps its previous value.
				String sql = "select salestaxrate from pub_goods where goodsid= " + goodsid;
				try {
					DBTableModel dmmodeltmp = rmt.doSelect(sql, 0, 1);
					setItemValue(row, "taxrate", dmmodeltmp.getItemValue(0, "salestaxrate"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Replaying calcflag 0 unlocks the cost fields and prices the row from its batch
			// before tableChanged is called and 1 returned.
			on_itemvaluechange(row, "calcflag", "0");
			tableChanged(row);
			return 1;
		}
		return 0;
	}

	public void hovcallback_ok(int row, DBTableModel dbmodel, CTable table)
	{
	}

	public boolean hovcallback_checkresult(int row, DBTableModel dbmodel,
			CTable table)
	{
		return true;
	}

	public void hovcallback_cancel()
	{
	}

	/**
	 * Returns the plain-string form of a trimmed numeric value, e.g. " 1E+3 " becomes "1000", or
	 * null for null, blank or unparseable input.
	 */
	private static String toNumberLiteral(String value)
	{
		if (value == null || "".equals(value.trim()))
			return null;
		try {
			return new BigDecimal(value.trim()).toPlainString();
		} catch (NumberFormatException e) {
			return null;
		}
	}



}
