/*
 * Edits the default clerk for each shelf position at the current user's place point. After the
 * base query, on_retrieved builds the table from two server requests: rows that already have a
 * clerk are copied in and given status 0, and rows without one are appended with only class and
 * position filled. Before saving, status-1 rows still lacking a clerk are dropped. Lookup dialogs
 * for the clerk and position columns are limited to the user's place point.
 */
package com.callebex.resale.retailshopsys.postoclerker;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.control.Sumdbmodel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

import org.apache.log4j.Category;

public class PosToClerker_ste extends CSteModelAp {
	Category logger = Category.getInstance(PosToClerker_ste.class);
	public PosToClerker_ste(CFrame frame) throws HeadlessException {
		super(frame, "货架默认营业员");
		// Class and clerk code are registered as columns that Sumdbmodel should not total.
		Sumdbmodel.addNeednotsumcolumn("rsaclass");
		Sumdbmodel.addNeednotsumcolumn("clerkeropcode");
		// The class column becomes a dropdown from resa_class that stores rsaclass and shows
		// classname.
		DBColumnDisplayInfo colinfo2 = this.getDBColumnDisplayInfo("rsaclass");
		colinfo2.setSqlDdl("select rsaclass ,classname from resa_class", 
				"rsaclass", "classname");
		this.setTableeditable(true);
	}

	public String getTablename() {
		return "NGPCS_DEF_CLERKER_V";
	}

	public String getSaveCommandString() {
		return "保存货架默认营业员";
	}
	protected String getOtherWheres(){
		String wheres =" placepointid = -1";
		return wheres;
	}
	/**
	 * Returning -1 from the new-row hook means rows come from on_retrieved rather than manual
	 * entry.
	 */
	protected int on_beforeNew() {
		return -1;
	}
	
	protected int on_beforequery() {
		return super.on_beforequery();
	}
	/**
	 * A null result from either query counts as zero rows. Assigned rows are appended first with
	 * all seven columns, then unassigned ones; super.on_retrieved and tableChanged run after both
	 * loops so the view sees every appended row.
	 */
	protected void on_retrieved() {
		DBTableModel dbModel1 = queryPosToClerkRecord();
		DBTableModel dbModel2 = queryRecordWithoutClerk();
		DBTableModel dbTableModel = this.getDBtableModel();
		int rowscount = dbModel1 == null ? 0 : dbModel1.getRowCount();
		for(int i=0;i<rowscount;i++){
			RecordTrunk newRecordRow = dbTableModel.appendRow();
			int newrow = dbTableModel.getRowCount()-1;
			int dbstatus = newRecordRow.getDbstatus();
			dbTableModel.setItemValue(newrow, "seqid", dbModel1.getItemValue(i, "seqid"));
			dbTableModel.setItemValue(newrow, "rsaclass", dbModel1.getItemValue(i, "rsaclass"));
			dbTableModel.setItemValue(newrow, "posno", dbModel1.getItemValue(i, "posno"));
			dbTableModel.setItemValue(newrow, "posid", dbModel1.getItemValue(i, "posid"));
			dbTableModel.setItemValue(newrow, "CLERKEROPCODE", dbModel1.getItemValue(i, "CLERKEROPCODE"));
			dbTableModel.setItemValue(newrow, "clerkername", dbModel1.getItemValue(i, "clerkername"));
			dbTableModel.setItemValue(newrow, "clerkerid", dbModel1.getItemValue(i, "clerkerid"));
			RecordTrunk record = dbTableModel.getRecordThunk(newrow);
			// Loaded rows get status 0, so on_beforesave's status-1 check does not touch them as
			// loaded.
			record.setDbstatus(0);//更新状态的进行改变
		}
		rowscount = dbModel2 == null ? 0 : dbModel2.getRowCount();
		// These rows carry no clerkerid, so on_beforesave drops any still at status 1 with no
		// clerk chosen.
		for(int i=0;i<rowscount;i++){
			dbTableModel.appendRow();
			int newrow = dbTableModel.getRowCount()-1;
			
			dbTableModel.setItemValue(newrow, "rsaclass", dbModel2.getItemValue(i, "rsaclass"));
			dbTableModel.setItemValue(newrow, "posno", dbModel2.getItemValue(i, "posno"));
			dbTableModel.setItemValue(newrow, "posid", dbModel2.getItemValue(i, "posid"));
		}
		super.on_retrieved();
		tableChanged();
	}
	/**
	 * Returns the DataCommand's model only when the first response command starts with +OK; it
	 * returns null when the user has no place point, the reply is not +OK, or the request throws,
	 * the last case also showing a message and logging the exception.
	 */
	private DBTableModel queryPosToClerkRecord(){
		ClientRequest request = new ClientRequest();
		ServerResponse response = null;
		StringCommand strcmd = new StringCommand("gpcs:查询货架与营业员的对应关系");
		StringCommand strcmdResp = null;
		DataCommand datacmd = null;
		DBTableModel dbModel = null;
		ParamCommand paramCommand = new ParamCommand();
		String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
		//当前用户没有隶属营业点，则返回空的dbModel
		if (placepointid != null && !placepointid.equals("")){
			paramCommand.addParam("placepointid", ClientUserManager.getCurrentUser().getPlacepointid());
			request.addCommand(strcmd);
			request.addCommand(paramCommand);
			try {
				response = SendHelper.sendRequest(request);
				strcmdResp = (StringCommand) response.commandAt(0);
				if (strcmdResp.getString().startsWith("+OK")) {
					datacmd = (DataCommand) response.commandAt(1);
					dbModel = datacmd.getDbmodel();
				}
			} catch (Exception e) {
				this.infoMessage("提示", "查询货架与营业员的对应关系！~");
				logger.error("查询货架与营业员的对应关系！~", e);
				e.printStackTrace();
			}
		}
		return dbModel;
	}
	
