/*
 * Shows the current stock of goods from the BMS_ST_QTY_LST_V view, summing goodsqty per goods and
 * storage. A second toolbar holds four check boxes for batch, lot, shelf position and goods
 * status. Each time buildSelectSql builds the SQL, it reads their state and passes it to
 * createSQL. createSQL groups by the detail columns of each checked box and blanks those of each
 * unchecked one. getOtherWheres supplies a filter on the current user's storage id when there is
 * one.
 */
package com.callebex.resale.query.querystorelst;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Category;

public class QueryStoreLst_ste extends CSteModelAp {
	Category logger = Category.getInstance(QueryStoreLst_ste.class);

	JPanel rootpanel = new JPanel(new BorderLayout());

	JPanel paneltoolbar = new JPanel(new BorderLayout());

	JPanel panelcb = new JPanel(new BorderLayout());

	JPanel panel = new JPanel();

	JCheckBox cbBatch = null;

	JCheckBox cbLot = null;

	JCheckBox cbPos = null;

	JCheckBox cbGoodsStatus = null;

	/**
	 * Created lazily by the listener and shared by every FlagChangeListener instance, since it is
	 * a field of the enclosing model.
	 */
	private Vector<String> hidecol = null;

	public QueryStoreLst_ste(CFrame frame) throws HeadlessException {
		super(frame, "保管帐当前库存表");
		// The goods status column offers three combo items whose stored value and shown text are
		// the same string.
		DBColumnDisplayInfo colinfo = getDBColumnDisplayInfo("goodsstatus");
		colinfo.addComboxBoxItem("合格", "合格");
		colinfo.addComboxBoxItem("不合格", "不合格");
		colinfo.addComboxBoxItem("停销", "停销");
	}

	public String getTablename() {
		return "BMS_ST_QTY_LST_V";
	}

	public String getSaveCommandString() {
		return "查询货品库存";
	}

	protected String getOtherWheres() {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		userinfo.getPlacepointid();
		// A null or empty storage id gives an empty string, so no storage condition is produced.
		if (userinfo.getStorageid() != null
				&& !"".equals(userinfo.getStorageid())) {
			return " storageid=" + userinfo.getStorageid();
		} else
			return "";
	}

	@SuppressWarnings("unchecked")
	public String buildSelectSql(String wheres) {
		StringBuffer sbcol = new StringBuffer();

		Enumeration en = formcolumndisplayinfos.elements();
		while (en.hasMoreElements()) {
			DBColumnDisplayInfo info = (DBColumnDisplayInfo) en.nextElement();

			if (!info.isDbcolumn())
				continue;

			if (sbcol.length() > 0)
				sbcol.append(",");

			sbcol.append(info.getColname());
		}

		String sql = null;

		try {
			sql = createSQL(this.getTablename(), wheres, cbBatch.isSelected(),
					cbLot.isSelected(), cbPos.isSelected(), cbGoodsStatus
							.isSelected());
		} catch (Exception e) {
			logger.error("query Strorelst", e);
			e.printStackTrace();
		}
		return sql;
	}

	public int on_beforeclose() {
		return 0;
	}

	protected JPanel createSecondtoolbar() {

		JPanel jp = new JPanel();

		// Every box starts selected, so the first query includes and groups by all batch, lot,
		// shelf and goods status columns.
		cbBatch = new JCheckBox("  显示批次  ");
		cbBatch.setSelected(true);
		cbBatch.addChangeListener(new FlagChangeListener());

		cbLot = new JCheckBox("  显示批号  ");
		cbLot.setSelected(true);
		cbLot.addChangeListener(new FlagChangeListener());

		cbPos = new JCheckBox("  显示货架  ");
		cbPos.setSelected(true);
		cbPos.addChangeListener(new FlagChangeListener());

		cbGoodsStatus = new JCheckBox("  显示货品状态  ");
		cbGoodsStatus.setSelected(true);
		cbGoodsStatus.addChangeListener(new FlagChangeListener());

		// The panel shows the lot box before the batch box, unlike the order they are built in.
		jp.add(cbLot);
		jp.add(cbBatch);
		jp.add(cbPos);
		jp.add(cbGoodsStatus);
		return jp;
	}

	/**
	 * Responds only to changes of the batch box. It makes sure hidecol exists and sets hashide
	 * once hidecol's first entry is 'batchid'; hashide is kept per listener, and each box has its
	 * own listener.
	 */
	class FlagChangeListener implements ChangeListener {

		boolean hashide = false;

		public void stateChanged(ChangeEvent e) {
			if (e.getSource() == cbBatch) {
				System.out.println("cbbatch has been  pressed");

				if (hidecol == null) {
					hidecol = new Vector<String>();
				}
				// only the first hidden column is checked
				if (hidecol.size() > 0
						&& hidecol.elementAt(0).equals("batchid")) {
					hashide = true;
				}
				boolean newhide = !(hashide & cbBatch.isSelected());
				newhide = cbBatch.isSelected();
			}

		}
	}

