/*
 * Detail-row model for a master-detail form: it fills defaults on new rows, locks or unlocks
 * columns, and keeps quantity, cost and tax-inclusive money columns consistent as cells change.
 * on_itemvaluechange is the hub. A storage change reads batch, lot and position flags from
 * bms_st_def, a goods change reads a default cost price and tax rate, and price or quantity edits
 * cascade into derived columns, sometimes by calling on_itemvaluechange again for another column.
 * on_checkrow validates a row before the base class accepts it. The before-new, before-modify and
 * before-delete hooks gate edits on the master row's usestatus and approvestatus. Numeric IDs pass
 * through toSqlNumber before being concatenated into SQL.
 */
package com.callebex.resale.stio.of;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.DecimalHelper;

import java.awt.HeadlessException;
import java.math.BigDecimal;

/**
 * Every override below is a hook called by CDetailModel, and most end by delegating to super so
 * the base behaviour still runs.
 */
public class Bms_of_detail extends CDetailModel{

	// 构造方法
	public Bms_of_detail(CFrame frame, CMdeModel mdemodel) throws HeadlessException
	{
		// The master-detail model goes to the base class; the status hooks later read the current
		// master row through mdemodel.getMasterModel().
		super(frame,"报溢细单", mdemodel);
	}

	public String getTablename()
	{
		return "bms_of_dtl_v";
	}

	@Override
	public String getSaveCommandString()
	{
		return null;
	}

	@Override
	protected int on_new(int row)
	{
		// calcflag starts at "0", which is the value for which on_checkrow requires a
		// costingprice.
		setItemValue(row, "invalidflag", "0");
		setItemValue(row, "stiflag", "0");
		setItemValue(row, "calcflag", "0");
		setItemValue(row, "goodsstatusid", "1");
		setItemValue(row, "storageid", ClientUserManager.getCurrentUser().getStorageid());
		setItemValue(row, "storagename", ClientUserManager.getCurrentUser().getStoragename());
		DBColumnDisplayInfo batchnoInfo = getDBColumnDisplayInfo("batchno");
		batchnoInfo.setReadonly(true);
		DBColumnDisplayInfo lotnoInfo = getDBColumnDisplayInfo("lotno");
		lotnoInfo.setReadonly(true);
		DBColumnDisplayInfo posnoInfo = getDBColumnDisplayInfo("posno");
		posnoInfo.setReadonly(true);
		DBColumnDisplayInfo goodsstatusInfo = getDBColumnDisplayInfo("goodsstatusid");
		goodsstatusInfo.setReadonly(true);
		// Runs the storageid branch directly so the default storage's flags fill batch, lot and
		// position values for the new row.
		on_itemvaluechange(row, "storageid", ClientUserManager.getCurrentUser().getStorageid());
		// 成本单价,成本金额
		DBColumnDisplayInfo costingprice = getDBColumnDisplayInfo("costingprice");
		DBColumnDisplayInfo costingmoney = getDBColumnDisplayInfo("costingmoney");
		costingprice.setReadonly(true);
		costingmoney.setReadonly(true);
		// 含税单价，含税金额
		DBColumnDisplayInfo taxcostingprice = getDBColumnDisplayInfo("taxcostingprice");
		DBColumnDisplayInfo taxcostingmoney = getDBColumnDisplayInfo("taxcostingmoney");
		taxcostingmoney.setReadonly(true);
		taxcostingprice.setReadonly(true);
		return super.on_new(row);
	}

