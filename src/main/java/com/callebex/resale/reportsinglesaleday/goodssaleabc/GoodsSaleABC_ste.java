/*
 * Configures a CQueryStemodel over the view NGPCS_DAY_P_GOODS_SAABC_V. The constructor hands the
 * frame and title to the parent and turns on table editing, and the overrides supply the view
 * name, the save command label and a toolbar that shows no buttons.
 */
package com.callebex.resale.reportsinglesaleday.goodssaleabc;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GoodsSaleABC_ste extends CQueryStemodel {
    public GoodsSaleABC_ste(CFrame frame) throws HeadlessException {
        super(frame, "单品销售ABC日报");
        setTableeditable(true);
    }
    
    
    /**
     * @inheritDoc
     */
    public String getTablename(){
    	return "NGPCS_DAY_P_GOODS_SAABC_V";
    }

    
  
    /**
     * 自定义保存按钮标题
     */
    @Override
    public String getSaveCommandString(){
        return "单品销售ABC";
    }
    

    
    /**
     * 覆盖按钮栏，不显示按钮。
     * @see com.callebex.np.gui.ste.CQueryStemodel#createToolbar()
     */
    public CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }
}