	/**
	 * On a right click, records the click position in mousex and mousey and calls on_rclick with
	 * -1 for both arguments; other mouse events are ignored.
	 */
	protected class ScrollpaneListener implements MouseListener {
		public void mouseClicked(MouseEvent e) {
			if (MouseEvent.BUTTON3 == e.getButton()) {
				mousex = e.getX();
				mousey = e.getY();
				on_rclick(-1, -1);
			}
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}

	/**
	 * Builds a grouped select that always sums goodsqty per goods, storage and the other base
	 * columns. For each unchecked flag, its detail columns are replaced in the select list by
	 * empty-string constants under the same names. For each checked flag, those columns are
	 * appended to the group by, so the stock splits by them.
	 */
	protected String createSQL(String tablename, String wheres,
			boolean isBatch, boolean isLot, boolean isPos,
			boolean isGoodsStatus) throws Exception {

		String result = null;
		// These base columns are always grouped; they match the non-aggregated select columns that
		// no flag controls.
		String groupby = " group by goodsid,"
				+ "goodsname," + "opcode,"
				+ "goodsdetailid," + "goodstype,"
				+ "goodsunit," + "prodarea,"
				+ "packname," + "packsize,"
				+ "goodsno," + "storageid,"
				+ "storagename," + "storageno," + "accflag";

		String sbcol = "goodsid," + "goodsname," + "opcode," + "batchid,"
				+ "batchsortno," + "batchno," + "lotid," + "lotno,"
				+ "lotsortno," + "proddate," + "invaliddate," + "posid,"
				+ "posno," + "goodsstatusid," + "goodsstatus,"
				+ "goodsdetailid," + "goodstype," + "prodarea," + "goodsunit,"
				+ "packname," + "packsize," + "goodsno," + "sum(goodsqty) goodsqty,"
				+ "storageid," + "storagename," + "storageno," + "accflag";

		// Putting "'' " before a name turns it into an alias of an empty constant, e.g.
		// 'opcode,batchid,' becomes "opcode,'' batchid,", so the column keeps its name but no
		// longer needs grouping.
		if (!isBatch) {
			int index = sbcol.indexOf("batchid,");
			String last = sbcol.substring(index);
			String first = sbcol.substring(0, index);
			sbcol = first + "'' " + last;
			last = sbcol.substring(sbcol.indexOf("batchsortno,"));
			first = sbcol.substring(0, sbcol.indexOf("batchsortno,"));
			sbcol = first + "'' " + last;
			last = sbcol.substring(sbcol.indexOf("batchno,"));
			first = sbcol.substring(0, sbcol.indexOf("batchno,"));
			sbcol = first + "'' " + last;
		} else {
			// Batch columns join the group by only when the batch box is checked.
			groupby = groupby + ",batchid,batchsortno,batchno";
		}
		if (!isLot) {
			int index = sbcol.indexOf("lotid,");
			String last = sbcol.substring(index);
			String first = sbcol.substring(0, index);
			sbcol = first + "'' " + last;
			last = sbcol.substring(sbcol.indexOf("lotno,"));
			first = sbcol.substring(0, sbcol.indexOf("lotno,"));
			sbcol = first + "'' " + last;
			last = sbcol.substring(sbcol.indexOf("lotsortno,"));
			first = sbcol.substring(0, sbcol.indexOf("lotsortno,"));
			sbcol = first + "'' " + last;
			last = sbcol.substring(sbcol.indexOf("proddate,"));
			first = sbcol.substring(0, sbcol.indexOf("proddate,"));
			sbcol = first + "'' " + last;
			last = sbcol.substring(sbcol.indexOf("invaliddate,"));
			first = sbcol.substring(0, sbcol.indexOf("invaliddate,"));
			sbcol = first + "'' " + last;
		} else {
			groupby = groupby + ",lotid,lotno,lotsortno,proddate,invaliddate";
		}
		if (!isPos) {
			int index = sbcol.indexOf("posid,");
			String last = sbcol.substring(index);
			String first = sbcol.substring(0, index);
			sbcol = first + "'' " + last;
			last = sbcol.substring(sbcol.indexOf("posno,"));
			first = sbcol.substring(0, sbcol.indexOf("posno,"));
			sbcol = first + "'' " + last;
		} else {
			groupby = groupby + ",posid,posno";
		}
		if (!isGoodsStatus) {
			int index = sbcol.indexOf("goodsstatusid,");
			String last = sbcol.substring(index);
			String first = sbcol.substring(0, index);
			sbcol = first + "'' " + last;
			// The search includes the comma; 'goodsstatus' alone would first match the start of
			// the earlier 'goodsstatusid'.
			last = sbcol.substring(sbcol.indexOf("goodsstatus,"));
			first = sbcol.substring(0, sbcol.indexOf("goodsstatus,"));
			sbcol = first + "'' " + last;
		} else {
			groupby = groupby + ",goodsstatusid,goodsstatus";
		}
		// An empty wheres leaves out the where keyword; wheres must not be null, since its length
		// is read.
		if (wheres.length() > 0) {
			result = "select " + sbcol + " from " + tablename + " where "
					+ wheres + groupby;
		} else {
			result = "select " + sbcol + " from " + tablename + groupby;
		}
		return result;
	}
}
