/*
 * Provides an entry screen for stock-return rows in BMS_ST_IO_INIT_V, showing only rows with
 * goodsqty <= 0 at the current user's place point. The user types a positive backqty, and
 * on_itemvaluechange stores its negation in goodsqty. doNew adds a row and at once opens a
 * stock-quantity picker limited to the user's storage. When a quantity is edited in that picker,
 * hovcallback_itemvaluechanged copies the chosen goods, batch, lot, position, status and storage
 * into the current row and recalculates goodsqty.
 */
package com.callebex.resale.retailshopsys.initbackst;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.control.Hovcallback;
import com.callebex.np.util.DecimalHelper;
import com.callebex.npx.ste.CSteModelAp;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.stqtyhov.Dynstqty_hov;

import java.awt.HeadlessException;
import java.math.BigDecimal;

import org.apache.log4j.Category;

public class InitSt_back_ste extends CSteModelAp implements Hovcallback{
	
    Category logger = Category.getInstance (InitSt_back_ste.class.getName());

	public InitSt_back_ste(CFrame frame) throws HeadlessException {
		super(frame, "初始化库存");
	}

	public String getTablename() {
		return "BMS_ST_IO_INIT_V";
	}
	
	public String getSaveCommandString() {
		return "retailshop.InitSt_back_ste.保存初存化退库";
	}
	
	protected String getOtherWheres() {
		// Only zero or negative quantities are listed, which fits the negated goodsqty this screen
		// writes; the place point is read from the logged-in user on each call.
		return " goodsqty <= 0 and placepointid="+ClientUserManager.getCurrentUser().getPlacepointid();
	}
	
	
	/**
	 * Fills a new row with the user, the system date and the user's place point and storage, then
	 * returns the parent's result.
	 */
	protected int on_new(int row) {
		Userruninfo user = ClientUserManager.getCurrentUser();
		setItemValue (row,"inputmanid",user.getUserid());
		setItemValue (row,"inputmanname",user.getUsername());
		setItemValue (row,"credate",NpbusiDBHelper.getSysdate());
		setItemValue (row,"placepointid",user.getPlacepointid());
		setItemValue (row,"storageid",user.getStorageid());
		setItemValue (row,"storagename",user.getStoragename());
		return super.on_new(row);
	}
	
	
	
	protected void on_itemvaluechange(int row, String colname, String value) { 
		if (colname.equalsIgnoreCase("backqty")){
			// For example, backqty "5" is stored as goodsqty "-5".
			setItemValue(row,"goodsqty",DecimalHelper.multi(value,"-1",4));
		}
		super.on_itemvaluechange(row, colname, value);
	}
	
	
	protected int on_checkrow(int row,DBTableModel model)			//检查每行的数据是否正确
	{   
		String backqty = getItemValue(row,"backqty");
		if(backqty != null&& !"".equals(backqty)){
			// A null, empty, zero or negative backqty falls through to the warning, and -1 rejects
			// the row.
			if(DecimalHelper.toDec(backqty).compareTo(new BigDecimal("0"))>0){
				return super.on_checkrow(row, model);
			}
		}
		warnMessage ("警告","数量只能大于零");
		return -1;
	}
	
	
    protected int on_beforemodify(int row){
    	// A row whose db status is 0 cannot be modified; -1 vetoes the edit.
    	if(getdbStatus(row) == 0)
    		return -1;
        return super.on_beforemodify(row);
    }

    protected int on_beforedel(int row){
    	if(getdbStatus(row) == 0)
    		return -1;
        return super.on_beforedel(row);
    }
    
    
    
	public void doNew() {
		// Only continues when on_beforeNew returns 0; the row is read after super.doNew so the
		// picker fills that row.
		if (on_beforeNew()==0)
		{
			super.doNew();
			int row = getRow();
			//表格里增加一行(动态库位批号等)
			invokeMultimdehov(row,"opcode","");
		}
	}
	
	
	protected void invokeMultimdehov(int row, String columnname, String searchvalue) {
	    // The parent handler runs for every column; only opcode also opens the stock picker.
	    super.invokeMultimdehov(row, columnname, searchvalue);
	    if (columnname.equalsIgnoreCase("opcode")) {
	        Dynstqty_hov hov = new Dynstqty_hov();
	        hov.setOtherwheres("storageid="+ClientUserManager.getCurrentUser().getStorageid());
	        boolean lotflag =true;
	        boolean batchflag =true;
	        boolean posflag =true;
	        boolean goodsstatusflag =true;
	        hov.setGoodsdtlflag(true);
	        hov.setLotflag(lotflag);
	        hov.setBatchflag(batchflag);
	        hov.setPosflag(posflag);
	        hov.setUsestatusflag(goodsstatusflag);
	        // Registers this screen so the picker's edits come back through the hovcallback
	        // methods.
	        hov.setHovcallback(this);
	        hov.showDialog(this.getParentFrame(),"选择货品输入数量");
	        // Moves the cursor to backqty after showDialog returns.
	        setFocus("backqty");
	    }
	}