	@Override
	protected int on_checkrow(int row, DBTableModel dbtablemodel)
	{
		// Any failing check returns -1 so the base class rejects the row. A null storageid does
		// not equal "" and passes this check.
		if ("".equals(getItemValue(row, "storageid")))
		{
			infoMessage("提示", "保管账不能为空");
			return -1;
		}
		
		// 使用单位数量、数量必须大于0的检查
		String goodsuseqty = getItemValue(row,"goodsuseqty");
		// Zero and negative quantities both fail, e.g. "0" or "-2".
		if (DecimalHelper.toDec(goodsuseqty).compareTo(new BigDecimal("0"))<=0){
			infoMessage("提示","'使用单位数量'必须大于0");
			return -1;
		}
		String goodsqty = getItemValue(row,"goodsqty");
		if (DecimalHelper.toDec(goodsqty).compareTo(new BigDecimal("0"))<=0){
			infoMessage("提示","'数量'必须大于0");
			return -1;
		}
		
		// 检查: 如果成本计算方式为"手工维护",则成本单价必填
		String costcalcflag=getItemValue(row,"calcflag");
		// Only calcflag "0" needs a price. With calcflag "1" the calcflag branch has already
		// cleared the cost columns.
		if ("0".equals(costcalcflag) && "".equals(getItemValue(row,"costingprice"))) {
			infoMessage("提示","数据项'成本计算方式'未输入");
			return -1;
		}
		
		// 检查货位是否超出托盘限制,如果是不是整件要报错
		String posid = getItemValue(row, "posid");
		// Skipped when posid is null, empty or "0"; "0" is what the storageid branch writes when
		// the storage keeps no positions.
		if(!(posid == null || posid.equals(""))&& !posid.equals("0")) {
			String posidnum = toSqlNumber(posid);
			// A non-numeric posid rejects the row with no message shown.
			if (posidnum == null) return -1;
			DBTableModel tmpmodel = null;
			RemotesqlHelper sqlh = new RemotesqlHelper();
			String sql = "select * from bms_storer_pos where posid = " + posidnum;
			try {
				tmpmodel = sqlh.doSelect(sql,0,1);
			} catch (Exception e) {
				e.printStackTrace();
		        } 
			// An unknown position also rejects the row silently.
			if (tmpmodel.getRowCount()<=0) return -1;
			String goodsunitflag = tmpmodel.getItemValue(0,"goodsunitflag");
			// For positions whose goodsunitflag is "1", goodsqty must be a whole multiple of
			// packsize: qty 25 with packsize 10 leaves 5 and is refused, while 30 passes.
			if("1".equals(goodsunitflag)){
				goodsqty=getItemValue(row,"goodsqty");
				String packsize=getItemValue(row,"packsize");
				if(
					   (DecimalHelper.toDec(goodsqty).remainder(DecimalHelper.toDec(packsize))).compareTo(new BigDecimal("0"))!=0) {
						// row+1 turns the zero-based index into the row number shown to the user.
						infoMessage("提示","第" + (row+1) + "行细单，整件货位的数量必须是整件！");
					   	return -1;
				}
			}
		} 
		return super.on_checkrow(row, dbtablemodel);
	}

