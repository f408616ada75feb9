/*
 * Provides an entry screen for opening-stock rows in BMS_ST_IO_INIT_V, showing only rows with
 * goodsqty >= 0 at the user's place point. New rows take defaults from the logged-in user, with
 * goodsstatusid "1". Changing goodsid or goodsdtlid clears the lot data, and changing goodsid also
 * looks up the goods' default position at the place point. Typing a lotno calls checkLotno, which
 * either picks an existing lot from a lookup dialog or offers to create the lot through a server
 * request. getHovOtherWheres limits lot and batch lookups to the row's goods and position lookups
 * to the user's sthouse.
 */
package com.callebex.resale.retailshopsys.initst;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.ste.CSteModelAp;
import com.callebex.pubsrv.CreateLotnoDialog;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.hov.bms_lot_def_hov.Bms_lot_def_hov;

import java.awt.HeadlessException;
import java.math.BigDecimal;

import org.apache.log4j.Category;

public class InitSt_ste extends CSteModelAp{
    Category logger = Category.getInstance (InitSt_ste.class.getName());

	public InitSt_ste(CFrame frame) throws HeadlessException {
		super(frame, "初始化库存");
	}

	public String getTablename() {
		return "BMS_ST_IO_INIT_V";
	}

	public String getSaveCommandString() {
		return "retailshop.InitSt_ste.初始化库存";
	}
	
	protected String getOtherWheres() {
		// Same view as the return screen, but non-negative quantities only.
		return " goodsqty >= 0 and placepointid="+ClientUserManager.getCurrentUser().getPlacepointid();
	}
	
	
	protected int on_new(int row) {
		Userruninfo user = ClientUserManager.getCurrentUser();
		setItemValue (row,"inputmanid",user.getUserid());
		setItemValue (row,"inputmanname",user.getUsername());
		setItemValue (row,"credate",NpbusiDBHelper.getSysdate());
		setItemValue (row,"goodsstatusid","1");		//默认商品状态
		setItemValue (row,"placepointid",user.getPlacepointid());
		setItemValue (row,"storageid",user.getStorageid());
		setItemValue (row,"storagename",user.getStoragename());
		return super.on_new(row);
	}
	
	
	
