/*
 * Detail grid of the gift goods receipt document, reading bms_pres_in_dtl_v. A new row is allowed
 * only when the master's place point manages gift stock, and it then gets that point's storage
 * filled in. Changing the use quantity or unit recomputes the base quantity. Entering a lot number
 * either offers to create the lot on the server, when no lot of the goods matches, or opens a
 * picker to choose one. Every value put into SQL here has its single quotes doubled.
 */
package com.callebex.resale.stio.presin;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.pubsrv.CreateLotnoDialog;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.hov.bms_lot_def_hov.Bms_lot_def_hov;

import java.awt.HeadlessException;

public class Pres_in_detail extends CDetailModel {

	public Pres_in_detail(CFrame frame, CMdeModel model) throws HeadlessException {
		super(frame, "赠品入库细单", model);
	}

	public String getTablename() {
		return "bms_pres_in_dtl_v";
	}

	public String getSaveCommandString() {
		return null;
	}

	/**
	 * Looks up the storage and presstockflag of the current master row's place point. A missing
	 * flag or a flag of 0 refuses the new row with -1.
	 */
	protected int on_new(int row) {
		String placepointid = mdemodel.getMasterModel().getItemValue(
						mdemodel.getMasterModel().getRow(), "placepointid");
		DBTableModel model = null;
		String sql = "SELECT a.storageid,b.storagename,b.opcode,nvl(a.presstockflag,0) presstockflag FROM gpcs_placepoint a,bms_st_def b WHERE a.storageid=b.storageid AND a.placepointid="
				+ toSqlLiteral(placepointid);
		RemotesqlHelper sqlh = new RemotesqlHelper();
		try {
			model = sqlh.doSelect(sql, 0, 1);
		} catch (Exception e1) {
			e1.printStackTrace();
			return -1;
		}
		// An empty result has no row 0 to read.
		String presstockflag = model.getItemValue(0, "presstockflag");
		if (presstockflag == null || presstockflag.equals("0")) {
			infoMessage("提示！", "此门店不管理赠品库存，不需要赠品入库了！");
			return -1;
		}

		// The storage id, its opcode (stored as stopcode) and its name come from the single row
		// fetched above.
		setItemValue(row, "storageid", model.getItemValue(0, "storageid"));
		setItemValue(row, "stopcode", model.getItemValue(0, "opcode"));
		setItemValue(row, "storagename", model
				.getItemValue(0, "storagename"));

		return super.on_new(row);
	}

	/**
	 * Lookup filters: opcode is limited to accflag 5, posno to the storehouses of the row
	 * storage's physical store, and lotno or batchno to the master's goods. Any other column falls
	 * back to the base filter.
	 */
	public String getHovOtherWheres(int row, String colname) {
		if (colname.equalsIgnoreCase("opcode"))
		{
			return "nvl(accflag,0) = 5";
		}
		else if (colname.equalsIgnoreCase("posno")) 
		{
			String storageid = getDBtableModel().getItemValue(row, "storageid");	
			return "sthouseid in (select sthouseid from bms_st_storehouse " +
					"where storerid=(select  phystoreid from bms_st_def where storageid="+toSqlLiteral(storageid)+"))";
		}
		else if (colname.equalsIgnoreCase("lotno") || colname.equalsIgnoreCase("batchno")) 
		{
			int mrow = mdemodel.getMasterModel().getRow();
			String goodsid = mdemodel.getMasterModel().getItemValue(mrow, "goodsid");
			return "goodsid = " + toSqlLiteral(goodsid);
		}
		return super.getHovOtherWheres(row, colname);
	}

	/**
	 * Null becomes the SQL keyword null; any other value becomes a quoted string with each quote
	 * doubled, so ab'c turns into 'ab''c'.
	 */
	private static String toSqlLiteral(String value) {
		return value == null ? "null" : "'" + value.replace("'", "''") + "'";
	}
	
	/**
	 * A goodsunit change is copied into goodsuseunit and this method is called again for that
	 * column, so the quantity below is recomputed. The nested call also runs the base handler once
	 * for goodsuseunit.
	 */
	protected void on_itemvaluechange(int row, String colname, String value) {
		if(colname.equalsIgnoreCase("goodsunit")){
			String goodsunit = getItemValue(row, "goodsunit");
			this.setItemValue(row, "goodsuseunit",goodsunit);
			
			on_itemvaluechange(row, "goodsuseunit", goodsunit);
		}
		if("goodsuseqty".equalsIgnoreCase(colname)||"goodsuseunit".equalsIgnoreCase(colname))
		{
			String goodsuseqty     = getItemValue(row,"goodsuseqty");	    
			String goodsid         = getItemValue(row,"goodsid");
			String goodsuseunit    = getItemValue(row,"goodsuseunit");
			
			// The method stops without a message until both unit and quantity are filled; goods
			// must be chosen first.
			if(goodsuseunit==null || goodsuseunit.equals("")){return;}
			if(goodsuseqty==null || goodsuseqty.equals("")){return;}
			if(goodsid==null || goodsid.equals("")){infoMessage("提示", "请先录入货品!"); return;}
			
			// A unit text with a bracket holds its base factor: for box(12) and a use quantity of
			// 3, baseunitqty is 12 and goodsqty becomes 36 at four decimals. A unit without "("
			// counts as 1.
			String baseunitqty = "";
			if(goodsuseunit.indexOf("(")==-1){
				baseunitqty = "1";
			}else{
			   baseunitqty = goodsuseunit.substring(goodsuseunit.indexOf("(")+1, goodsuseunit.indexOf(")"));
			}					
			String goodsqty = DecimalHelper.multi(goodsuseqty,baseunitqty,4);
			
			setItemValue(row, "goodsqty", goodsqty);
		}
		// 检查批号
		if(colname.equalsIgnoreCase("lotno")){
			checkLotno(row, value);
		}
		
		super.on_itemvaluechange(row, colname, value);
	}
	