	/**
	 * Each block tests col separately in turn, so normally only the block for the changed column
	 * runs. Any early return also skips super.on_itemvaluechange at the end.
	 */
	@Override
	protected void on_itemvaluechange(int row, String col, String value)
	{
		// 成本计算方式: 如果为1 则设置不可输入
		if ("calcflag".equals(col))
		{
			// 含税单价，含税金额
			
			DBColumnDisplayInfo costingprice = getDBColumnDisplayInfo("taxcostingprice");
			DBColumnDisplayInfo costingmoney = getDBColumnDisplayInfo("taxcostingmoney");

			// 如果为系统计算,则不可输入
			if ("1".equals(value)) {
				costingprice.setReadonly(true);
				costingmoney.setReadonly(true);
				setItemValue(row, "costingprice", "");
				setItemValue(row, "costingmoney", "");				
				setItemValue(row, "taxcostingprice", "");
				setItemValue(row, "taxcostingmoney", "");
			}
			else
			{	
				// Any other calcflag unlocks the tax pair and tries to prefill prices from the
				// default cost list.
				costingprice.setReadonly(false);
				costingmoney.setReadonly(false);
				
				// 手工录入时，按保管账自动获取成本单价和含税单价
				String storageid = getItemValue(row, "storageid");
				String goodsid = getItemValue(row, "goodsid");
				String goodsidnum = toSqlNumber(goodsid);
				String storageidnum = toSqlNumber(storageid);
				// The query runs only when both IDs parse as numbers.
				if (goodsidnum != null && storageidnum != null){
					String sql = null;
					RemotesqlHelper rts = new RemotesqlHelper();
					sql = "select b.costprice,supplytaxrate taxrate from bms_sk_to_st t,bms_sk_costingprice_def_lst b,pub_goods" +
							" where b.goodsid=pub_goods.goodsid and t.stockid=b.stockid and b.goodsid=" + goodsidnum+
							" and t.storageid="+storageidnum;	
					try
					{
						DBTableModel dbtablemodel = rts.doSelect(sql,0,1);
						if (dbtablemodel != null && dbtablemodel.getRowCount() > 0 ){
							String costprice = dbtablemodel.getItemValue(0,"costprice");
							setItemValue(row, "costingprice",costprice);
							// 计算含税单价			
							String taxrate = dbtablemodel.getItemValue(0,"taxrate");
							// taxrate is a fraction added to 1. For example, costprice 10 with
							// taxrate 0.13 gives 10 × 1.13 = 11.3.
							String taxcostingprice = DecimalHelper.multi(costprice, DecimalHelper.add(taxrate, "1", 2),10);
							setItemValue(row, "taxcostingprice",taxcostingprice);							
						} 
					}catch(Exception e)	{
						e.printStackTrace();					
					}
				}			
			}
		}
		
		// 1、含税单价 -> 含税金额 = 含税单价 * 数量
		if(col.equals("taxcostingprice")) {
			// 1 根据数量和含税单价,计算含税单价和含税金额
			if (DecimalHelper.toDec(value).compareTo(BigDecimal.ZERO) == 0)
			{
				// A zero tax-inclusive price is copied into all three derived columns, and the
				// method returns without reaching super.
				setItemValue(row, "taxcostingmoney", value);
				setItemValue(row, "costingprice", value);
				setItemValue(row, "costingmoney", value);
				return;
			}

			String goodsqty = getItemValue(row, "goodsqty");
			// Without a quantity, the entered price and everything derived from it are blanked.
			if (DecimalHelper.toDec(goodsqty).compareTo(BigDecimal.ZERO) == 0)
			{
				infoMessage("提示", "必须先录入使用单位数量!");
				setItemValue(row, col, "");
				setItemValue(row, "taxcostingmoney", "");
				setItemValue(row, "costingprice", "");
				setItemValue(row, "costingmoney", "");
				return;
			}

			// 如果成本计算方式为空直接报提示返回
			String calcflag = getItemValue(row, "calcflag");
			if(calcflag == null || calcflag.equals("")) {
				infoMessage("提示", "必须先选成本计算方式!");
				setItemValue(row, col, "");	
				setItemValue(row, "taxcostingmoney", "");
				setItemValue(row, "costingprice", "");
				setItemValue(row, "costingmoney", "");
				return;
			}

			// 手工计算
			if (calcflag.equals("0"))
			{
				// 计算含税金额 = 数量 * 含税单价
				String taxcostingmoney = DecimalHelper.multi(goodsqty, value, 2);
				setItemValue(row, "taxcostingmoney", taxcostingmoney);

				// 计算成本单价
				String tax = getItemValue(row, "taxrate");
				// The row's taxrate is required because it is the divisor for the net cost.
				if (tax == null || "".equals(tax))
				{
					infoMessage("警告", "销项税率为空,请先维护税率");
					setItemValue(row, col, "");
					setItemValue(row, "taxcostingmoney", "");
					setItemValue(row, "costingprice", "");
					setItemValue(row, "costingmoney", "");
					return;
				}
				else
				{
					// 含税单价 DIV 1+tax
					String costingprice = DecimalHelper.divide(value, DecimalHelper.add("1", tax, 10), 10);
					setItemValue(row, "costingprice", costingprice);
					// 计算成本金额 = 数量 * 成本单价
					setItemValue(row, "costingmoney", DecimalHelper.multi(costingprice, goodsqty, 2));
				}
			}		
		}	

		// 1 含税金额 -> 含税单价 = 含税金额/数量
		if(col.equals("taxcostingmoney")) {
			// 根据数量和含税金额,计算含税单价和成本单价/金额
			String goodsqty = getItemValue(row, "goodsqty");
			// 如果使用单位数量为零直接不作任何处理
			if(DecimalHelper.toDec(goodsqty).compareTo(BigDecimal.ZERO) == 0)
			{
				infoMessage("提示", "必须先录入使用单位数量!");
				setItemValue(row, col, "");
				setItemValue(row, "taxcostingprice", "");
				setItemValue(row, "costingprice", "");
				setItemValue(row, "costingmoney", "");
				return;
			}

			// 如果成本计算方式为空直接报提示返回
			String calcflag = getItemValue(row, "calcflag");
			if(calcflag.equals("")) {
				infoMessage("提示", "必须先选成本计算方式!");
				setItemValue(row, col, "");	
				setItemValue(row, "taxcostingprice", "");
				setItemValue(row, "costingprice", "");
				setItemValue(row, "costingmoney", "");
				return;
			}

			// 如果手工计算，则计算含税单价和成本单价/金额
			if(calcflag.equals("0"))
			{
				// 计算含税 = 含税金额 / 数量 
				String taxcostingprice = DecimalHelper.divide(value, goodsqty, 4);
				setItemValue(row, "taxcostingprice", taxcostingprice);

				// 计算成本单价
				String tax = getItemValue(row, "taxrate");
				if (tax == null || "".equals(tax))
				{
					infoMessage("警告", "销项税率为空,请先维护税率");
					setItemValue(row, col, "");
					setItemValue(row, "taxcostingprice", "");
					setItemValue(row, "costingprice", "");
					setItemValue(row, "costingmoney", "");
					return;
				}
				else
					{
					// 成本单价 = 含税单价  DIV (1 + 税率)
					String costingprice = DecimalHelper.divide(taxcostingprice, DecimalHelper.add("1", tax, 10), 10);
					setItemValue(row, "costingprice", costingprice);
					// 成本金额 = 数量 * 成本单价
					setItemValue(row, "costingmoney", DecimalHelper.multi(costingprice, goodsqty, 2));
				}

			}		
		}

		// '成本单价' -> 成本金额
		if(col.equals("costingprice") && !"".equals(value))
		{
			// Reached directly by the user or from the goodsid branch; an empty value skips the
			// whole block.
			String goodsqty = getItemValue(row, "goodsqty");
			if(!goodsqty.equals("") && !goodsqty.equals("0")){
				goodsqty.equals("0.0000");
			}

			// 如果成本计算方式为空直接报提示返回
			String calcflag = getItemValue(row, "calcflag");
			// Only the edited price is blanked here, unlike the tax branches.
			if(calcflag.equals("")) {
				infoMessage("提示", "必须先选成本计算方式!");
				setItemValue(row, col, "");	
				return;
			}

			// 如果手工计算，则计算成本金额
			if(calcflag.equals("0"))
			{	
				// This path writes unitprice and total_line, not the taxcosting columns. Example:
				// price 10, rate 0.13, qty 5 gives costingmoney 50, unitprice 11.3 and total_line
				// 56.5.
				String costingmoney = DecimalHelper.multi(goodsqty, value, 2);
				setItemValue(row, "costingmoney", costingmoney);
				
				// 计算含税单价, 也即是录入的单价
				String taxrate = getItemValue(row, "taxrate");
				String unitprice = DecimalHelper.multi(value, DecimalHelper.add("1", taxrate, 10), 10);
				setItemValue(row, "unitprice", unitprice);
				// 计算含税金额 = 含税单价 * 数量 
				setItemValue(row, "total_line", DecimalHelper.multi(goodsqty, unitprice, 2));
			}
		}
		// 单价 -> 成本单价,成本金额
		if(col.equals("unitprice") && !"".equals(value)) {
			String goodsqty = getItemValue(row, "goodsqty");
			if(!goodsqty.equals("") && !goodsqty.equals("0")){
				goodsqty.equals("0.0000");
			}

			// 如果成本计算方式为空直接报提示返回
			String calcflag = getItemValue(row, "calcflag");
			if(calcflag.equals("")) {
				infoMessage("提示", "必须先选成本计算方式!");
				setItemValue(row, col, "");	
				return;
			}

			// 如果手工计算，则计算成本金额
			if(calcflag.equals("0"))
			{	
				// 计算含税金额 = 含税单价 * 数量 
				String taxrate = getItemValue(row, "taxrate");
				// Inverse of the costingprice branch: unitprice 11.3 at rate 0.13 gives
				// costingprice 10, costingmoney 50 and total_line 56.5 for qty 5.
				String total_line = DecimalHelper.multi(goodsqty, value, 2);
				// 根据含税单价，计算成本单价和成本金额
				String costingprice = DecimalHelper.divide(value, DecimalHelper.add("1", taxrate, 10), 10);									
				setItemValue(row, "costingmoney", DecimalHelper.multi(goodsqty, costingprice, 2));
				setItemValue(row, "costingmoney", DecimalHelper.multi(goodsqty, costingprice, 2));
				// 计算成本单价 = 含税单价 / (1 + 税率)
				setItemValue(row, "costingprice", costingprice);
				// 计算含税金额
				setItemValue(row, "total_line", total_line);
			}
		}

		// 成本金额 -> 成本单价,单价 
		if(col.equals("costingmoney"))
		{
			String goodsqty = getItemValue(row, "goodsqty");
			// Quantity is checked as text, so only "", "0" and "0.0000" count as missing.
			if(goodsqty.equals("") || goodsqty.equals("0") || goodsqty.equals("0.0000"))
			{
				infoMessage("提示", "必须先录入使用单位数量!");
				setItemValue(row, col, "");	
				return;
			}

			// 如果成本计算方式为空直接报提示返回
			String calcflag = getItemValue(row, "calcflag");
			if(calcflag.equals("")) {
				infoMessage("提示", "必须先选成本计算方式!");
				setItemValue(row, col, "");	
				return;
			}

			// 如果手工计算则计算成本单价
			if(calcflag.equals("0"))
			{	
				// 计算成本单价 = 成本金额 /数量
				setItemValue(row, "costingprice", DecimalHelper.divide(value, goodsqty, 10));

				// 计算含税单价 = 成本单价 * (1 + 税率)
				String taxrate = getItemValue(row, "taxrate");
				String unitprice = DecimalHelper.multi(DecimalHelper.divide(value, goodsqty, 10), DecimalHelper.add("1", taxrate, 10), 10);
				setItemValue(row, "unitprice", unitprice);	

				// 计算含税金额 = 数量 * 含税单价
				setItemValue(row, "total_line", DecimalHelper.multi(goodsqty, unitprice, 2));				
			}
		}

		// 数量-> 成本金额
		if(col.equals("goodsqty"))
		{
			// Reached directly or from the goodsuseqty and goodsuseunit branches. Money is
			// recomputed only for calcflag "0" with a price present, e.g. price 10,
			// taxcostingprice 11.3 and qty 6 give 60 and 67.8.
			String costcalcflag = getItemValue(row, "calcflag");
			String costingprice = getItemValue(row, "costingprice");
			// 如果成本计算方式为“手工计算”并且成本单价不等于空,则重新自动计算成本金额
			String taxcostingprice = getItemValue(row, "taxcostingprice");
			if("0".equals(costcalcflag) && !"".equals(costingprice))
			{
				setItemValue(row, "costingmoney", DecimalHelper.multi(costingprice, value, 2));
				setItemValue(row, "taxcostingmoney", DecimalHelper.multi(taxcostingprice, value, 2));
			}
		}
		//数量转换
		if ("goodsuseqty".equals(col) && !"".equals(value))
		{	
			String baseunitqty="";
			String goodsuseunit = getItemValue(row,"goodsuseunit");

			//如果是基本单位，则转换系数为1，否则从计量单位字段中获取转换系数
			if(goodsuseunit.indexOf("(")==-1) {
				baseunitqty="1";
			}
			else
			{
				//从计量单位中获取转换系数
				baseunitqty=goodsuseunit.substring(goodsuseunit.indexOf("(")+1,goodsuseunit.indexOf(")"));
			}

			// Example: unit "box(12)" with a use quantity of 3 gives goodsqty 36.
			String goodsqty=DecimalHelper.multi(value, baseunitqty, 6);
			// 首先改变
			setItemValue(row, "goodsqty", goodsqty);
			// 更改Item 事件传递
			on_itemvaluechange(row, "goodsqty", goodsqty);				
		}
		//单位转换
		if ("goodsuseunit".equals(col) && !"".equals(value))
		{	
			// 重新计算数量
			String goodsuseqty=getItemValue(row,"goodsuseqty");
			String baseunitqty="";			
			//如果是基本单位，则转换系数为1，否则从计量单位字段中获取转换系数
			if(value.indexOf("(")==-1) {
				baseunitqty="1";
			}
			else {
				//从计量单位中获取转换系数
				baseunitqty=value.substring(value.indexOf("(")+1,value.indexOf(")"));
			}

			 String goodsqty=DecimalHelper.multi(goodsuseqty, baseunitqty, 4);
			 setItemValue(row, "goodsqty", goodsqty);
			 on_itemvaluechange(row, "goodsqty", goodsqty);			
		}

		// 清除其他要输入货位的值
		if("storageid".equals(col) || "storageopcode".equals(col))
		{
			// posno is cleared before the empty-value return, so even blanking the storage drops
			// the position.
			setItemValue(row,"posno","");
			if(value.equals("")) return;

			DBTableModel mmodel=null;
			String storageidnum = toSqlNumber(value);
			RemotesqlHelper sqlh = new RemotesqlHelper();
			String batchflag = "";
			String lotflag = "";
			String posflag = "";
			if (storageidnum != null) {
				String sql = "select batchflag,lotflag,posflag from bms_st_def where storageid = " + storageidnum;
				try {
					mmodel=sqlh.doSelect(sql,0,1);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// If the lookup fails or returns no row, all three flags stay "" and are handled as
			// not "1".
			if (mmodel !=null && mmodel.getRowCount()>0){
				batchflag = mmodel.getItemValue(0,"batchflag");
				lotflag = mmodel.getItemValue(0,"lotflag");
				posflag = mmodel.getItemValue(0,"posflag");					
			}

			DBColumnDisplayInfo batchnoInfo = getDBColumnDisplayInfo("batchno");
			// Without the batch flag, batch is locked at "0". With it, batch is unlocked and
			// cleared each time.
			if(!"1".equals(batchflag))
			{
				batchnoInfo.setReadonly(true);
				setItemValue(row, "batchid", "0");
				setItemValue(row, "batchno", "0");
			}
			else 
			{
				batchnoInfo.setReadonly(false);
				setItemValue(row, "batchid", "");
				setItemValue(row, "batchno", "");
			}

			DBColumnDisplayInfo lotnoInfo = getDBColumnDisplayInfo("lotno");
			// With the lot flag, a lot already chosen is kept; only the "0" placeholder is
			// cleared.
			if(!"1".equals(lotflag))
			{
				lotnoInfo.setReadonly(true);
				setItemValue(row, "lotid", "0");
				setItemValue(row, "lotno", "缺省批号");
			}
			else
			{			
				lotnoInfo.setReadonly(false);
				String lotid = getItemValue(row,"lotid");
				if("0".equals(lotid)) {
					setItemValue(row, "lotid", "");
					setItemValue(row, "lotno", "");
				}				
			}

			DBColumnDisplayInfo posnoInfo = getDBColumnDisplayInfo("posno");
			DBColumnDisplayInfo goodsstatusInfo = getDBColumnDisplayInfo("goodsstatusid");	
			// Without the position flag, posid "0" lets on_checkrow skip its pallet check, and
			// goodsstatusid is locked at "0".
			if(!"1".equals(posflag))
			{
				posnoInfo.setReadonly(true);
				setItemValue(row, "posid", "0");
				setItemValue(row, "posno", "缺省货位");

				goodsstatusInfo.setReadonly(true);
				setItemValue(row,"goodsstatusid","0");
			}
			else
			{
				posnoInfo.setReadonly(false);
				setItemValue(row, "posid", "");
				setItemValue(row, "posno", "");
				setItemValue(row,"goodsstatusid","1");
				goodsstatusInfo.setReadonly(false);	
			}	
		}

		// 如果录入的是货位,需要检查保管账是否录入
		if ("posno".equals(col) && !"".equals(value))
		{
			String storageid = getItemValue(row,"storageid");
			// 如果为空,则填充提示并中断
			if (storageid.equals(""))
			{
				infoMessage("提示","必须先录入保管账!");
				setItemValue(row,col,"");
				return;
			}
		}

		// 如果为货品,自动载入货品成本单价
		if ("goodsid".equals(col))
		{
			DBColumnDisplayInfo lotnoInfo = getDBColumnDisplayInfo("lotno");
			// Lot and batch are cleared only while editable, so the fixed "0" values for storages
			// without those flags survive a goods change.
			if (!lotnoInfo.isReadonly())
			{
				setItemValue(row, "lotno", "");
			}
			DBColumnDisplayInfo batchnoInfo = getDBColumnDisplayInfo("batchno");
			if (!batchnoInfo.isReadonly())
			{
				setItemValue(row, "batchno", "");
			}
			String storageid = getItemValue(row, "storageid");
			String goodsidnum = toSqlNumber(value);
			String storageidnum = toSqlNumber(storageid);
			String sql = null;
			RemotesqlHelper rts = new RemotesqlHelper();
			sql = "select b.costprice,supplytaxrate taxrate from bms_sk_to_st t,bms_sk_costingprice_def_lst b,pub_goods "+
			" where  b.goodsid=pub_goods.goodsid and t.stockid=b.stockid and b.goodsid=" + goodsidnum+
			" and t.storageid="+storageidnum;	
			// The SQL text is built regardless, but the query runs only when both IDs are numeric.
			if (goodsidnum != null && storageidnum != null)
			try
			{
				DBTableModel dbtablemodel = rts.doSelect(sql,0,1);
				if (dbtablemodel != null && dbtablemodel.getRowCount() > 0 ){
					String costingprice = dbtablemodel.getItemValue(0,"costprice");
					setItemValue(row, "costingprice",costingprice);
					// 计算含税单价
					String taxrate = dbtablemodel.getItemValue(0,"taxrate");
					String taxcostingprice = DecimalHelper.multi(costingprice, DecimalHelper.add(taxrate, "1", 2),10);
					setItemValue(row, "taxcostingprice",taxcostingprice);
					// taxcostingmoney = taxcostingprice × current goodsqty.
					setItemValue(row, "taxcostingmoney", DecimalHelper.multi(taxcostingprice, getItemValue(row, "goodsqty"), 2));					
					//获取以后,统一激发一次TAB事件,保证仍旧会触发计算成本金额/含税金额
					on_itemvaluechange(row, "costingprice", costingprice);					
				} 
			}catch(Exception e)
			{
				e.printStackTrace();					
			}			
		}		
		// Reached only when no branch above returned early.
		super.on_itemvaluechange(row, col, value);
	}

	@Override
	public String getHovOtherWheres(int row, String col)
	{
		// Each branch returns extra WHERE text for the lookup on that column.
		if ("opcode".equals(col))
			return " accflag=1 ";
		if ("batchno".equals(col))
		{
			String goodsid = toSqlNumber(getItemValue(row, "goodsid"));
			if (goodsid != null && !goodsid.equals(""))
			{
				return " goodsid = " + goodsid;
			}
			else
			{
				infoMessage("提示", "必须先选择货品!");
				// " 1 > 2" is never true, so the lookup shows no rows until goods are chosen.
				return " 1 > 2";
			}
		}
		if ("lotno".equals(col))
		{
			String goodsid = toSqlNumber(getItemValue(row, "goodsid"));
			if (goodsid != null && !goodsid.equals(""))
			{
				return " goodsid = " + goodsid;
			}
			else
			{
				infoMessage("提示", "必须先选择货品!");
				return " 1 > 2";
			}
		}
		if ("posno".equals(col))
		{
			//货位只能参照本账对应货主的货位
			String storageid = toSqlNumber(getItemValue(row,"storageid"));	
			if (storageid == null) return " 1 > 2";
			// Limits positions to the storehouses whose storer is the phystoreid of this row's
			// storage in bms_st_def.
			return "sthouseid in (select sthouseid from bms_st_storehouse where storerid=(select  phystoreid from bms_st_def where storageid="+storageid+"))";
		}
		return super.getHovOtherWheres(row,col);
	}	

	/**
	 * Normalises a numeric ID for SQL text: " 0012 " becomes "12" and "1E+3" becomes "1000". Null,
	 * empty or non-numeric input gives null, which callers treat as "do not query".
	 */
	private static String toSqlNumber(String value)
	{
		if (value == null) return null;
		try {
			return new BigDecimal(value.trim()).toPlainString();
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	protected int on_beforemodify(int detailRow)	{
		setFocus("storageopcode");
		int row = mdemodel.getMasterModel().getRow();
		String approvestatus = mdemodel.getMasterModel().getItemValue(row,"approvestatus");
		String usestatus = mdemodel.getMasterModel().getItemValue(row,"usestatus");	
		String invalidflag = getItemValue(detailRow,"invalidflag");
		// 根据“成本计算方式”的值来设置“含税单价”和“含税金额”
		String calcflag = getItemValue(detailRow,"calcflag");		
		// 含税单价,含税金额
		DBColumnDisplayInfo costingprice = getDBColumnDisplayInfo("taxcostingprice");
		DBColumnDisplayInfo costingmoney = getDBColumnDisplayInfo("taxcostingmoney");
		
		// 需要变换
		if ("1".equals(calcflag))
		{
			costingprice.setReadonly(true);
			costingmoney.setReadonly(true);
		}
		else
		{	
			costingprice.setReadonly(false);
			costingmoney.setReadonly(false);
		}
		// Editing is allowed for usestatus "3" with approvestatus "3", or usestatus "2" when
		// approvestatus and the row's invalidflag are not "1". Anything else returns -1 with no
		// message.
		if ("3".equals(usestatus)&&"3".equals(approvestatus)) return super.on_beforemodify(detailRow);
		if ("2".equals(usestatus)&&(!"1".equals(approvestatus)&&!"1".equals(invalidflag))) return super.on_beforemodify(detailRow);		
		return -1;
	}

	@Override
	public void on_doubleclick(int row,int col){
		// Focus moves to storageopcode before the base double-click handling.
		setFocus("storageopcode");
		super.on_doubleclick(row, col);
	}
	@Override
	protected int on_beforeNew()	{

		int row = mdemodel.getMasterModel().getRow();
		String approvestatus = mdemodel.getMasterModel().getItemValue(row,"approvestatus");
		String usestatus = mdemodel.getMasterModel().getItemValue(row,"usestatus");
		// New rows need master usestatus "2" and an approvestatus other than "1" or "3".
		if (!"2".equals(usestatus))
		{
			infoMessage("提示","只有临时状态的可以新增");
			return -1;
		}
		if ("1".equals(approvestatus)||"3".equals(approvestatus))
		{
			infoMessage("提示","已经审批过的不可以新增");
			return -1;
		}
		return super.on_beforeNew();
	}
	@Override
	protected int on_beforedel(int row)
	{
		int mrow = mdemodel.getMasterModel().getRow();
		String approvestatus = mdemodel.getMasterModel().getItemValue(mrow,"approvestatus");
		String usestatus = mdemodel.getMasterModel().getItemValue(mrow,"usestatus");		
		// Deletion follows the same status rules as adding a row, each refusal with its own
		// message.
		if ("2".equals(usestatus))
		{
			if (approvestatus.equals("1")||"3".equals(approvestatus))
			{
				infoMessage("提示","已经审批过的不可以删除");
				return -1;
			}
			return super.on_beforedel(row);
		}
		else
		{
			infoMessage("提示","只有临时状态的可以删除");
			return -1;
		}
	}
}