	protected void on_itemvaluechange(int row, String colname, String value) { 
		// Lot fields depend on the goods, so any change of goods or package clears them before the
		// parent handler runs.
		if (colname.equalsIgnoreCase("goodsid") || colname.equalsIgnoreCase("goodsdtlid")){
			setItemValue (row,"goodsstatusid","1");	//重置为默认的商品状态
			//有变动的商品Id或者包装Id的时候，要重置批号信息
			setItemValue (row,"lotno","");
			setItemValue (row,"proddate","");
			setItemValue (row,"invaliddate","");
			setItemValue (row,"lotid","");
			if (colname.equalsIgnoreCase("goodsid")) {
				setItemValue (row,"posid","");
				setItemValue (row,"posno","");
				// An empty goodsid skips the lookup and leaves posid and posno empty.
				if (value.length() > 0) {
					RemotesqlHelper sqlh = new RemotesqlHelper();
					DBTableModel m = null;
					String sql = "select a.posid,b.posno from Resa_Goodstopos a, BMS_STORER_POS b where " +
						"a.posid=b.posid and a.goodsid="+quoteSqlString(value)+" and a.placepointid="+ClientUserManager.getCurrentUser().getPlacepointid();
					try {
						// Only row 0 of the result is read; any exception is printed and the
						// position stays empty.
						m = sqlh.doSelect(sql, 0, 1);
						setItemValue (row,"posid",m.getItemValue(0, "posid"));
						setItemValue (row,"posno",m.getItemValue(0, "posno"));
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}				
			}
		}else if (colname.equalsIgnoreCase("lotno")) {
			// The result of checkLotno is ignored; the parent handler runs either way.
			checkLotno(row, value);						
		}
		super.on_itemvaluechange(row, colname, value);
	}
	
	
	/**
	 * Returns 0 when the lot is set, and -1 when no goods is entered, the query or request fails,
	 * or the user cancels.
	 */
	int checkLotno(int row, String lotno) {
		String goodsid = getItemValue(row,"goodsid");
		if (goodsid.length() == 0) {
			errorMessage("提示", "先输入货品再输入批号");
			return -1;
		}
		// If the query gives no row, count stays "" rather than "0", so the lookup-dialog branch
		// runs.
		String count = "";
		DBTableModel model = null;
		String sql = "select count(*) from bms_lot_def where goodsid = "+quoteSqlString(goodsid)+" and lotno like '"+String.valueOf(lotno).replace("'", "''")+"'";
		RemotesqlHelper sqlh = new RemotesqlHelper();
		try {
			model = sqlh.doSelect(sql, 0, 1);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		if (model != null && model.getRowCount() > 0) {
			count = model.getItemValue(0, 0);			
		}
		// A count of "0" means the lot does not exist for this goods, so the user is offered a new
		// lot.
		if ("0".equals(count)) {
			CreateLotnoDialog dialog = new CreateLotnoDialog(frame, "你输入的批号不存在，是否自动生成批号？", null, goodsid, lotno);
			dialog.pack();
			dialog.setVisible(true);
			if (dialog == null) {
				setItemValue (row,"lotno","");
				return -1;
			}
			boolean confirm = dialog.isConfirm();
			// A declined dialog clears the typed lotno.
			if (!confirm) {
				setItemValue (row,"lotno","");
				return -1;
			}
			ParamCommand pc = new ParamCommand();
			// The dialog fills pc first; then goodsid, lotno and a lotsortno computed from the
			// dialog's proddate are added.
			dialog.setParamValue(pc);

			ClientRequest req = new ClientRequest();
			req.addCommand(new StringCommand("自动生成批号"));
			pc.addParam("goodsid", goodsid);
			pc.addParam("lotno", lotno);
			String lotsortno = NpbusiDBHelper.accountLotsortno(pc.getValue("proddate"));
			pc.addParam("lotsortno", lotsortno);
			req.addCommand(pc);			
			ServerResponse resp = null;
			try {
				resp = SendHelper.sendRequest(req);
			} catch (Exception e) {
				e.printStackTrace();
				// On a send failure the typed lotno is left as it is.
				return -1;
			}
			
			StringCommand sc = (StringCommand) resp.commandAt(0);
			// Command 0 of the response is a status string; a "+OK" prefix means command 1 holds
			// the new lotno, lotid and invaliddate.
			if (sc.getString().startsWith("+OK")) {
				ParamCommand pc1 = (ParamCommand) resp.commandAt(1);
				setItemValue (row,"lotno",pc1.getValue("lotno"));
				setItemValue (row,"lotid",pc1.getValue("lotid"));
				setItemValue (row,"invaliddate",pc1.getValue("invaliddate"));
			}else {
				// Otherwise the server's message is shown and all three lot fields are cleared.
				infoMessage("提示", sc.getString());
				setItemValue (row,"lotno","");
				setItemValue (row,"lotid","");
				setItemValue (row,"invaliddate","");
			}
		} else {
			Bms_lot_def_hov hov = new Bms_lot_def_hov();
			// An existing lot is chosen from a dialog filtered to this goods, using the typed
			// lotno as the search value; a null result means cancel and clears lotno.
			DBTableModel result = hov.showDialog(frame, "选择批号","lotno",lotno,"goodsid = "+quoteSqlString(goodsid));
			if (result == null) {
				setItemValue (row,"lotno","");
				return -1;
			}
			setItemValue (row,"lotno",result.getItemValue(0,"lotno"));
			setItemValue (row,"lotid",result.getItemValue(0,"lotid"));
			setItemValue (row,"invaliddate",result.getItemValue(0,"invaliddate"));
		}
		return 0;
	}

	private static String quoteSqlString(String value) {
		// Doubles single quotes and wraps the value in quotes, so O'Brien becomes 'O''Brien'; a
		// null value becomes the text 'null' through String.valueOf.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	
	public String getHovOtherWheres(int row, String colname) {
		
		// Any column whose name starts with batch or lot, ignoring case (for example lotno or
		// batchid), is filtered to the row's goodsid.
		if (colname.toLowerCase().startsWith("batch") || colname.toLowerCase().startsWith("lot")){			
			String goodsid = getItemValue(row,"goodsid");
			String wheres = " goodsid = "+quoteSqlString(goodsid);
			return wheres;
		}
		if (colname.equalsIgnoreCase("posno") || colname.equalsIgnoreCase("posid")){
			return "sthouseid="+ClientUserManager.getCurrentUser().getSthouseid();
		}
		return super.getHovOtherWheres(row, colname);
	}
	public boolean canInvokehov(String invokehovcolname) {
        // The match is case-sensitive, so only "posno" needs a storage to be chosen before the
        // lookup opens.
        if ( invokehovcolname.equals("posno")){
        	String storageid = this.getItemValue(this.getRow(),"storageid");
        	if (storageid.length()==0){
    			this.warnMessage("提示","先选保管帐");
    			return false;
        	}             
        }
        return super.canInvokehov(invokehovcolname);
    }
	
	
	protected int on_checkrow(int row,DBTableModel model)			//检查每行的数据是否正确
	{   
		String goodsqty = getItemValue(row,"goodsqty");
		if(goodsqty != null && !"".equals(goodsqty)){
			// A null, empty, zero or negative goodsqty falls through and rejects the row.
			if(DecimalHelper.toDec(goodsqty).compareTo(new BigDecimal("0"))>0){
				return super.on_checkrow(row, model);
			}
		}
		warnMessage ("警告","数量只能大于零");
		// After the warning, the row is made editable and focus moves to the goodsqty editor so
		// the user can correct it.
		bindDataSetEnable(row);
		DBColumnDisplayInfo colinfo = getDBColumnDisplayInfo("goodsqty");
	
		colinfo.getEditComponent ().requestFocus(); 
		return -1;
	}
	
	
    protected int on_beforemodify(int row){
    	// A row whose db status is 0 cannot be modified or, in on_beforedel below, deleted.
    	if(getdbStatus(row) == 0)
    		return -1;
        return super.on_beforemodify(row);
    }

    protected int on_beforedel(int row){
    	if(getdbStatus(row) == 0)
    		return -1;
        return super.on_beforedel(row);
    }

}
