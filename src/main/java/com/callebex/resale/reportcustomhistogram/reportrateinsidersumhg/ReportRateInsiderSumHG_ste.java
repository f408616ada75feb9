package com.callebex.resale.reportcustomhistogram.reportrateinsidersumhg;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.reportcustomhistogram.reportnuminsidercushg.ReportNumInsiderCusHG_ste;

import java.awt.HeadlessException;

/**
 * 会员额度比例柱形图: the member chart of ReportNumInsiderCusHG_ste over the same view and query, drawing
 * insidermoneyrate per month.
 */
public class ReportRateInsiderSumHG_ste extends ReportNumInsiderCusHG_ste {
    /**
     * Only the title and the drawn column differ from ReportNumInsiderCusHG_ste.
     */
    public ReportRateInsiderSumHG_ste(CFrame frame) throws HeadlessException {
        super(frame);
        title = "会员额度比例柱形图";
    }

    public String getSaveCommandString(){
        return "会员额度比例柱形图";
    }

    /**
     * Must be a column of the view the parent queries; it is drawn per month.
     */
    protected String getValueColname() {
        return "insidermoneyrate";
    }

    protected String getValueTitle() {
        return "会员额度比例";
    }
}
