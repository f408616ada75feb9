/*
 * Detail rows of the stock in/out check screen, read from BMS_ST_IO_DTL_v and editable only while
 * the selected master document is unbooked. Entering a lot number looks up that lot for the
 * master's goods. A found lot fills the lot id and dates. Otherwise a dialog offers to create the
 * lot on the server, and declining or failure clears the lot fields. New rows copy packing fields
 * from the first existing row.
 */
package com.callebex.resale.stio.incheck;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.SendHelper;
import com.callebex.pubsrv.CreateLotnoDialog;
import com.callebex.pubsrv.NpbusiDBHelper;

import java.awt.Dimension;
import java.awt.HeadlessException;

/**
 * 出入库细单
 * 
 */
public class InCheck_detail extends CDetailModel {

	public InCheck_detail(CFrame frame, CMdeModel mdemodel)
			throws HeadlessException {
		super(frame, "出入库细单", mdemodel);
		// Status codes 1 and 3 get display labels in the status combo box.
		DBColumnDisplayInfo colinfo = getDBColumnDisplayInfo("goodsstatusid");
		colinfo.addComboxBoxItem("1", "合格");
		colinfo.addComboxBoxItem("3", "停销");
	}

	public String getTablename() {
		return "BMS_ST_IO_DTL_v";
	}

	@Override
	public String getSaveCommandString() {
		return null;
	}

	@Override
	protected int on_beforemodify(int row) {
		int masterrow = mdemodel.getMasterModel().getTable().getSelectedRow();
		String usestatus = mdemodel.getMasterModel().getItemValue(masterrow,
				"usestatus");
		// Code 1 is the unbooked status labelled in the master model; any other status blocks
		// editing.
		if (!usestatus.equals("1")) {
			infoMessage("提示", "非\"未记账\"状态的单据不允许修改！~");
			return -1;
		}
		return super.on_beforemodify(row);
	}

	@Override
	protected void on_itemvaluechange(int row, String colname, String value) {
		DBTableModel dbModel=null;
		// Only lot number edits trigger the lookup, but every change, lot or not, still reaches
		// the base handler at the end.
		if (colname.equals("lotno")) {
			String strLotno=getItemValue(row, "lotno"); 
			int masterrow = mdemodel.getMasterModel().getTable().getSelectedRow();
			String goodsid = mdemodel.getMasterModel().getItemValue(masterrow,"goodsid");
			
			dbModel=queryLotInfo(strLotno,goodsid);
			
			//如果不存在，需要重新生成
			if(dbModel==null || dbModel.getRowCount()==0) {
				CreateLotnoDialog dialog=new CreateLotnoDialog(frame, "批号("+value+")不存在，是否自动生成？",null);
				dialog.setGoodsid(goodsid);
				dialog.setPreferredSize(new Dimension(330, 300));
				dialog.pack();
				dialog.setVisible(true);
				if(dialog==null)
					return;
				boolean confirm=dialog.isConfirm();
				// Declining clears all four lot fields, so no half-filled lot is left on the row.
				if(!confirm) {
					setItemValue(row, "lotno", "");
					setItemValue(row, "lotid", "");
					setItemValue(row, "invaliddate", "");
					setItemValue(row, "proddate", "");
					return;
				}
				
				ParamCommand pc=new ParamCommand();
	            //设置参数
				dialog.setParamValue(pc);
	            
	            ClientRequest req = new ClientRequest() ;
	            req.addCommand(new StringCommand("retail自动生成批号"));
	            pc.addParam("goodsid", goodsid);
	            // The new lot number is the typed value, not a re-read cell.
	            pc.addParam("lotno", value);
	            String lotsortno=NpbusiDBHelper.accountLotsortno(pc.getValue("proddate"));
	            pc.addParam("lotsortno", lotsortno);
	            req.addCommand(pc);
	            ServerResponse resp = null ;
				try {
					resp = SendHelper.sendRequest(req);
				} catch (Exception e) {
					e.printStackTrace();
					infoMessage("提示", "批号生成失败：" + e.getMessage());
					setItemValue(row, "lotno", "");
					setItemValue(row, "lotid", "");
					setItemValue(row, "invaliddate", "");
					setItemValue(row, "proddate", "");
					return;
				}
	            
	            // Sending succeeded here, so resp is set.
	            StringCommand sc=(StringCommand) resp.commandAt(0);
	            if(sc.getString().startsWith("+OK")){
	            	// On success, the second response command carries the created lot's number, id
	            	// and dates.
	            	ParamCommand pc1=(ParamCommand) resp.commandAt(1);
		            System.out.println("批号生成成功，lotid："+pc1.getValue("lotid")+"===============================");
		            setItemValue(row, "lotno", pc1.getValue("lotno"));
		            setItemValue(row, "lotid", pc1.getValue("lotid"));
		            setItemValue(row, "invaliddate", pc1.getValue("invaliddate"));
		            setItemValue(row, "proddate", pc1.getValue("proddate"));
		           
	            }else{
	            	infoMessage("提示", sc.getString());
	            	setItemValue(row, "lotno", "");
		            setItemValue(row, "lotid", "");
		            setItemValue(row, "invaliddate", "");
		            setItemValue(row, "proddate", "");
	            }
	            
			}else {
				// Only the first matching lot row is used, and lotno itself stays as typed.
				setItemValue(row, "lotid", dbModel.getItemValue(0, "lotid"));
				setItemValue(row, "INVALIDDATE", dbModel.getItemValue(0, "invaliddate"));
				setItemValue(row, "proddate", dbModel.getItemValue(0, "proddate"));
			}
		} 
		super.on_itemvaluechange(row, colname, value);
	}

	/**
	 * Builds the lookup SQL by hand, doubling quotes inside values; for example, lot A'1 becomes
	 * 'A''1'. Any exception is printed and null is returned, which the caller treats as not found.
	 */
	private DBTableModel queryLotInfo(String strLotno,String strGoodsid){
		RemotesqlHelper remoteHelper = new RemotesqlHelper();
		DBTableModel dbModel=null;
		String sql=null;
		try {
			// 批号中的单引号需转义
			String lotno = strLotno == null ? null : strLotno.replace("'", "''");
			String goodsid = strGoodsid == null ? null : "'" + strGoodsid.replace("'", "''") + "'";
			sql = "select lotid, invaliddate,proddate from bms_lot_def where lotno='"+lotno+"' and goodsid="+goodsid;
			dbModel = remoteHelper.doSelect(sql, 0, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbModel;
	}
	@Override
	protected int on_new(int row) {
		String goodsdtlid=null;
		String packname=null;
		String packsize=null;
		// A new row inherits goodsdtlid, packname and packsize from row 0. With no rows present,
		// returning -1 refuses the insert.
		if(dbmodel.getRowCount()>0){
			goodsdtlid=dbmodel.getItemValue(0, "goodsdtlid");
			packname=dbmodel.getItemValue(0, "packname");
			packsize=dbmodel.getItemValue(0, "packsize");
			
			dbmodel.setItemValue(row, "goodsdtlid", goodsdtlid);
			dbmodel.setItemValue(row, "packname", packname);
			dbmodel.setItemValue(row, "packsize", packsize);
			
			return super.on_new(row);
		}else {
			return -1;
		}
	}
}
