/*
 * Runs a master-detail stock count screen whose master and detail rows are linked on CUTID, and
 * sends its toolbar commands to the server. Each command is allowed only when a permission value
 * read from getApvalue equals "1". Creating a count sheet, posting, rolling back and the loss
 * sheet command each build a ClientRequest from the selected master row, and some also send the
 * detail table. The request is sent behind a progress dialog, and a reply whose first
 * StringCommand starts with "+OK" counts as success. On success the detail cache and table are
 * cleared and the master is retrieved again by cutid, so both panes reload from the server.
 */
package com.callebex.resale.stio.qtycut;

import com.callebex.np.anyprint.Printplan;
import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CDefaultProgress;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.mde.CMdeModelAp;
import com.callebex.npx.ste.Apinfo;

import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class QtyCut_mde extends CMdeModelAp {
	Category logger = Category.getInstance(QtyCut_mde.class);

	public QtyCut_mde(CFrame f, String name) {
		super(f, name);
	}

	@Override
	protected CMasterModel createMastermodel() {
		// The master and detail models get this object as their parent; their rows are joined
		// through the column names returned below.
		return new QtyCut_master(frame, this);
	}

	@Override
	protected CDetailModel createDetailmodel() {
		return new QtyCut_detail(frame, this);
	}

	@Override
	public String getMasterRelatecolname() {
		return "CUTID";
	}

	@Override
	public String getDetailRelatecolname() {
		return "CUTID";
	}

	@Override
	public String getSaveCommandString() {
		return "保存盘点信息";
	}

	/**
	 * The three permission values are read before the command is matched. Both cut commands share
	 * the first one, and posting and rollback share the second. Returns 0 when the command was
	 * handled, and -1 when permission was denied or the command is not recognised.
	 */
	@Override
	protected int on_actionPerformed(String command) {
		String cutApvalue = getApvalue("可以生成盘点表");
		String checkApvalue = getApvalue("可以实盘对账");
		String createLOApvalue = getApvalue("可以生成损溢");

		if ("生成静态盘点表".equals(command)) {
			if (!cutApvalue.equals("1")) {
				this.infoMessage("提示", "对不起，您没有此操作权限，请确认！~");
				return -1;
			}
			createStaticcut("静态");
			return 0;
		}
		if ("生成动态盘点表".equals(command)) {
			if (!cutApvalue.equals("1")) {
				this.infoMessage("提示", "对不起，您没有此操作权限，请确认！~");
				return -1;
			}
			createStaticcut("动态");
			return 0;
		}
		if (command.equals("盘点表过帐")) {
			if (!checkApvalue.equals("1")) {
				this.infoMessage("提示", "对不起，您没有此操作权限，请确认！~");
				return -1;
			}
			commonProcess("盘点表过帐");
			return 0;
		}
		if (command.equals("回退过帐")) {
			if (!checkApvalue.equals("1")) {
				this.infoMessage("提示", "对不起，您没有此操作权限，请确认！~");
				return -1;
			}
			commonProcess("回退过帐");
			return 0;
		}
		if (command.equals("生成损溢表")) {
			if (!createLOApvalue.equals("1")) {
				this.infoMessage("提示", "对不起，您没有此操作权限，请确认！~");
				return -1;
			}
			commonProcess("生成损溢表");
			return 0;
		}
		return -1;
	}

	/**
	 * Checks the selected master row for the given command, then sends the master record, the
	 * detail table, the cutid and the detail row count to the server under that same command name.
	 */
	void commonProcess(String command) {
		int row = this.getMasterModel().getRow();
		String cutid = null;
		if (row < 0) {
			this.warnMessage("提示:", "请先选中某条总单");
			return;
		}
		cutid = this.getMasterModel().getItemValue(this.getMasterModel().getTable().getSelectedRow(), "cutid");
		// A non-zero db status marks unsaved changes, so the server would receive data that
		// differs from what is stored.
		if (this.mastermodel.getdbStatus(row) != 0) {
			this.errorMessage("提示", "请先保存");
			return;
		}

		int answer = 0;
		// showConfirmDialog returns 0 (OK_OPTION) only for OK; Cancel or closing the dialog
		// aborts.
		if (command.equals("盘点表过帐")) {
			answer = JOptionPane.showConfirmDialog(this.getParentFrame(),
					"是否要对该条单据进行\"盘点过账\"?", "提示", JOptionPane.OK_CANCEL_OPTION);
			if (answer != 0)
				return;
			// A judgeflag of "1" marks a posted sheet. Posting refuses it, while rollback and the
			// loss sheet command refuse "0".
			if (this.mastermodel.getItemValue(row, "judgeflag").equals("1")) {
				this.infoMessage("提示", "请选择未过帐单据！~");
				return;
			}
			if (this.detailmodel.getRowCount() == 0) {
				this.infoMessage("提示", "没有货品信息需要过帐！~");
				return;
			}

			// Unless cuttypeid is "1", every detail row needs a realqty. With three rows and row 1
			// empty, row 1 is selected and nothing is sent.
			if (!this.mastermodel.getItemValue(row, "cuttypeid").equals("1")) {
				int i = 0;
				for (i = 0; i < this.detailmodel.getRowCount(); i++) {
					if (this.detailmodel.getItemValue(i, "realqty").equals("")) {
						this.infoMessage("提示", "有细单没有录入实盘数量");
						this.detailmodel.setRow(i);
						return;
					}

				}
			}

		} else if (command.equals("回退过帐")) {
			answer = JOptionPane.showConfirmDialog(this.getParentFrame(),
					"是否要对该条单据进行\"回退过账\"?", "提示", JOptionPane.OK_CANCEL_OPTION);
			if (answer != 0)
				return;
			if (this.mastermodel.getItemValue(row, "judgeflag").equals("0")) {
				this.infoMessage("提示", "请选择已过帐单据！~");
				return;
			}
		} else if (command.equals("生成损溢表")) {

			if (this.mastermodel.getItemValue(row, "judgeflag").equals("0")) {
				this.infoMessage("提示", "请选择已过帐单据！~");
				return;
			}
			if (this.mastermodel.getItemValue(row, "oflsflag").equals("1")) {
				this.infoMessage("提示", "请单据已经生成过损溢！~");
				return;
			}
		}

		cutid = this.getMasterModel().getItemValue(row, "cutid");
		ClientRequest req = new ClientRequest(command);
		ParamCommand paramcmd = new ParamCommand();
		DataCommand datacmdmst = new DataCommand();
		DataCommand datacmddtl = new DataCommand();

		// The master command carries a single record, copied into an empty copy of the table
		// structure. The detail command carries the whole detail table model.
		int selectedrow = this.getMasterModel().getTable().getSelectedRow();
		RecordTrunk recordTrunk = this.getMasterModel().getDBtableModel()
				.getRecordThunk(selectedrow);
		DBTableModel dbmodel = this.getMasterModel().getDBtableModel()
				.copyStruct();
		dbmodel.addRecord(recordTrunk);
		datacmdmst.setDbmodel(dbmodel);

		datacmddtl.setDbmodel(this.getDetailModel().getDBtableModel());
		paramcmd.addParam("cutid", cutid);
		paramcmd.addParam("count", String.valueOf(detailmodel.getRowCount()));
		req.addCommand(paramcmd);
		req.addCommand(datacmdmst);
		req.addCommand(datacmddtl);
		ServerResponse svrresp = null;

		CDefaultProgress prog = new CDefaultProgress(this.getParentFrame());
		prog.appendMessage("正在处理....");

		try {
			svrresp = SendHelper.sendRequestWithThread(req, prog);
		} catch (Exception e) {
			logger.error("error", e);
			this.errorMessage("错误", e.getMessage());
			return;
		}

		// As in createStaticcut, a failed send is logged and shown to the user, and processing
		// stops there.
		StringCommand cmd = (StringCommand) svrresp.commandAt(0);
		// The server's status line is read from the first command of the response.
		String scmd = cmd.getString();
		if (scmd.startsWith("+OK")) {

			// Dropping the cached detail models and rows before the retrieve keeps detail data
			// from before the server call off the screen.
			this.detaildbmodelmap.clear();
			this.getDetailModel().getDBtableModel().clearAll();
			this.getDetailModel().tableChanged();

			this.getMasterModel().doRetrieve("cutid=" + cutid);

		} else {
			this.errorMessage("错误", scmd);
		}
	}

	/**
	 * Both flags must be exactly "0". A null or any other value shows a warning and returns false.
	 */
	boolean checkCanmodify(int row) {
		String judgeflag = this.getMasterModel().getItemValue(row, "judgeflag");
		if (!"0".equals(judgeflag)) {
			this.warnMessage("提示", "已过帐,不能再生成修改");
			return false;
		}
		String oflsflag = this.getMasterModel().getItemValue(row, "oflsflag");
		if (!"0".equals(oflsflag)) {
			this.warnMessage("提示", "已生成损溢,不能再生成修改");
			return false;
		}
		return true;
	}

	/**
	 * The cuttype value is passed to the dialog and sent to the server as the "cuttype" parameter.
	 * Only the dynamic type adds a start date.
	 */
	void createStaticcut(String cuttype) {
		int row = this.getMasterModel().getTable().getSelectedRow();
		if (row < 0) {
			this.warnMessage("提示", "请选择一个盘点表");
			return;
		}
		if (!checkCanmodify(row))
			return;
		StaticcutQueryDialog querydlg = null;

		// Pending cell edits are committed first so that the copied record holds what the user
		// typed.
		this.getMasterModel().commitEdit();
		DBTableModel mastermodel = this.getMasterModel().getDBtableModel();
		DBTableModel dbmodel = mastermodel.copyStruct();
		// Only the selected master row is sent, in a structure copy of the master table.
		dbmodel.appendRecord(mastermodel.getRecordThunk(row));

		String cutno = mastermodel.getItemValue(row, "cutno");

		if (cutno == null || cutno.equals("")) {
			errorMessage(this.title, "盘点表编号必须填写");
			return;
		}

		if ("动态".equals(cuttype)) {
			querydlg = new StaticcutQueryDialog(this.getParentFrame(),
					"生成动态盘点表条件", cuttype);
		} else {
			querydlg = new StaticcutQueryDialog(this.getParentFrame(),
					"生成静态盘点表条件", cuttype);
		}
		querydlg.pack();

		querydlg.setVisible(true);
		// If isOk is false the dialog was not confirmed, and no request is sent.
		if (!querydlg.isOk()) {
			return;
		}
		ClientRequest req = new ClientRequest("生成盘点表");

		DataCommand datacmd = new DataCommand();
		req.addCommand(datacmd);
		datacmd.setDbmodel(dbmodel);

		ParamCommand paramcmd = new ParamCommand();

		String countid = querydlg.getCounterid();
		String posid = querydlg.getPosid();
		String day = null;
		// Only a dynamic cut is bound to a start date
		if (cuttype.equalsIgnoreCase("动态")) {
			day = querydlg.getStartDate();
		}
		paramcmd.addParam("cuttype", cuttype);
		// For a static cut, day stays null when it is added as a parameter.
		paramcmd.addParam("day", day);
		paramcmd.addParam("posid", posid);
		paramcmd.addParam("counterid", countid);

		req.addCommand(paramcmd);

		CDefaultProgress prog = new CDefaultProgress(this.getParentFrame());
		prog.appendMessage("正在生成" + cuttype + "盘点表....");

		ServerResponse svrresp = null;
		try {
			svrresp = SendHelper.sendRequestWithThread(req, prog);
		} catch (Exception e) {
			logger.error("error", e);
			this.errorMessage("错误", e.getMessage());
			return;
		}

		StringCommand cmd = (StringCommand) svrresp.commandAt(0);
		String scmd = cmd.getString();
		if (scmd.startsWith("+OK")) {
			// On success the second command is a ParamCommand carrying the cutid that is used for
			// the retrieve below.
			ParamCommand respparam = (ParamCommand) svrresp.commandAt(1);
			String cutid = respparam.getValue("cutid");

			this.detaildbmodelmap.clear();
			this.getDetailModel().getDBtableModel().clearAll();
			this.getDetailModel().tableChanged();

			this.getMasterModel().doRetrieve("cutid=" + cutid);

		} else {
			this.errorMessage("错误", scmd);
		}
	}

	/**
	 * Limits the master query to the current user's placepointid. When the user has none, the
	 * empty string adds no condition.
	 */
	protected String getOtherWheresMaster() {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		if (userinfo.getPlacepointid() != null) {
			return " placepointid=" + userinfo.getPlacepointid();
		} else
			return "";
	}

	/**
	 * Declares the three permission names read in on_actionPerformed, each given the value "1" at
	 * positions 0 to 2.
	 */
	public Vector<Apinfo> getParamapinfos() {
		Vector<Apinfo> v = new Vector<Apinfo>();
		v.add(0, new Apinfo("可以生成盘点表", "1"));
		v.add(1, new Apinfo("可以实盘对账", "1"));
		v.add(2, new Apinfo("可以生成损溢", "1"));

		return v;
	}

	/**
	 * Prints the selected sheet through a print plan file. If the file is missing locally it is
	 * downloaded first, and the plan receives the cutid as its input parameter.
	 */
	protected void print() {
		int row = this.getMasterModel().getTable().getSelectedRow();
		// With no selected row, printing does nothing.
		if (this.getMasterModel().getTable().getSelectedRowCount() == 0)
			return;
		String cutid = this.getMasterModel().getItemValue(row, "cutid");
		File configfile = new File("打印方案/盘点表打印.printplan");
		Printplan plan = new Printplan("", "");
		if (!configfile.exists()) {
			configfile = new File("打印方案/盘点表打印.printplan");
			try {
				Printplan.downloadPrintplan(configfile);
			} catch (Exception e) {
				e.printStackTrace();
				this.infoMessage("提示", "没有打印方案");
				return;
			}
		}
		try {
			plan.read(configfile);
		} catch (Exception e) {
			e.printStackTrace();
			this.infoMessage("提示", "读入打印方案失败");
			return;
		}
		plan.setInputparam(cutid);
		// Failures while preparing data or sending to the printer are only printed to the stack
		// trace, and no message is shown.
		try {
			plan.getParts().prepareData();
			plan.sendPrinter();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
