/*
 * Configures a daily goods-level pie-chart model that reads NGPCS_DAY_P_GOODS_GPORDER_V, using
 * gprank as the category and gpmoney as the value. Like the class-level models, it uses a
 * NoButtonToolbar.
 */
package com.callebex.resale.reportsinglesaledaycaky.goodsgrossfivecaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GoodsGrossFiveCaky_ste extends CStePiechartModel {

    public GoodsGrossFiveCaky_ste(CFrame frame) throws HeadlessException {
        // This title literal is identical to the save command string and the frame title.
        super(frame, "单品毛利前五饼形日报");
    }

    public String getTablename() {
        return "NGPCS_DAY_P_GOODS_GPORDER_V";
    }

    @Override
    public String getSaveCommandString() {
        return "单品毛利前五饼形日报";
    }

    protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }

    /**
     * These are the same column names as the class-level margin model; only the view differs.
     */
    protected String getCategoryColname() {
        return "gprank";
    }

    protected String getCategoryTitle() {
        return "排名";
    }

    protected String getValueColname() {
        return "gpmoney";
    }

    protected String getValueTitle() {
        return "销售额";
    }

}
