/*
 * Detail grid of special-function grants for the employee selected in the master grid. The
 * standard new, delete and modify hooks all return -1, so grants change through doMyNew and
 * doMyDelete, which SpecialAuth_mde calls from its toolbar actions. Each of these marks the
 * selected master row with status 2 and refreshes both grids.
 */
package com.callebex.resale.retailshopsys.specialauth;

import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.retail.hov.Ngpcs_Special_Authority_Hov;

import java.awt.HeadlessException;

import javax.swing.ListSelectionModel;

public class SpecialAuth_detail extends CDetailModel {
	public SpecialAuth_detail(COpframe frame, CMdeModel mdemodel)
			throws HeadlessException {
		super(frame, "特殊功能授权表", mdemodel);
		setdropdownlist();
	}
	private void setdropdownlist(){
		// USESTATUS is edited as a two-item dropdown of codes 0 and 1.
		DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("USESTATUS");
		colinfo.addComboxBoxItem("0","不允许");
		colinfo.addComboxBoxItem("1","允许");
		
	}
	@Override
	public String getTablename() {
		return "NGPCS_SPECIALAUTH_EMP_V";
	}

	@Override
	public String getSaveCommandString() {
		return null;
	}

	@Override
	protected int on_beforeNew() {
		return -1;
	}

	@Override
	protected int on_beforedel(int row) {
		return -1;
	}
	@Override
	protected int on_beforemodify(int row) {
		return -1;
	}
	/**
	 * A null dialog result leaves both grids unchanged. Each selected lookup row is appended with
	 * its id, name and opcode unless some detail row already has that specialauthid.
	 */
	public void doMyNew(){
		// Read before the dialog opens; this master row is later set to status 2.
		int masterrow = this.mdemodel.getMasterModel().getTable().getSelectedRow();
		Ngpcs_Special_Authority_Hov hov = new Ngpcs_Special_Authority_Hov();
		DBTableModel dbmodel = hov.showDialog(this.getParentFrame(), "选择特殊授权");
		if (dbmodel == null) {
			return;
		}
		DBTableModel dtlmodel = this.getDBtableModel();
		int[] hovselectedrows = hov.getDlgtable().getSelectedRows();
		DBTableModel queryResult = (DBTableModel) hov.getDlgtable().getModel();
		for(int row=0;row<hovselectedrows.length;row++){
			String specialauthid = queryResult.getItemValue(hovselectedrows[row], "SPECIALAUTHID");
			String specialauthname = queryResult.getItemValue(hovselectedrows[row], "SPECIALAUTHNAME");
			String specialauthopcode = queryResult.getItemValue(hovselectedrows[row], "SPECIALAUTHOPCODE");
			boolean tmpflag = false;
			// Rows appended earlier in this loop are scanned too, so the same id chosen twice is
			// added once.
			for(int dtlrow=0;dtlrow<dtlmodel.getRowCount();dtlrow++){
				String dtlspecialauthid = dtlmodel.getItemValue(dtlrow, "specialauthid");
				if(dtlspecialauthid.equals(specialauthid)){
					tmpflag = true;
					break;
				}
			}
			if (!tmpflag) {
				dtlmodel.appendRow();
				int currentrow = dtlmodel.getRowCount()-1;
				dtlmodel.setItemValue(currentrow, "specialauthid", specialauthid);
				dtlmodel.setItemValue(currentrow, "specialauthname", specialauthname);
				dtlmodel.setItemValue(currentrow, "SPECIALAUTHOPCODE", specialauthopcode);
			}
		}
		DBTableModel masterdbmodel = this.mdemodel.getMasterModel().getDBtableModel();
		masterdbmodel.setdbStatus(masterrow, 2);
		
		this.mdemodel.getMasterModel().tableChanged();
		this.tableChanged();
		
	}
	
	/**
	 * Selected detail rows stay in the model with status 3 rather than being removed; the selected
	 * master row gets status 2.
	 */
	public void doMyDelete(){
		int masterrow = this.mdemodel.getMasterModel().getTable().getSelectedRow();
		int[] selectedrows=this.getTable().getSelectedRows();
		DBTableModel dbmodel = this.getDBtableModel();
		for(int i=0;i<selectedrows.length;i++){
			dbmodel.setdbStatus(selectedrows[i], 3);
		}
		//把主单据表改为修改状态
		DBTableModel masterdbmodel = this.mdemodel.getMasterModel().getDBtableModel();
		masterdbmodel.setdbStatus(masterrow, 2);
		
		this.mdemodel.getMasterModel().tableChanged();
		this.tableChanged();
	}
	@Override
	protected CTable recreateTable(DBTableModel dbmodel) {
		table = super.recreateTable(dbmodel);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		return table;
	}
	
}
