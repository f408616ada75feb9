/*
 * Master grid of stock-count sheets, listing only sheets whose STORAGEID matches the current
 * user's storage account, with a sort on cutid. New sheets are stamped with the user's placepoint,
 * input person and storage, and are refused when no storage account is known. Choosing cuttypeid
 * "1" clears and locks three flag columns, matching the detail grid, which allows no editing on
 * such sheets. A second toolbar adds five command buttons named like MainToolbar's ACTION_
 * constants.
 */
package com.callebex.resale.stio.qtycut;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CToolbar;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.pubsrv.NpbusiDBHelper;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.apache.log4j.Category;

public class QtyCut_master extends CMasterModel {
	Category logger = Category.getInstance(QtyCut_master.class);

	public QtyCut_master(CFrame frame, CMdeModel mdemodel)
			throws HeadlessException {
		super(frame, "盘点表", mdemodel);
		// judgeflag and oflsflag each get a system dropdown plus explicit 0/1 items; judgeflag "1"
		// is the posted state the detail grid checks.
		this.getDBColumnDisplayInfo("judgeflag").setSystemddl("JUDGEFLAG");
		this.getDBColumnDisplayInfo("oflsflag").setSystemddl("OFLSFLAG");
		DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("oflsflag");
		colinfo.addComboxBoxItem("0", "未生成");
		colinfo.addComboxBoxItem("1", "已生成");
		colinfo = this.getDBColumnDisplayInfo("judgeflag");
		colinfo.addComboxBoxItem("0", "未计帐");
		colinfo.addComboxBoxItem("1", "已计帐");
		this.setSort(new String[] { "cutid" }, true);
	}

	public String getTablename() {
		return "BMS_ST_QTY_CUT_V";
	}

	@Override
	protected int on_new(int row) {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String placepointid = userinfo.getPlacepointid();
		String storageid = userinfo.getStorageid();
		// The storage check comes before any field is set, so a refused row gets no values.
		if ((storageid == null) || (storageid.length() == 0)) {
			this.infoMessage("提示", "没有取得保管帐！~");
			return -1;
		}
		setItemValue(row, "placepointid", placepointid);
		setItemValue(row, "placepointname", userinfo.getPlacepointname());
		setItemValue(row, "inputmanid", userinfo.getUserid());
		setItemValue(row, "inputmanname", userinfo.getUsername());
		setItemValue(row, "storageid", storageid);
		setItemValue(row, "storagename", userinfo.getStoragename());
		return super.on_new(row);
	}

	@Override
	protected int on_beforemodify(int row) {
		if (super.on_beforemodify(row) != 0)
			return -1;
		// Only rows whose getdbStatus is 1 pass; any other status, or a refusal from the base
		// check, blocks editing.
		if (this.getdbStatus(row) != 1)
			return -1;
		return 0;
	}

	protected String getOtherWheres() {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String placepointid = userinfo.getPlacepointid();
		String storageid = userinfo.getStorageid();
		RemotesqlHelper remoteHelper = new RemotesqlHelper();
		DBTableModel dbModel = null;
		String sql = null;
		// Without a user storageid, the placepoint's Storageid is read from GPCS_PLACEPOINT; a
		// failed query is only printed and falls through to the empty check below.
		if (storageid == null || storageid.equals("")) {
			try {
				sql = "select Placepointid,Storageid from GPCS_PLACEPOINT where Placepointid="
						+ placepointid;
				dbModel = remoteHelper.doSelect(sql, 0, 1);
				if (dbModel != null && dbModel.getRowCount() > 0) {
					storageid = dbModel.getItemValue(0, "Storageid");
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		// Still no storage account: the user is told and null is returned in place of a condition.
		if ((storageid == null) || (storageid.equals(""))) {
			this.infoMessage("提示", "没有取得保管帐！~");
			return null;
		}
		// Example: storageid 15 gives " STORAGEID=15".
		StringBuilder wheres = new StringBuilder(" STORAGEID=")
				.append(storageid);
		return wheres.toString();
	}

	@Override
	public String getSaveCommandString() {
		return null;
	}

	@Override
	protected void on_itemvaluechange(int row, String colname, String value) {
		DBColumnDisplayInfo goodsstatusflag = this
				.getDBColumnDisplayInfo("goodsstatusflag");
		DBColumnDisplayInfo goodsdtlflag = this
				.getDBColumnDisplayInfo("goodsdtlflag");
		DBColumnDisplayInfo batchflag = this.getDBColumnDisplayInfo("batchflag");
		// cuttypeid "1" clears and locks the three flags; any other value unlocks them without
		// restoring their values.
		if (colname.equals("cuttypeid")) {
			if ("1".equals(value)) {
				goodsstatusflag.setValue("");
				goodsstatusflag.setReadonly(true);
				goodsdtlflag.setValue("");
				goodsdtlflag.setReadonly(true);
				batchflag.setValue("");
				batchflag.setReadonly(true);
			} else {
				goodsstatusflag.setReadonly(false);
				goodsdtlflag.setReadonly(false);
				batchflag.setReadonly(false);
			}
		}
		super.on_itemvaluechange(row, colname, value);
	}

	/**
	 * 第二个toobar对象
	 */
	protected JPanel createSecondtoolbar() {
		JPanel jpanel = new JPanel();
		CToolbar c = new CToolbar();
		jpanel.setLayout(new BorderLayout());
		jpanel.add(c);
		// createTButton returns the panel to keep adding to; each call passes a caption with its
		// mnemonic letter, the command name twice, a key code and mdemodel.
		jpanel = NpbusiDBHelper.createTButton(jpanel, "生成静态盘点表(G)",
				"生成静态盘点表", "生成静态盘点表", KeyEvent.VK_G, mdemodel);
		jpanel = NpbusiDBHelper.createTButton(jpanel, "生成动态盘点表(O)",
				"生成动态盘点表", "生成动态盘点表", KeyEvent.VK_O, mdemodel);
		jpanel = NpbusiDBHelper.createTButton(jpanel, "盘点表过帐(M)", "盘点表过帐",
				"盘点表过帐", KeyEvent.VK_M, mdemodel);
		jpanel = NpbusiDBHelper.createTButton(jpanel, "回退过帐(B)", "回退过帐", "回退过帐",
				KeyEvent.VK_B, mdemodel);
		jpanel = NpbusiDBHelper.createTButton(jpanel, "生成损溢表(V)", "生成损溢表",
				"生成损溢表", KeyEvent.VK_V, mdemodel);
		return jpanel;
	}

}
