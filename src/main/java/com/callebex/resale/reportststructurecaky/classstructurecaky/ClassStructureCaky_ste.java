package com.callebex.resale.reportststructurecaky.classstructurecaky;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * Pie chart over the category view, with one slice per varietyname sized by resalemoney.
 */
public class ClassStructureCaky_ste extends CStePiechartModel {

    public ClassStructureCaky_ste (CFrame frame) throws HeadlessException {
        super(frame, "品类结构饼图");
    }
    
    public String getTablename() {
        return "NGPCS_STQTY_P_DESC_V";
    }
    
    public String getSaveCommandString() {
        return "品类结构饼图";
    }
    
    protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }
    
    /**
     * Queries the current user's place point, as the grid report does.
     */
    public void doQuery(){
		doRetrieve(" placepointid = " + ClientUserManager.getCurrentUser().getPlacepointid());
	}
	
	/**
	 * This column and the value column must exist in the view, or the chart has nothing to group
	 * or size.
	 */
	protected String getCategoryColname() {
		return "varietyname";
	}

	protected String getCategoryTitle() {
		return "品类";
	}

	protected String getValueColname() {
		return "resalemoney";
	}

	protected String getValueTitle() {
		return "品类对应金额";
	}
    
}
