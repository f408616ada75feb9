/*
 * Maintains shelf rows from bms_storer_pos_v for the current user's place point. Enabling and
 * disabling go through a server command rather than the normal save. Stopping a shelf is refused
 * while any selected shelf still holds stock. Deletion runs remote queries first and refuses
 * shelves that are linked to goods or counters or that hold stock. Before posno is passed on, it
 * is checked against every other loaded row.
 */
package com.callebex.resale.retailshopsys.position;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CComboBoxModel;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

public class Position_ste extends CSteModelAp {
	private CComboBoxModel position_status;

	public Position_ste(CFrame frame) throws HeadlessException {
		super(frame, "货架信息维护");
		// The table is made editable and the dropdowns are set up here, before the form is used.
		setTableeditable(true);
		setDropDownList();
	}

	@Override
	public String getTablename() {
		return "bms_storer_pos_v";
	}

	@Override
	public String getSaveCommandString() {
		return "保存货架信息";
	}

	@Override
	protected  int on_new(int row)
	{
		ClientUserManager.getCurrentUser().getPlacepointid();
		// A new shelf row gets the current user's warehouse id.
		String sthouseid = ClientUserManager.getCurrentUser().getSthouseid();
		this.setItemValue(row, "sthouseid", sthouseid);
		return super.on_new(row);
	}

	private void setDropDownList() {
		DBColumnDisplayInfo usestatusInfo = this.getDBColumnDisplayInfo("usestatus");
		// usestatus takes its choices from the system dropdown STORER_USESTATUS. goodsunitflag
		// offers code 1 for whole packages and code 2 for loose pieces.
		usestatusInfo.setSystemddl("STORER_USESTATUS");
		DBColumnDisplayInfo lot_managermode_info = this.getDBColumnDisplayInfo("goodsunitflag");
		lot_managermode_info.addComboxBoxItem("1", "原件");
		lot_managermode_info.addComboxBoxItem("2", "散件");
	}

	@Override
	protected  int on_actionPerformed(String command) {
		String stop = "0";
		String start = "1";
		if (command.equals("停用")) {
			// Unsaved edits block the change, because a successful change marks the affected rows
			// unmodified.
			if (this.getModifiedDbmodel().getRowCount() > 0) {
				this.infoMessage("提示", "有尚未保存的记录，请先作保存!~");
				return -1;
			}
			this.changeStatus(stop);
			return 0;
		} else if (command.equals("启用"))
		{
			if (this.getModifiedDbmodel().getRowCount() > 0) {
				this.infoMessage("提示", "有尚未保存的记录，请先作保存!~");
				return -1;
			}
			this.changeStatus(start);
			return 0;
		}
		// Commands other than enable and disable return -1 and never reach super.
		return -1;
	}

