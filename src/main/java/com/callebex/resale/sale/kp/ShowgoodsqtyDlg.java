/*
 * Shows stock rows for goods in a modal, read-only table: lot, shelf, status, saleable and booked
 * quantities, and dates. The caller passes the rows to resetMemds, which replaces the table
 * contents and selects the first row. Enter and Escape both only hide the dialog. Unlike the goods
 * selection dialog, nothing is sent back to the sale document, so it serves for viewing only.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;

public class ShowgoodsqtyDlg extends CDialog
{
	KpDocument kpdoc = null;

	DBTableModel dbmodel = null;

	CTable table = null;

	public ShowgoodsqtyDlg(Frame owner, String title, KpDocument kpdoc)
			throws HeadlessException
	{
		super(owner, title, true);
		this.kpdoc = kpdoc;
		initDialog();
		setPreferredSize(new Dimension(800, 600));
		localCenter();
	}

	void initDialog()
	{
		Container cp = getContentPane();
		createTable();
		cp.setLayout(new BorderLayout());
		cp.add(new JScrollPane(table), "Center");	
	}

	void createTable()
	{
		Vector<DBColumnDisplayInfo> infos = null;
		infos = createGoodsQtyInfos();
		dbmodel = new DBTableModel(infos);

		table = new CTable(dbmodel);
		table.setAutoResizeMode(0);
		table.setReadonly(true);

		table.addKeyListener(new MyKeyListener());

	}

	/**
	 * Replaces the shown rows with the caller's model. autoSize and the table event run after
	 * binding so that column widths and rows match the new data.
	 */
	public void resetMemds(DBTableModel goodsdbtablemodel)
	{
		dbmodel.clearAll();
		dbmodel.bindMemds(goodsdbtablemodel);
		table.autoSize();
		table.tableChanged(new TableModelEvent(table.getModel()));

		// With no rows nothing is selected. Otherwise row 0 is added to the selection.
		if (table.getRowCount() > 0)

			table.addRowSelectionInterval(0, 0);
	}

	class MyKeyListener implements KeyListener
	{

		public void keyPressed(KeyEvent e)
		{
			// Enter closes the dialog just as Escape does. No row is read, so the selection has no
			// effect on the caller.
			if (e.getKeyCode() == 10)
			{

				setVisible(false);
			}

			if (e.getKeyCode() == 27)
				setVisible(false);
		}

		public void keyReleased(KeyEvent e)
		{
		}

		public void keyTyped(KeyEvent e)
		{
		}
	}

	/**
	 * Declares 24 columns. Six ID columns (lot, shelf, status, goods, detail and batch) are
	 * flagged hidden, so 18 remain on view.
	 */
	private Vector<DBColumnDisplayInfo> createGoodsQtyInfos()
	{
		Vector<DBColumnDisplayInfo> infos = new Vector<DBColumnDisplayInfo>();

		DBColumnDisplayInfo info = null;
		info = new DBColumnDisplayInfo("goodsname", "varchar", "货品名称");
		infos.add(info);
		info = new DBColumnDisplayInfo("goodstype", "varchar", "规格");
		infos.add(info);
		info = new DBColumnDisplayInfo("goodsunit", "varchar", "单位");
		infos.add(info);
		info = new DBColumnDisplayInfo("PRODAREA", "varchar", "产地");
		infos.add(info);
		info = new DBColumnDisplayInfo("FACTORYNAME", "varchar", "厂家");
		infos.add(info);
		info = new DBColumnDisplayInfo("batchno", "varchar", "批次");
		infos.add(info);
		info = new DBColumnDisplayInfo("lotno", "varchar", "批号");
		infos.add(info);
		info = new DBColumnDisplayInfo("posno", "varchar", "货架");
		infos.add(info);
		info = new DBColumnDisplayInfo("packname", "varchar", "包装名");
		infos.add(info);
		info = new DBColumnDisplayInfo("packsize", "number", "包装大小");
		infos.add(info);
		info = new DBColumnDisplayInfo("goodsstatus", "varchar", "状态");
		infos.add(info);
		info = new DBColumnDisplayInfo("cansaleqty", "number", "可销库存");
		infos.add(info);
		info = new DBColumnDisplayInfo("goodsqty", "number", "货品数量");
		infos.add(info);
		info = new DBColumnDisplayInfo("outqty", "number", "出库未记账");
		infos.add(info);
		info = new DBColumnDisplayInfo("proddate", "date", "生产日期");
		infos.add(info);
		info = new DBColumnDisplayInfo("invaliddate", "date", "有效期至");
		infos.add(info);
		info = new DBColumnDisplayInfo("lotid", "number", "批号ID");
		info.setHide(true);
		infos.add(info);
		info = new DBColumnDisplayInfo("posid", "number", "货架ID");
		info.setHide(true);
		infos.add(info);
		info = new DBColumnDisplayInfo("goodsstatusid", "number", "状态ID");
		info.setHide(true);
		infos.add(info);
		// goodsuseqty is a visible number column listed among the hidden IDs. Among the visible
		// columns it comes after the expiry date column.
		info = new DBColumnDisplayInfo("goodsuseqty", "number", "使用数量");
		infos.add(info);
		info = new DBColumnDisplayInfo("goodsid", "varchar", "货品ID");
		info.setHide(true);
		infos.add(info);
		info = new DBColumnDisplayInfo("opcode", "varchar", "操作码");
		infos.add(info);
		info = new DBColumnDisplayInfo("goodsdetailid", "number", "明细ID");
		info.setHide(true);
		infos.add(info);
		info = new DBColumnDisplayInfo("batchid", "number", "批次ID");
		info.setHide(true);
		infos.add(info);

		return infos;
	}
}
