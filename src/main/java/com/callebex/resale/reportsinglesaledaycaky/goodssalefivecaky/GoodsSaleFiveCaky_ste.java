/*
 * Configures a daily goods-level pie-chart model on NGPCS_DAY_P_GOODS_SAORDER_V, taking sarank as
 * the category and samoney as the value. It replaces the toolbar with a NoButtonToolbar.
 */
package com.callebex.resale.reportsinglesaledaycaky.goodssalefivecaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GoodsSaleFiveCaky_ste extends CStePiechartModel {

    public GoodsSaleFiveCaky_ste(CFrame frame) throws HeadlessException {
        // The identical literal also appears in getSaveCommandString and in the frame constructor.
        super(frame, "单品销售前五饼图(日)");
    }

    public String getTablename() {
        return "NGPCS_DAY_P_GOODS_SAORDER_V";
    }

    @Override
    public String getSaveCommandString() {
        return "单品销售前五饼图(日)";
    }

    protected CStetoolbar createToolbar(){
        return new NoButtonToolbar(this);
    }

    /**
     * The columns match the class-level sales model; only the source view differs.
     */
    protected String getCategoryColname() {
        return "sarank";
    }

    protected String getCategoryTitle() {
        return "排名";
    }

    protected String getValueColname() {
        return "samoney";
    }

    protected String getValueTitle() {
        return "销售额";
    }
}
