/*
 * Holds the detail lines of an adjustment document, where each line carries an item's original
 * values (batch, lot, position, goods status, package) next to new ones. New lines are allowed
 * only while the master's current row has db status 1. Each new line gets the user's storage id,
 * and its newlotno column is made editable or read-only from the placepoint's lot_modify setting.
 * Editing an original-value column copies the value into the matching new-value column. Lookups
 * for new package, lot and batch are filtered by the line's goodsid, and the lookup for new
 * position by the user's placepoint.
 */
package com.callebex.resale.stio.stioadjust;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

import org.apache.log4j.Category;

public class StIoModify_detail extends CDetailModel {

	public StIoModify_detail(CFrame frame,
			CMdeModel mdemodel) throws HeadlessException {
		super(frame,"库内调整细单", mdemodel);
		DBColumnDisplayInfo col;
		// Both status columns take their dropdown from the same table, so a status copied from
		// origoodsstatusid into newgoodsstatusid by on_itemvaluechange is also one of the choices
		// offered there.
		col=getDBColumnDisplayInfo("origoodsstatusid");
		col.setSqlDdl("select * from bms_goods_status", "goodsstatusid", "goodsstatus");
		col=getDBColumnDisplayInfo("newgoodsstatusid");
		col.setSqlDdl("select * from bms_goods_status", "goodsstatusid", "goodsstatus");
	}
	@Override
	public String getTablename() {
		return "BMS_ST_ADJUST_DTL_V";
	}
	@Override
    public String getSaveCommandString() {
        // Master and detail both return null here, and StIoModify_mde is the one that returns a
        // save command string.
        return null;
    }

    @Override
    protected int on_beforeNew() {
        // The superclass gets the first say: any nonzero result from it is passed on as -1 before
        // the master is checked.
        if(super.on_beforeNew()!=0)
            return -1;
        // A line can be added only when the master's current row has db status 1; any other
        // status, such as 2, returns -1.
        int mr = mdemodel.getMasterModel().getRow();
        if (1 == mdemodel.getMasterModel().getdbStatus(mr))
            return 0;
        else
        	return -1;
    }
    /**
     * Deleting detail lines is always refused, and modifying saved ones; lines can only be added
     * and filled in before they are saved.
     */
    protected int on_beforedel(int row){
        return -1;
    }
    protected int on_beforemodify(int row){
        // Rows with db status 1 are handed to the superclass check, and every other row is refused
        // without calling it.
        return getdbStatus(row) == 1 ? super.on_beforemodify(row) : -1;
    }
	@Override
	protected int on_new(int row) {
		Category logger = Category.getInstance(StIoModify_master.class);
		// If the superclass refuses the new row, none of the defaults below are set.
		if(super.on_new(row)!=0)
			return -1;
		String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
		//初始化
		setItemValue(row, "storageid",
				ClientUserManager.getCurrentUser().getStorageid());
		//查询单据是否进行批号控制
		String lot_modify="";
		DBColumnDisplayInfo editor = null;
		
		// The placepoint id comes from the current user, and the query reads that placepoint's
		// lot_modify setting.
		String sql = new StringBuilder("Select lot_modify From gpcs_placepoint where placepointid = ").append(placepointid).toString();//查询批号控制参数
		RemotesqlHelper rh=new RemotesqlHelper();
		DBTableModel housemodel;
		try {
			housemodel = rh.doSelect(sql, 0, 1);
			// When no placepoint row comes back, newlotno keeps whatever read-only state it
			// already had.
			if(housemodel.getRowCount()>0){
				lot_modify = housemodel.getItemValue(0, "lot_modify");
				// A lot_modify of null, "" or "0" makes newlotno read-only, and any other value,
				// such as "1", makes it editable.
				if(lot_modify!=null && !lot_modify.equals("") && !lot_modify.equals("0")){
					editor=getDBColumnDisplayInfo("newlotno");
					editor.setReadonly(false);


				}else{
					editor=getDBColumnDisplayInfo("newlotno");
					editor.setReadonly(true);
				}


			}
		} catch (Exception e) {
			  // A failed query is logged and shown to the user, and -1 refuses the new line.
			  logger.error("ERROR",e);
			  e.printStackTrace();
		      errorMessage("错误", e.getMessage());
		      return -1;
		}
		return 0;
	}


