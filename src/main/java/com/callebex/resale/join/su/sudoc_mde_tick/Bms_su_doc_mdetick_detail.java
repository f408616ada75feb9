/*
 * Detail grid of the pending-sales picker. It shows rows from a fixed view and lets the user tick
 * lines by double-click through a display-only selectflag column. Ticking a line also marks the
 * current master row. Unticking clears that mark only when the scan finds no ticked line left.
 * After each rebuild the grid locates the selectflag column and installs a renderer that paints
 * ticked rows in the selection colour.
 */
package com.callebex.resale.join.su.sudoc_mde_tick;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.CSteModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class Bms_su_doc_mdetick_detail extends CDetailModel
{
    public Bms_su_doc_mdetick_detail(CFrame frame, CMdeModel mdemodel)
			throws HeadlessException {
		super(frame, "待勾兑销售细单", mdemodel);
		// selectflag is a screen-only tick column, so it is excluded from the database columns.
		DBColumnDisplayInfo col=  getDBColumnDisplayInfo("selectflag");
		col.setDbcolumn(false);		
	}

	@Override
	public String getTablename() {
		return "zx_db_bms_sa_dtlio_v";
	}

	@Override
	public String getSaveCommandString() {
		return null;
	}

	@Override
	public void on_doubleclick(int row, int col) {
		 // Double-click toggles the flag: "1" becomes "0", and anything else, null included,
		 // becomes "1".
		 String selectflag= this.getItemValue(row,"selectflag");
	        if("1".equals(selectflag)){
	        	selectflag="0";
	        }else {
	        	selectflag="1";
	        }
	        doDoubleClick(row,selectflag,false);
	}
	
	 public void doDoubleClick(int row,String autoselectflag,boolean isButton){

	        mdemodel.getDetailModel().setItemValue(row,"selectflag",autoselectflag);
	        if("1".equals(autoselectflag))
	        	this.setRow(row);
	           
	        if(!autoselectflag.equals("1") ){
	        	String selectflag="0";
	        	for(int i  = 0;i<getRowCount();i++){
	        		selectflag=this.getItemValue(i,"selectflag");
	        		if("1".equals(selectflag)) break;
	        	}
	        	 mdemodel.getMasterModel().setItemValue(mdemodel.getMasterModel().getRow(),"selectflag",selectflag);
	        }else{
	   	       mdemodel.getMasterModel().setItemValue(mdemodel.getMasterModel().getRow(),"selectflag","1");
	        }
	    	
	        // Refreshes the summary model and the table so the new flags show.
	        sumdbmodel.fireDatachanged();
	        this.tableChanged();
	 }
	 
	    /**
	     * Index of selectflag within tablecolumns, found in recreateDBModel. It stays 0 if the
	     * column is absent.
	     */
	    private  int selectflagcolumn = 0;
	    @Override
	    public void recreateDBModel() {
	        super.recreateDBModel();
	        for(int i = 0;i<this.tablecolumns.length;i++){
				if("selectflag".equals(tablecolumns[i])){
					selectflagcolumn=i;
					break;
				}
			}
	        // Every column except the row-number type gets the renderer. Its display info is
	        // looked up by the column's model index, not its view position.
	        TableColumnModel tm = this.table.getColumnModel();
	        for (int c = 0; c < tm.getColumnCount(); c++)
	        {
	            TableColumn tc = tm.getColumn(c);
	            DBColumnDisplayInfo colinfo = this.formcolumndisplayinfos.
	                    elementAt(tc.getModelIndex());
	            if (!colinfo.getColtype().equals("行号"))
	                tc.setCellRenderer(new SelectTableCellRenderer(colinfo));
	        }
	    }
	    class SelectTableCellRenderer extends CSteModel.PlainTablecellRender
	    {
			private static final long serialVersionUID = 8001319514320264076L;

			public SelectTableCellRenderer(DBColumnDisplayInfo info) {
	    		super(info);
	    	}
	    	@Override
	    	public  Component getTableCellRendererComponent(
	    			JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	    		Component comp = super.getTableCellRendererComponent(
	    				table, value, isSelected, hasFocus, row, column);
	    		// Rows at or beyond getRowCount keep the base rendering.
	    		if(row>=getRowCount())
	    			return comp;
	    		
	    		// Ticked rows take the table's selection background. Other rows take the per-cell
	    		// colour from getCellColor as foreground, falling back to black.
	    		if("1".equals(table.getValueAt(row,selectflagcolumn))){
	    			 comp.setBackground(table.getSelectionBackground());	    			 
	    		}else{
	    			
	    			if(getCellColor(row,column)==null)
	    			 comp.setForeground(Color.BLACK);
	    		else
	    			comp.setForeground(getCellColor(row,column));
	    			
	    		}
	    		return comp;
	    	}
	    }
}