	/**
	 * Counts the bms_lot_def rows of the goods that match lotno with LIKE. It returns -1 when the
	 * goods are missing, the query fails or the user backs out, and 0 otherwise.
	 */
	int checkLotno(int row,String lotno)
	{
		// goodsid is read from this grid's current row, not from the row argument.
		int mrow = getRow();
		String goodsid = getItemValue(mrow,"goodsid");
		if(goodsid == null || goodsid.length() == 0)
		{
			errorMessage("提示", "先输入货品再输入批号");
			return -1;
		}
		String count = "";
		DBTableModel model = null;
		String sql = "select count(*) from bms_lot_def where goodsid = "
			+ toSqlLiteral(goodsid)
			+ " and lotno like '"
			+ (lotno == null ? null : lotno.replace("'", "''"))
			+ "'";
		RemotesqlHelper sqlh = new RemotesqlHelper();
		try {
			model = sqlh.doSelect(sql, 0, 1);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		
		// With no result row, count stays empty, which takes the picker branch below rather than
		// the create branch.
		if(model != null && model.getRowCount() > 0)
		{
			count = model.getItemValue(0,0);
		}
		
		if("0".equals(count))//可以产生新的批号
		{
			CreateLotnoDialog dialog = 
				new CreateLotnoDialog(frame,"你输入的批号不存在，是否自动生成批号？",null,goodsid,lotno);
			dialog.pack();
			dialog.setVisible(true);
			if(dialog == null)
			{
				setItemValue(row,"lotno","");
				return -1;
			}
			boolean confirm = dialog.isConfirm();
			if(!confirm)
			{
				setItemValue(row,"lotno","");
				return -1;
			}
			
			// The dialog first writes its own fields into pc. goodsid, lotno and a lot sort number
			// derived from the dialog's proddate are added before the request is sent.
			ParamCommand pc = new ParamCommand();
			dialog.setParamValue(pc);
			
			ClientRequest req = new ClientRequest();
			req.addCommand(new StringCommand("自动生成批号"));
			pc.addParam("goodsid",goodsid);
			pc.addParam("lotno",lotno);
			String lotsortno = NpbusiDBHelper.accountLotsortno(pc.getValue("proddate"));
			pc.addParam("lotsortno",lotsortno);
			req.addCommand(pc);
			
			ServerResponse resp = null;
			try {
				resp = SendHelper.sendRequest(req);
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			StringCommand sc = (StringCommand)resp.commandAt(0);
			// On +OK the second response command carries the new lotno, lotid and invaliddate; any
			// other reply is shown to the user and those three columns are cleared.
			if(sc.getString().startsWith("+OK"))
			{
				ParamCommand pc1 = (ParamCommand)resp.commandAt(1);
				setItemValue(row,"lotno",pc1.getValue("lotno"));
				setItemValue(row,"lotid",pc1.getValue("lotid"));
				setItemValue(row,"invaliddate",pc1.getValue("invaliddate"));
			}
			else
			{
				infoMessage("提示",sc.getString());
				setItemValue(row,"lotno","");
				setItemValue(row,"lotid","");
				setItemValue(row,"invaliddate","");
			}
		}
		else//弹出可选列表
		{
			// The picker opens on the typed lot number, limited to the goods. Cancelling clears
			// lotno; otherwise the first chosen row fills lotno, lotid and invaliddate.
			Bms_lot_def_hov hov = new Bms_lot_def_hov();
			DBTableModel result = hov.showDialog(frame, "选择批号", "lotno", lotno, "goodsid = " + toSqlLiteral(goodsid));
			if(result == null)
			{
				setItemValue(row,"lotno","");
				return -1;
			}
			
			setItemValue(row,"lotno",result.getItemValue(0,"lotno"));
			setItemValue(row,"lotid",result.getItemValue(0,"lotid"));
			setItemValue(row,"invaliddate",result.getItemValue(0,"invaliddate"));
		}
		
		return 0;
	}
}
