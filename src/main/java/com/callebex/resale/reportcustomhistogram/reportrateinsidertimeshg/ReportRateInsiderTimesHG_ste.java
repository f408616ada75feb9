package com.callebex.resale.reportcustomhistogram.reportrateinsidertimeshg;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.reportcustomhistogram.reportnuminsidercushg.ReportNumInsiderCusHG_ste;

import java.awt.HeadlessException;

/**
 * 会员次数比例柱形图: the member chart of ReportNumInsiderCusHG_ste over the same view and query, drawing
 * insidertimesrate per month.
 */
public class ReportRateInsiderTimesHG_ste extends ReportNumInsiderCusHG_ste {
    public ReportRateInsiderTimesHG_ste(CFrame frame) throws HeadlessException {
        super(frame);
        title = "会员次数比例柱形图";
    }

    public String getSaveCommandString(){
        return "会员次数比例柱形图";
    }

    /**
     * Must be a column of the view the parent queries; it is drawn per month.
     */
    protected String getValueColname() {
        return "insidertimesrate";
    }

    protected String getValueTitle() {
        return "会员次数比例";
    }
}
