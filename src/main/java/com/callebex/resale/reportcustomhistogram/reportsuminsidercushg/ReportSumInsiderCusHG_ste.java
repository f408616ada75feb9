package com.callebex.resale.reportcustomhistogram.reportsuminsidercushg;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.reportcustomhistogram.reportnuminsidercushg.ReportNumInsiderCusHG_ste;

import java.awt.HeadlessException;

/**
 * 会员客单额柱形图: the member chart of ReportNumInsiderCusHG_ste over the same view and query, drawing
 * insideravgmoney per month.
 */
public class ReportSumInsiderCusHG_ste extends ReportNumInsiderCusHG_ste {
    /**
     * Only the title and the drawn column differ from ReportNumInsiderCusHG_ste.
     */
    public ReportSumInsiderCusHG_ste(CFrame frame) throws HeadlessException {
        super(frame);
        title = "会员客单额柱形图";
    }

    public String getSaveCommandString(){
        return "会员客单额柱形图";
    }

    /**
     * Must be a column of the view the parent queries; it is drawn per month.
     */
    protected String getValueColname() {
        return "insideravgmoney";
    }

    protected String getValueTitle() {
        return "会员客单额";
    }
}