	protected void  changeStatus(String usestatus) {
		if (this.table.getRowCount() == 0) {
			this.infoMessage("提示", "请选定柜货架信息！~");
			return;
		}
		int[] rows = this.getTable().getSelectedRows();
		ClientRequest request = new ClientRequest();
		StringCommand strCommand = null;
		ParamCommand paramCommand = new ParamCommand();
		ServerResponse response = null;
		if ((rows.length > 0)) {

			RemotesqlHelper sqlh = new RemotesqlHelper();
			for (int i = 0; i < rows.length; i++) {
				String posid = this.getItemValue(rows[i], "posid");
				//如果是要停用 首先检查是否有库存
				if (usestatus.equals("0")) {
					String s = new StringBuilder("select 1 y from bms_st_qty_lst where goodsqty>0 and posid=")
						.append(toSqlLiteral(posid)).toString();
					try {
						DBTableModel m = sqlh.doSelect(s, 0, 1);
						if (m != null && m.getRowCount() > 0) {
							this.infoMessage("提示", new StringBuilder("检查第").append(rows[i]+1).append("行的货架还有库存，不能停用").toString());
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						this.infoMessage("提示", new StringBuilder("检查第")
								.append(rows[i]+1).append("行的库存出错").toString());
						return;
					}
				}
				// Parameter names follow the position in the selection, not the table row. For
				// example, selected rows {2, 5} become posid0 and posid1.
				paramCommand.addParam(new StringBuilder("posid").append(i).toString(), posid);
			}

			if (usestatus.equals("0")) {
				strCommand = new StringCommand("货架_停用");
			} else if (usestatus.equals("1")) {
				strCommand = new StringCommand("货架_启用");
			}


			// The request carries the command string first and the posid parameters after it.
			request.addCommand(strCommand);
			request.addCommand(paramCommand);

			try {
				response = SendHelper.sendRequest(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// response stays null when sending threw, and that is reported as a failure.
			if (response == null) {
				this.infoMessage("提示", "操作失败");
				return;
			}
			StringCommand strcmdResp = (StringCommand) response.commandAt(0);

			// Only a reply beginning with "+OK" updates the grid. Those rows get the new status
			// and dbstatus 0, so the status change is not treated as a pending edit. A "-Error"
			// reply shows a failure; any other reply shows nothing.
			if (strcmdResp.getString().startsWith("+OK")) {
				this.infoMessage("提示", "操作成功");
				for (int i = 0; i < rows.length; i++) {
					dbmodel.setItemValue(rows[i], "usestatus", usestatus);
					// status 0: unmodified row
					dbmodel.getRecordThunk(rows[i]).setDbstatus(0);
				}
				tableChanged();
			} else if (strcmdResp.getString().startsWith("-Error")) {
				this.infoMessage("提示", "操作失败");
			}
		} else {
			this.infoMessage("提示", "请选定货架信息！~");
			return;
		}
	}

	@Override
	protected void on_itemvaluechange(int row, String column, String value) {
		if (column.equalsIgnoreCase("posno")) {
			for (int i = 0; i < getRowCount(); i++) {
				// Column names are matched ignoring case, but values are compared exactly. When a
				// duplicate is found, the warning is shown and super is not called for this edit.
				if (i != row && value.equals(dbmodel.getItemValue(i, column))) {
					this.infoMessage("提示", new StringBuilder("货架编号和第").append(i + 1).append("行重复").toString());
					return;
				}
			}
		}
		super.on_itemvaluechange(row, column, value);
	}

	@Override
	protected String getOtherWheres() {
		// The current user's place point id is appended unquoted as the load filter.
		String wheres = new StringBuilder(" placepointid = ")
				.append(ClientUserManager.getCurrentUser().getPlacepointid()).toString();
		return wheres;
	}

	@Override
	public String getHovOtherWheres(int row, String column) {
		String wheres = "";
		if (column.equalsIgnoreCase("masteropcode") || column.equalsIgnoreCase("masterid")) {
			// Lookups on the master columns filter on deptid, using the user's place point id as
			// the value.
			wheres = new StringBuilder(" deptid = ").append(ClientUserManager.getCurrentUser().getPlacepointid())
					.toString();
		}
		return wheres;
	}

	@Override
	public String selfCheck()
	{
		// The processing table is set to bms_storer_pos before the inherited check runs. The check
		// also reports an error if the view column mastername is editable.
		setDbprocesstablename("bms_storer_pos");
		String s = super.selfCheck();
		DBColumnDisplayInfo col = this.getDBColumnDisplayInfo("mastername");
		if (col.isReadonly() == false)
			s += "视图列mastername不能编辑!\r\n";
		return s;
	}

	@Override
	protected  int on_beforedel(int row) {
		// Rows in status 1 skip the remote checks and go straight to the inherited handler.
		if (dbmodel.getdbStatus(row) == 1) {
			return super.on_beforedel(row);
		}
		String posid = dbmodel.getItemValue(row, "posid");
		// A row with an empty posid cannot be checked, so deletion is refused.
		if (posid.length() == 0) {
			this.infoMessage("提示", "没有货架ID");
			return -1;
		}
		RemotesqlHelper sqlh = new RemotesqlHelper();
		DBTableModel dbt = null;
		try {
			// There are three checks, each limited to one row by rownum < 2: default goods linked
			// to the shelf, counter links, then any stock record. The first hit refuses deletion.
			// If a query throws, the error is printed and deletion still proceeds to super.
			String sql = new StringBuilder("select * from RESA_GOODSTOPOS where posid=").append(toSqlLiteral(posid))
				.append(" and rownum<2").toString();

			dbt = sqlh.doSelect(sql, 0, 1);
			if (dbt.getRowCount() > 0) {
				this.infoMessage("提示", new StringBuilder("货架ID").append(posid)
						.append("已经定义了缺省货品，不能删除").toString());
				return -1;
			}
			sql = new StringBuilder("select * from RESA_POSTOCOUNTER where posid=").append(toSqlLiteral(posid))
				.append(" and rownum<2").toString();
			dbt = sqlh.doSelect(sql, 0, 1);
			if (dbt.getRowCount() > 0) {
				this.infoMessage("提示", new StringBuilder("货架ID").append(posid)
						.append("已经定义了货架，不能删除").toString());
				return -1;
			}
			sql = new StringBuilder("select * from bms_st_qty_lst where posid=").append(toSqlLiteral(posid))
				.append(" and rownum<2").toString();
			dbt = sqlh.doSelect(sql, 0, 1);
			if (dbt.getRowCount() > 0) {
				this.infoMessage("提示", new StringBuilder("货架ID").append(posid)
						.append("已经有库存了，不能删除").toString());
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.on_beforedel(row);
	}

	/**
	 * Turns a value into a quoted SQL literal by doubling embedded quotes; for example, O'Neil
	 * becomes 'O''Neil'. A null value becomes the bare keyword null.
	 */
	private static String toSqlLiteral(String value) {
		if (value == null) {
			return "null";
		}
		return new StringBuilder("'").append(value.replace("'", "''")).append("'").toString();
	}
}