	public void hovcallback_cancel() {
	}

	public boolean hovcallback_checkresult(int row, DBTableModel model, CTable table) {
		// Accepts any picker selection without further checks.
		return true;
	}

	public int hovcallback_itemvaluechanged(int hovrow, String hovcolname, String hovvalue,DBTableModel hovdbmodel) {
		
		// Only edits to the picker's quantity columns fill the row (result 1); any other column
		// returns 0 and changes nothing.
		if (hovcolname.equalsIgnoreCase("editgoodsqty")||hovcolname.equalsIgnoreCase("editpackqty")){
			int row = this.getRow();
			this.setItemValue(row,"goodsid",hovdbmodel.getItemValue(hovrow,"goodsid"));
			this.setItemValue(row,"opcode",hovdbmodel.getItemValue(hovrow,"opcode"));
			this.setItemValue(row,"goodsno",hovdbmodel.getItemValue(hovrow,"goodsno"));
			this.setItemValue(row,"goodsname",hovdbmodel.getItemValue(hovrow,"goodsname"));
			this.setItemValue(row,"currencyname",hovdbmodel.getItemValue(hovrow,"currencyname"));
			this.setItemValue(row,"goodstype",hovdbmodel.getItemValue(hovrow,"goodstype"));
			this.setItemValue(row,"goodsunit",hovdbmodel.getItemValue(hovrow,"goodsunit"));
			this.setItemValue(row,"goodsdtlid",hovdbmodel.getItemValue(hovrow,"goodsdtlid"));
			this.setItemValue(row,"packname",hovdbmodel.getItemValue(hovrow,"packname"));
			this.setItemValue(row,"packsize",hovdbmodel.getItemValue(hovrow,"packsize"));
			// backqty always comes from editgoodsqty, even when the edit was to editpackqty.
			this.setItemValue(row,"backqty",hovdbmodel.getItemValue(hovrow,"editgoodsqty"));
			this.setItemValue(row,"batchno",hovdbmodel.getItemValue(hovrow,"batchno"));
			this.setItemValue(row,"batchid",hovdbmodel.getItemValue(hovrow,"batchid"));
			this.setItemValue(row,"lotno",hovdbmodel.getItemValue(hovrow,"lotno"));
			this.setItemValue(row,"invaliddate",hovdbmodel.getItemValue(hovrow,"invaliddate"));
			this.setItemValue(row,"lotid",hovdbmodel.getItemValue(hovrow,"lotid"));
			this.setItemValue(row,"posno",hovdbmodel.getItemValue(hovrow,"posno"));
			this.setItemValue(row,"posid",hovdbmodel.getItemValue(hovrow,"posid"));
			this.setItemValue(row,"goodsstatus",hovdbmodel.getItemValue(hovrow,"goodsstatus"));
			this.setItemValue(row,"goodsstatusid",hovdbmodel.getItemValue(hovrow,"goodsstatusid"));
			this.setItemValue(row,"storageid",hovdbmodel.getItemValue(hovrow,"storageid"));
			this.setItemValue(row,"storagename",hovdbmodel.getItemValue(hovrow,"storagename"));
			// The row's stopcode is filled from the picker's storageopcode column.
			this.setItemValue(row,"stopcode",hovdbmodel.getItemValue(hovrow,"storageopcode"));			
			// These explicit calls make sure goodsqty is set to the negated backqty and that the
			// parent handles the new goodsid.
			on_itemvaluechange(row,"backqty",hovdbmodel.getItemValue(hovrow,"editgoodsqty"));
			on_itemvaluechange(row,"goodsid",hovdbmodel.getItemValue(hovrow,"goodsid"));
			tableChanged(row);
			return 1;
		}
		return 0;
	}

	public void hovcallback_ok(int row, DBTableModel model, CTable table) {
	}
	
}