	@Override
	public String getHovOtherWheres(int row, String colname) {
		// The string returned here is an extra condition for the lookup; for example, goodsid 1001
		// gives "goodsid=1001".
		if (colname.equals("newpackname")) {
			//初始化查询条件1
			String goodsid = getItemValue(row, "goodsid");
			return new StringBuilder("goodsid=").append(goodsid).toString();

		}else if(colname.equals("newlotno")){
			//初始化查询条件3
			String goodsid = getItemValue(row, "goodsid");
			return new StringBuilder("goodsid=").append(goodsid).toString();

		}else if(colname.equals("newbatchno")){
			//初始化查询条件3
			String goodsid = getItemValue(row, "goodsid");
			return new StringBuilder("goodsid=").append(goodsid).toString();
			
		}else if(colname.equals("newposno")){
			//初始化查询条件4
			String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
			// New position is the one lookup filtered by the user's placepoint rather than by the
			// line's goods.
			return new StringBuilder("placepointid=").append(placepointid).toString();

		}

		// Any other column gets the superclass's conditions.
		return super.getHovOtherWheres(row, colname);
	}

	@Override
	protected void on_itemvaluechange(int row, String colname, String value){
		// A change to timeqty is mirrored into goodsqty.
		if (colname.equalsIgnoreCase("timeqty")) {
				String goodsqty = getItemValue(row, "timeqty");
				setItemValue(row,"goodsqty",goodsqty);
		}
		// Each original-value column, once set, is copied into its new-value column, so the new
		// value starts out equal to the original and the user changes only what differs. Setting
		// the original again overwrites any new value already edited.
		if(colname.equalsIgnoreCase("oribatchid")){	
			String batchid = getItemValue(row, "oribatchid");
			setItemValue(row, "newbatchid", batchid);
		}
		if(colname.equalsIgnoreCase("orilotid")){	
			String lotid = getItemValue(row, "orilotid");
			setItemValue(row, "newlotid", lotid);
		}
		if(colname.equalsIgnoreCase("oribatchno")){	
			String batchno = getItemValue(row, "oribatchno");
			setItemValue(row, "newbatchno", batchno);
		}
		if(colname.equalsIgnoreCase("orilotno")){	
			String lotno = getItemValue(row, "orilotno");
			setItemValue(row, "newlotno", lotno);
		}
		if(colname.equalsIgnoreCase("oriposid")){	
			String posid = getItemValue(row, "oriposid");
			setItemValue(row, "newposid", posid);
		}

		if(colname.equalsIgnoreCase("oriposno")){	
			String posno = getItemValue(row, "oriposno");
			setItemValue(row, "newposno", posno);
		}

		if(colname.equalsIgnoreCase("origoodsstatusid")){	
			String goodsstatusid = getItemValue(row, "origoodsstatusid");
			setItemValue(row, "newgoodsstatusid", goodsstatusid);
		}

		if(colname.equalsIgnoreCase("origoodsstatus")){	
			String goodsstatus = getItemValue(row, "origoodsstatus");
			setItemValue(row, "newgoodsstatus", goodsstatus);
		}

		if(colname.equalsIgnoreCase("oripackname")){	
			String goodsstatusid = getItemValue(row, "oripackname");
			setItemValue(row, "newpackname", goodsstatusid);
		}

		if(colname.equalsIgnoreCase("oripacksize")){	
			String goodsstatus = getItemValue(row, "oripacksize");
			setItemValue(row, "newpacksize", goodsstatus);
		}
		// This branch copies the passed-in value directly instead of reading it back from the row.
		if (colname.equalsIgnoreCase("origoodsdtlid")) {
			setItemValue(row, "newgoodsdtlid", value);
		}
		// The superclass handler runs only after all the copies are made.
		super.on_itemvaluechange(row, colname, value);
	}
}