	/**
	 * Same request pattern as queryPosToClerkRecord with a different command string; its rows
	 * supply class and position for slots that lack a clerk.
	 */
	private DBTableModel queryRecordWithoutClerk(){
		ClientRequest request = new ClientRequest();
		ServerResponse response = null;
		StringCommand strcmd = new StringCommand("gpcs:查询尚未指定营业员的班次与货架");
		StringCommand strcmdResp = null;
		DataCommand datacmd = null;
		DBTableModel dbModel = null;
		ParamCommand paramCommand = new ParamCommand();
		String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
		//当前用户没有隶属营业点，则返回空的dbModel
		if (placepointid != null && !placepointid.equals("")){
			paramCommand.addParam("placepointid", ClientUserManager.getCurrentUser().getPlacepointid());
			request.addCommand(strcmd);
			request.addCommand(paramCommand);
			try {
				response = SendHelper.sendRequest(request);
				strcmdResp = (StringCommand) response.commandAt(0);
				if (strcmdResp.getString().startsWith("+OK")) {
					datacmd = (DataCommand) response.commandAt(1);
					dbModel = datacmd.getDbmodel();
				}
			} catch (Exception e) {
				this.infoMessage("提示", "查询尚未指定营业员的班次与货架时出错！~");
				logger.error("查询尚未指定营业员的班次与货架时出错！~", e);
				e.printStackTrace();
			}
		}
		return dbModel;
	}
	public int on_beforesave() {
		String clerkerid = "";
		DBTableModel model = this.getDBtableModel();
		// Walks from the last row down so removeRow never shifts an index still to be visited:
		// with rows 0 to 3, removing row 2 leaves rows 1 and 0 where they were.
		for(int i=model.getRowCount()-1;i>=0;i--){
			clerkerid = model.getItemValue(i, "clerkerid");
			if (model.getdbStatus(i) == 1) {
				if (clerkerid.length() == 0) {
					//去除没有选择营业员的记录
					model.removeRow(i);
				}
			}
		}
		
		return super.on_beforesave();

	}
	
	/**
	 * Clerk columns filter on deptid and posid on placepointid, both set to the user's place point
	 * id; other columns use the base filter.
	 */
	public String getHovOtherWheres(int row, String colname) {
		String deptid = ClientUserManager.getCurrentUser().getPlacepointid();
		if (colname.equalsIgnoreCase("clerkeropcode")|| colname.equalsIgnoreCase("clerkerid")) {
			 return "deptid="+deptid;
		} else if (colname.equalsIgnoreCase("posid")) {
			 return "placepointid="+deptid;
		}
		return super.getHovOtherWheres(row, colname);
	}
	
	
}
