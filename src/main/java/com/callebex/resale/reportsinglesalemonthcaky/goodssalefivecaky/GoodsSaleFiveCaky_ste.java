/*
 * Sets up a pie chart model over the NGPCS_MONTH_P_GOODS_SAORDER_V view. Categories come from the
 * sarank column, captioned "排名", and values from samoney, captioned "销售额". The default toolbar is
 * replaced by NoButtonToolbar, and the save command string repeats the window title.
 */
package com.callebex.resale.reportsinglesalemonthcaky.goodssalefivecaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * function :单品销售前五饼图（月）
 */

public class GoodsSaleFiveCaky_ste extends CStePiechartModel {

    public GoodsSaleFiveCaky_ste(CFrame frame) throws HeadlessException {
        super(frame, "单品销售前五饼图(月)");
    }

    @Override
	public String getTablename() {
        return "NGPCS_MONTH_P_GOODS_SAORDER_V";
    }

    /**
     * 重写此方法，可以控制工具栏的显示
     */
    @Override
	protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }

	@Override
	public String getSaveCommandString() {
		return "单品销售前五饼图(月)";
	}
	
	@Override
	protected String getCategoryColname() {
		// Categories are keyed by the rank column, not by a goods column, so the chart labels its
		// entries by sales position.
		return "sarank";
	}

	@Override
	protected String getCategoryTitle() {
		return "排名";
	}

	@Override
	protected String getValueColname() {
		return "samoney";
	}

	@Override
	protected String getValueTitle() {
		return "销售额";
	}

}
