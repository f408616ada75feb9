/*
 * Invoice re-issue dialog built on a simple-mode query dialog with three inputs: invoice name,
 * invoice number and invoice date, where the date defaults to today. The constructor creates the
 * condition set before initControl so the controls exist. setParam then copies the three values
 * into a ParamCommand under the keys invno, invdate and invname.
 */
package com.callebex.resale.sale.kpprint;

import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.COtherquerycontrol;
import com.callebex.np.gui.control.CQueryDialog;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 零售发票补开对话框
 */
public class FillInvoiceDialog extends CQueryDialog{
    FillInvoiceQuerycond querycond = null;

    public FillInvoiceDialog(Frame owner, String title,COtherquerycontrol otherquerycontrol)
            throws HeadlessException {
        super(owner, title,otherquerycontrol);
        setSimplemode(true);
        
        querycond = new FillInvoiceQuerycond();
        initControl(querycond);
    }

    /**
     * Relabels the query button, so pressing it means "generate" rather than "search".
     */
    protected String getQuerybuttontext(){
        return "生成(F8)";
    }

    /**
     * Condition lines are keyed by column name; setParam looks them up by the same three names.
     */
    class FillInvoiceQuerycond extends Querycond {
        FillInvoiceQuerycond() {
            Querycondline ql = null;
            DBColumnDisplayInfo col = null;

            col = new DBColumnDisplayInfo("invname", "varchar", "发票名称");
            add(new Querycondline(this, col));

            col = new DBColumnDisplayInfo("invno", "varchar", "发票号");
            add(new Querycondline(this,col));

            col = new DBColumnDisplayInfo("invdate", "date", "发票时间");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String now = df.format(new Date());
            ql = new Querycondline(this,col);
            ((CFormatTextField)ql.getCondEditcomp()).setValue(now);

            add(ql);
        }
    }

    /**
     * The caller must pass a non-null ParamCommand; each value is read from its condition line
     * when this method is called.
     */
    public void setParam(ParamCommand param){
        Querycondline ql = null;
		ql = querycond.getQuerycondline("invno");
		param.addParam("invno", ql.getValue());
		ql = querycond.getQuerycondline("invdate");
		param.addParam("invdate", ql.getValue());
		ql = querycond.getQuerycondline("invname");
		param.addParam("invname", ql.getValue());
    }
}
