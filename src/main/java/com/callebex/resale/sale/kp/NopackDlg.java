/*
 * Dialog that shows price rows for goods in a read-only table and lets the user pick one by
 * keyboard. resetMemds replaces the rows with those bound from a given price model and preselects
 * the first. Enter records the selected row index in resultrow and closes, and Escape closes
 * without recording. resultrow stays -1 until Enter is pressed on a selected row, and getResultrow
 * reads it after the dialog closes.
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

/**
 * 未打包货品选择窗口
 *
 */
public class NopackDlg extends CDialog {
	KpDocument kpdoc = null;
	DBTableModel dbmodel = null;
	CTable table = null;
	public NopackDlg(Frame owner, String title,KpDocument kpdoc) throws HeadlessException {
		super(owner, title,true);
		this.kpdoc = kpdoc;
		this.initDialog();		
		this.setPreferredSize(new Dimension(800,600));
		this.localCenter();
	}
	void initDialog(){
		Container cp = getContentPane();
		createTable();		
		cp.setLayout(new BorderLayout());
		cp.add(new JScrollPane(table),BorderLayout.CENTER);
	}
	void createTable(){
		Vector<DBColumnDisplayInfo> infos = createNopackInfos();
		dbmodel = new DBTableModel(infos);
		table = new CTable(dbmodel);
		// With auto-resize off, columns keep the widths autoSize gives them and the scroll pane
		// scrolls horizontally.
		table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		table.setReadonly(true);
		table.addKeyListener(new MyKeyListener());
	}
	/**
	 * 用价格数据重新填充表格,并选中第一行
	 * @param pricemodel
	 */
	public void resetMemds(DBTableModel pricemodel){
		this.dbmodel.clearAll();
		this.dbmodel.bindMemds(pricemodel);
		table.autoSize();
		// An event for the whole model makes the table re-read every row after binding.
		table.tableChanged(new TableModelEvent(table.getModel()));
		// Preselecting row 0 lets Enter pick the first entry without moving the selection.
		if(table.getRowCount()>0)
			table.addRowSelectionInterval(0, 0);
	}
	int resultrow = -1;
	public int getResultrow() {
		return resultrow;
	}
	private Vector<DBColumnDisplayInfo> createNopackInfos(){
		Vector<DBColumnDisplayInfo> infos = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo info = null;
		
		info = new DBColumnDisplayInfo("goodsname","varchar","货品名称");
		infos.add(info);
		info = new DBColumnDisplayInfo("goodstype","varchar","规格");
		infos.add(info);

		info = new DBColumnDisplayInfo("pricename","varchar","价格名称");
		infos.add(info);
		info = new DBColumnDisplayInfo("priceunit","varchar","价格单位");
		infos.add(info);
		info = new DBColumnDisplayInfo("price","number","价格");
		// Prices show up to six decimal places.
		info.setNumberscale(6);
		infos.add(info);
		info = new DBColumnDisplayInfo("breakunit","varchar","拆零单位");
		infos.add(info);
		info = new DBColumnDisplayInfo("breakprice","number","拆零单位价格");
		infos.add(info);
		info = new DBColumnDisplayInfo("goodsbaseunit","varchar","货品基本单位");
		infos.add(info);
		info = new DBColumnDisplayInfo("baseunitqty","number","折合基本单位数量");
		// The base-unit quantity shows up to four decimal places.
		info.setNumberscale(4);
		infos.add(info);
		// The ids stay in the model, so the row picked by index still carries its goods and price
		// ids.
		info = new DBColumnDisplayInfo("goodsid","number","货品ID");
		infos.add(info);
		info = new DBColumnDisplayInfo("priceid","number","价格ID");
		infos.add(info);
		return infos;
	}
	class MyKeyListener implements KeyListener{

		public void keyPressed(KeyEvent e) {	
			if(e.getKeyCode()==KeyEvent.VK_ENTER){
				int row = table.getSelectedRow();
				// Enter with no selected row leaves the dialog open.
				if(row<0)return;
				resultrow = row;
				dispose();
			}
			if(e.getKeyCode()==KeyEvent.VK_ESCAPE){
				dispose();
			}
		}

		public void keyReleased(KeyEvent e) {		
		}
		public void keyTyped(KeyEvent e) {
			
		}		
	}
}
