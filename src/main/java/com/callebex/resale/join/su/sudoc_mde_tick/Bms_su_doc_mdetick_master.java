/*
 * Shows sales master rows from the zx_db_bms_sa_doc_v view so that whole documents can be ticked.
 * The "selectflag" column is kept off the database side. A double-click flips a row's flag and
 * applies the new flag to every row of the detail model, then repaints. The query's extra
 * conditions come from the hov dialog held by the owning mde model. After every model rebuild, a
 * custom renderer is installed that highlights ticked rows.
 */
package com.callebex.resale.join.su.sudoc_mde_tick;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.CSteModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class Bms_su_doc_mdetick_master extends CMasterModel {

	
	public Bms_su_doc_mdetick_master(CFrame frame,CMdeModel mdemodel) throws HeadlessException {
		super(frame, "待勾兑销售总单",mdemodel);
		// selectflag is only a screen-side tick column, so it is marked as not being a database
		// column.
		DBColumnDisplayInfo col = getDBColumnDisplayInfo("selectflag");
		col.setDbcolumn(false);
		setUsequerythread(false);
	}
	public String getTablename() {
		return "zx_db_bms_sa_doc_v";
	}

	@Override
	public String getSaveCommandString() {
		return null;
	}
	
	protected String getOtherWheres() {
		return ((Bms_su_doc_mdetick_mde)mdemodel).hov.getOtherwheres();
	}

	/**
	 * If no detail model is held for this row yet, the row is made current first. The flag is then
	 * toggled: "1" becomes "0", and any other value, including empty, becomes "1".
	 */
	public void on_doubleclick(int row,int col) {
		if ( ((Bms_su_doc_mdetick_mde)mdemodel).getDetaildbmodel(row)==null )
			this.setRow(row);
		String selectflag = this.getItemValue(row, "selectflag");
		
		if ( "1".equals(selectflag) ) {
			selectflag = "0";
		}else {
			selectflag = "1";
		}
		doDoubleClick(selectflag,false);
	}
	/**
	 * 当双击或按钮操作时触发此事件
	 * @param isButton  是走按钮操作
	 */
	public boolean doDoubleClick(String selectflag,boolean isButton) {
		// Pushes the same flag into each detail row and passes isButton on. The master table is
		// repainted afterwards, and the method always returns true.
		Bms_su_doc_mdetick_detail model = (Bms_su_doc_mdetick_detail)mdemodel.getDetailModel();
		for ( int i = 0 ; i < model.getRowCount() ; i++ ) {
			model.doDoubleClick(i,selectflag,isButton);
		}
		
		this.tableChanged();
		
		return true;
	}
	
	/**
	 * Model index of the selectflag column, used by the renderer; it starts at 0.
	 */
	private int selectflagcolumn = 0;
	
	@Override
	public void recreateDBModel() {
		super.recreateDBModel();
		
		// Looked up again after each rebuild. If selectflag is absent, the index keeps its
		// previous value.
		for ( int i = 0 ; i < tablecolumns.length ; i++ ) {
			if ( "selectflag".equals(tablecolumns[i]) ) {
				selectflagcolumn = i;
				break;
			}
		}
		TableColumnModel tm = table.getColumnModel();
		for (int c=0; c<tm.getColumnCount(); c++) {
			TableColumn tc = tm.getColumn(c);
			DBColumnDisplayInfo colinfo = formcolumndisplayinfos.elementAt( tc.getModelIndex() );
			// Row-number columns keep their default renderer; every other column gets the
			// highlighting renderer.
			if (colinfo.getColtype().equals("行号"))
				continue;
			tc.setCellRenderer(new SelectTableCellRenderer(colinfo));
		}
		
	}

	//表格上显示内容的渲染器
		class SelectTableCellRenderer extends CSteModel.PlainTablecellRender {
			private static final long serialVersionUID = 8001319514320264076L;
			public SelectTableCellRenderer(DBColumnDisplayInfo info) {
				super(Bms_su_doc_mdetick_master.this, info);
			}

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
						column);

				// Rows at or past the model's row count get the plain component.
				if ( row >= getRowCount() )
					return comp;
				
				
				// Ticked rows take the table's selection background. Other rows take
				// getCellColor's foreground, or black when that is null.
				if ( "1".equals(table.getValueAt(row, selectflagcolumn)) ) {
					comp.setBackground(table.getSelectionBackground());
				}
				else {
					Color c = getCellColor( row,column );
					if ( c == null )
	 					comp.setForeground(Color.BLACK);
					else
						comp.setForeground(c);
				}

				return comp;
			}

		}
}
