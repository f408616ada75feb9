/*
 * Shows a modal, read-only goods table and passes the row the operator confirms back to the sale
 * document. resetMemds fills the table from a model the caller supplies and selects its first row.
 * Enter copies the selected record into a one-row model with the same structure, hides the dialog
 * and calls kpdoc.newGoods. Escape only hides it.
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

public class Selectgoodsdlg extends CDialog
{
	KpDocument kpdoc = null;

	DBTableModel dbmodel = null;

	CTable table = null;

	public Selectgoodsdlg(Frame owner, String title, KpDocument kpdoc)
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
		infos = createGoodsDialogColumn();
		dbmodel = new DBTableModel(infos);

		table = new CTable(dbmodel);
		// Removes the price, quantity and prescription columns from the table view by header
		// title. This method does not touch dbmodel, which keeps every column.
		removeColumns();
		table.setAutoResizeMode(0);
		table.setReadonly(true);

		table.addKeyListener(new MyKeyListener());

	}

	public void resetMemds(DBTableModel goodsdbtablemodel)
	{

		// Old rows are cleared before binding so only the new result shows. The table event then
		// makes the view read the model again.
		dbmodel.clearAll();
		dbmodel.bindMemds(goodsdbtablemodel);
		table.autoSize();
		table.tableChanged(new TableModelEvent(table.getModel()));

		if (table.getRowCount() > 0)
			table.setRowSelectionInterval(0, 0);
	}

	class MyKeyListener implements KeyListener
	{

		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == 10)
			{
				int r = table.getSelectedRow();
				if (r < 0)
					return;

				// copyStruct gives an empty model with the same columns, so newGoods gets exactly
				// one record even when many rows are listed.
				DBTableModel result = dbmodel.copyStruct();
				result.appendRecord(dbmodel.getRecordThunk(r));

				setVisible(false);
				kpdoc.newGoods(result);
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

	private Vector<DBColumnDisplayInfo> createGoodsDialogColumn()
	{
		return new KpColumnInfos();
	}

	private void removeColumns()
	{
		String[] cols = { "最低价", "数量", "实收金额", "应收金额", "原价", "减价", "价格类型","处方号","处方时间","处方医院","处方医生" };
		for (String c : cols)
			table.removeColumn(table.getColumn(c));
	}
}
