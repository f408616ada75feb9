/*
 * Lists the current place point's retail sale documents in a master grid, adds three toolbar
 * buttons, and prints receipts for the selected rows. For each selected row, both print routines
 * either hand the document id to the plan printer or fetch seven result sets from the server. They
 * then read printer settings from conf/ngpcs.properties, pick a template file and write the
 * rendered output to the configured port. KpSalePrintdata wraps the fetched models so the print
 * engine can look values up by row and column name. doMyPrint also offers an optional second
 * receipt for flagged documents, while doMyPrintinv uses the _inv templates.
 */
package com.callebex.resale.sale.kpprint;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.env.Configer;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CToolbar;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.resale.sale.kp.ebao.EBaoCustomer;
import com.callebex.resale.sale.kp.print.KpPrintdataIF;
import com.callebex.resale.sale.kp.print.PrintEngine;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Category;

public class SalePrint_master extends CMasterModel {
    /**
     * Written to only by the catch blocks around template rendering; fetch and plan-print failures
     * show a dialog without logging.
     */
    Category logger = Category.getInstance(SalePrint_master.class);

    /**
     * Shared by both print routines; its isPrintFlag() is checked once per selected row to choose
     * between plan printing and the template path.
     */
    SalePrintByPlan printByPlan = new SalePrintByPlan();

    public SalePrint_master(CFrame frame, CMdeModel mdemodel) throws HeadlessException {
        super(frame, "零售总单", mdemodel);
    }

    /**
     * The grid's rows are loaded from this view, filtered by getOtherWheres().
     */
    public String getTablename() {
        return "gresa_sa_doc_v";
    }

    /**
     * Returns null, so this class supplies no save command string.
     */
    public String getSaveCommandString() {
        return null;
    }

    /**
     * The place point id is joined in unquoted, so place point 12 yields " placepointid=12 and
     * exists (...)". The exists clause hides documents that have no line in gresa_sa_lst.
     */
    protected String getOtherWheres() {
        String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
        String wheres = " placepointid=" + placepointid + " and exists (select 1 from gresa_sa_lst where rsaid=gresa_sa_doc_v.rsaid)";
        return wheres;
    }

    /**
     * Each createTButton call is given a label with its mnemonic letter, an action name, a tooltip
     * and a key code, plus mdemodel. The panel it returns is kept for the next call.
     */
    protected JPanel createSecondtoolbar() {
        JPanel jpanel = new JPanel();
        CToolbar toolbar = new CToolbar();
        jpanel.setLayout(new BorderLayout());
        jpanel.add(toolbar);
        jpanel.add(toolbar);
        jpanel = NpbusiDBHelper.createTButton(jpanel, "打印发票(C)", "打印发票", "打印发票", KeyEvent.VK_C, mdemodel);
        jpanel = NpbusiDBHelper.createTButton(jpanel, "导出金穗(E)", "导出金穗", "导出金穗", KeyEvent.VK_E, mdemodel);
        jpanel = NpbusiDBHelper.createTButton(jpanel, "清除导出标志(D)", "清除导出标志", "清除导出标志", KeyEvent.VK_D, mdemodel);

        return jpanel;
    }

    /**
     * Prints one receipt per selected grid row, in selection order; printsumflag selects the
     * "_sum" template variant on the template path.
     */
    protected void doMyPrint(boolean printsumflag) {
        int[] selectedrows = getTable().getSelectedRows();
        for (int i = 0; i < selectedrows.length; i++) {
            // rsaid is the document key passed to the plan printer, the receipt-printer helper and
            // the server query.
            String pkid = getDBtableModel().getItemValue(selectedrows[i], "rsaid");

            if (printByPlan.isPrintFlag()) {
                try {
                    // Flagged documents get two prompts. The first optionally prints the second
                    // receipt type through EBaoCustomer, and the second decides whether the normal
                    // receipt is printed.
                    if (getItemValue(selectedrows[i], "ebao_flag").equals("1")) {
                        // The dialog shows the 1-based grid row, so selected index 3 is shown as
                        // row 4.
                        int answer = JOptionPane.showConfirmDialog(frame, "第" + (selectedrows[i] + 1) + "行单据是否打印亿保小票?", "提示", JOptionPane.OK_CANCEL_OPTION);
                        if (answer == JOptionPane.YES_OPTION) {
                            EBaoCustomer ebao = new EBaoCustomer();
                            ebao.doPrint(pkid, "1");
                        }
                        // Choosing Cancel here skips only this row via continue; the loop goes on
                        // with the next selected row.
                        answer = JOptionPane.showConfirmDialog(frame, "第" + (selectedrows[i] + 1) + "行单据是否打印流水小票?", "提示", JOptionPane.OK_CANCEL_OPTION);
                        if (answer == JOptionPane.YES_OPTION) {
                        } else {
                            continue;
                        }
                    }
                    printByPlan.doPrint(pkid);
                } catch (Exception e) {
                    // Any failure here returns, so rows after the failing one are not printed.
                    errorMessage("打印错误", e.getMessage());
                    return;
                }
            } else {
                //后台取得数据
                ClientRequest req = new ClientRequest();
                // The server is expected to reply with a status string at command 0 starting with
                // "+OK", followed by six data commands. In order these are master, detail, member,
                // place point, payment lines and stored-value card.
                StringCommand strcmd = new StringCommand("ngpcs:退货打印查询会员积分");
                ParamCommand param = new ParamCommand();
                param.addParam("pkid", pkid);
                req.addCommand(strcmd);
                req.addCommand(param);
                DBTableModel masterdbmodel = null;
                DBTableModel detaildbmodel = null;
                DBTableModel insiderdbmodel = null;
                DBTableModel placedbmodel = null;
                DBTableModel rsalstdbmodel = null;
                DBTableModel svmodel = null;
                try {
                    ServerResponse resp = SendHelper.sendRequest(req);
                    StringCommand respcmd = (StringCommand) resp.commandAt(0);
                    if (!respcmd.getString().startsWith("+OK")) {
                        throw new Exception(respcmd.getString());
                    }else{
                        masterdbmodel = ((DataCommand) resp.commandAt(1)).getDbmodel();
                        detaildbmodel = ((DataCommand) resp.commandAt(2)).getDbmodel();
                        insiderdbmodel = ((DataCommand) resp.commandAt(3)).getDbmodel();
                        placedbmodel = ((DataCommand) resp.commandAt(4)).getDbmodel();
                        rsalstdbmodel = ((DataCommand) resp.commandAt(5)).getDbmodel();
                        svmodel = ((DataCommand) resp.commandAt(6)).getDbmodel();
                    }
                } catch (Exception e) {
                    // A failed request or a non-"+OK" status ends the whole loop, not just this
                    // row.
                    errorMessage("错误", e.getMessage());
                    return;
                }

                //组织数据KpPrintdata，调用程序打印。
                Configer conf = new Configer(new File("conf/ngpcs.properties"));

                String printdevice = (String) conf.get("printdevice");
                // A missing printdevice or printport ends the loop with no message shown.
                if (printdevice == null || printdevice.length() == 0) {
                    return;
                }
                String printport = (String) conf.get("printport");
                if (printport == null || printport.length() == 0) {
                    return;
                }

                PrintEngine engine = new PrintEngine();
                FileOutputStream fout = null;
                // The cast requires mdemodel to be a SalePrint_mde. The device name selects the
                // table of command names and control characters that getPrintcontrol searches.
                DBTableModel printmodel = ((SalePrint_mde) mdemodel).getPrintCmdModel(printdevice);

                // Argument order matters: the place point model comes before the print command
                // model, unlike the field order in KpSalePrintdata.
                KpSalePrintdata printdata = new KpSalePrintdata(masterdbmodel, detaildbmodel, insiderdbmodel, placedbmodel, printmodel, rsalstdbmodel);

                // Replaces the empty default card model, so getSVCardCount reflects the server's
                // result.
                printdata.setSVCard(svmodel);

                try {
                    // Same prompts as the plan path, but taken after the data is fetched. A
                    // continue here still runs the finally block, where fout is null.
                    if (getItemValue(selectedrows[i], "ebao_flag").equals("1")) {
                        int answer = JOptionPane.showConfirmDialog(frame, "第" + (selectedrows[i] + 1) + "行单据是否打印亿保小票?", "提示", JOptionPane.OK_CANCEL_OPTION);
                        if (answer == JOptionPane.YES_OPTION) {
                            EBaoCustomer ebao = new EBaoCustomer();
                            ebao.doPrint(pkid, "1");
                        }
                        answer = JOptionPane.showConfirmDialog(frame, "第" + (selectedrows[i] + 1) + "行单据是否打印流水小票?", "提示", JOptionPane.OK_CANCEL_OPTION);
                        if (answer == JOptionPane.YES_OPTION) {
                        } else {
                            continue;
                        }
                    }

                    // A missing printstyle shows an error dialog and returns, so later rows are
                    // not printed.
                    String printstyle = (String) conf.get("printstyle");
                    if (printstyle == null || printstyle.length() == 0) {
                        JOptionPane.showMessageDialog(null, "conf/ngpcs.properties中没有定义打印样式printstyle", "失败", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    File vmfile = null;
                    // With printstyle "a" this opens conf/printstyle_a_sum.vm, or
                    // conf/printstyle_a.vm when printsumflag is false.
                    if (printsumflag) {
                        vmfile = new File("conf/printstyle_" + printstyle + "_sum.vm");
                    } else {
                        vmfile = new File("conf/printstyle_" + printstyle + ".vm");
                    }
                    // printport is opened as a file path and truncated on each row. The finally
                    // block closes it and ignores close errors.
                    fout = new FileOutputStream(new File(printport));
                    engine.doPrint(vmfile, printdata, fout);
                } catch (Exception e) {
                    // Rendering errors are logged and shown, but the loop continues with the next
                    // selected row, unlike the fetch errors above.
                    logger.error("ERROR", e);
                    e.printStackTrace();
                    errorMessage("错误", e.getMessage());
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException ee) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Same flow as doMyPrint without the receipt prompts; the template path selects the invoice
     * templates instead of the receipt ones.
     */
    protected void doMyPrintinv(boolean printsumflag) {
        int[] selectedrows = getTable().getSelectedRows();
        for (int i = 0; i < selectedrows.length; i++) {
            String pkid = getDBtableModel().getItemValue(selectedrows[i], "rsaid");

            if (printByPlan.isPrintFlag()) {
                try {
                    printByPlan.doPrint(pkid);
                } catch (Exception e) {
                    // As in doMyPrint, the first plan-print failure ends the loop for all
                    // remaining rows.
                    errorMessage("打印错误", e.getMessage());
                    return;
                }
            } else {
                //后台取得数据
                ClientRequest req = new ClientRequest();
                StringCommand strcmd = new StringCommand("ngpcs:退货打印查询会员积分");
                ParamCommand param = new ParamCommand();
                param.addParam("pkid", pkid);
                req.addCommand(strcmd);
                req.addCommand(param);
                DBTableModel masterdbmodel = null;
                DBTableModel detaildbmodel = null;
                DBTableModel insiderdbmodel = null;
                DBTableModel placedbmodel = null;
                DBTableModel rsalstdbmodel = null;
                DBTableModel svmodel = null;
                try {
                    ServerResponse resp = SendHelper.sendRequest(req);
                    StringCommand respcmd = (StringCommand) resp.commandAt(0);
                    if (!respcmd.getString().startsWith("+OK")) {
                        throw new Exception(respcmd.getString());
                    }else{
                        masterdbmodel = ((DataCommand) resp.commandAt(1)).getDbmodel();
                        detaildbmodel = ((DataCommand) resp.commandAt(2)).getDbmodel();
                        insiderdbmodel = ((DataCommand) resp.commandAt(3)).getDbmodel();
                        placedbmodel = ((DataCommand) resp.commandAt(4)).getDbmodel();
                        rsalstdbmodel = ((DataCommand) resp.commandAt(5)).getDbmodel();
                        svmodel = ((DataCommand) resp.commandAt(6)).getDbmodel();
                    }
                } catch (Exception e) {
                    errorMessage("错误", e.getMessage());
                    return;
                }

                //组织数据KpPrintdata，调用程序打印。
                Configer conf = new Configer(new File("conf/ngpcs.properties"));

                String printdevice = (String) conf.get("printdevice");
                if (printdevice == null || printdevice.length() == 0) {
                    return;
                }
                String printport = (String) conf.get("printport");
                if (printport == null || printport.length() == 0) {
                    return;
                }

                PrintEngine engine = new PrintEngine();
                FileOutputStream fout = null;
                DBTableModel printmodel = ((SalePrint_mde) mdemodel).getPrintCmdModel(printdevice);

                KpSalePrintdata printdata = new KpSalePrintdata(masterdbmodel, detaildbmodel, insiderdbmodel, placedbmodel, printmodel, rsalstdbmodel);

                printdata.setSVCard(svmodel);

                try {
                    String printstyle = (String) conf.get("printstyle");
                    if (printstyle == null || printstyle.length() == 0) {
                        JOptionPane.showMessageDialog(null, "conf/ngpcs.properties中没有定义打印样式printstyle", "失败", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    File vmfile = null;
                    if (printsumflag) {
                        // With printstyle "a" this opens conf/printstyle_a_inv_sum.vm, or
                        // conf/printstyle_a_inv.vm without the sum flag.
                        vmfile = new File("conf/printstyle_" + printstyle + "_inv_sum.vm");
                    } else {
                        vmfile = new File("conf/printstyle_" + printstyle + "_inv.vm");
                    }
                    // Each row reopens and overwrites the port file; the stream is closed in
                    // finally.
                    fout = new FileOutputStream(new File(printport));
                    engine.doPrint(vmfile, printdata, fout);
                } catch (Exception e) {
                    // Logged and reported, then the next selected row is tried.
                    logger.error("ERROR", e);
                    e.printStackTrace();
                    errorMessage("错误", e.getMessage());
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException ee) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Adapts the server's result sets to the KpPrintdataIF lookups. Master, place point and member
     * values come from row 0, while detail, payment and card values use the caller's row.
     */
    class KpSalePrintdata implements KpPrintdataIF {
        DBTableModel masterdbmodel = null;
        DBTableModel detaildbmodel = null;
        DBTableModel insiderdbmodel = null;
        DBTableModel printdbmodel = null;
        DBTableModel placepointmodel = null;
        DBTableModel rsalstdbmodel = null;
        /**
         * Starts as an empty model, so card count is zero until setSVCard supplies the server's
         * rows.
         */
        private DBTableModel svcard = new DBTableModel();

        public KpSalePrintdata(DBTableModel masterdbmodel, DBTableModel detaildbmodel, DBTableModel insiderdbmodel, DBTableModel placemodel, DBTableModel printdbmodel, DBTableModel rsalstdbmodel) {
            this.masterdbmodel = masterdbmodel;
            this.detaildbmodel = detaildbmodel;
            this.insiderdbmodel = insiderdbmodel;
            this.placepointmodel = placemodel;
            this.printdbmodel = printdbmodel;
            this.rsalstdbmodel = rsalstdbmodel;
        }

        public void setSVCard(DBTableModel model) {
            this.svcard = model;
        }

        /**
         * The number of payment lines the template iterates over with getCashlistItemValue.
         */
        public int getCashlistCount() {
            return rsalstdbmodel.getRowCount();
        }

        public String getCashlistItemValue(int row, String colname) {
            // An empty column name returns realmoney from the master model, at the row index the
            // caller passed.
            if (colname.equals("")) {
                return masterdbmodel.getItemValue(row, "realmoney");
            }
            if (colname.equalsIgnoreCase("type")) {
                return rsalstdbmodel.getItemValue(row, "type");
            }
            if (colname.equalsIgnoreCase("typeid")) {
                return rsalstdbmodel.getItemValue(row, "typeid");
            }
            if (colname.equalsIgnoreCase("money")) {
                return rsalstdbmodel.getItemValue(row, "money");
            }
            if (colname.equalsIgnoreCase("remainmoney")) {
                return rsalstdbmodel.getItemValue(row, "remainmoney");
            }
            // Any other column name yields null rather than a value from rsalstdbmodel.
            return null;
        }

        public int getDetailCount() {
            return detaildbmodel.getRowCount();
        }

        public String getDetailItemValue(int row, String colname) {
            String tmpyhmoney;
            // Sums three detail amounts with DecimalHelper.add, passing 2 each time. For example,
            // 1.50 + 2.00 + 0.25 gives 3.75.
            if (colname.equalsIgnoreCase("allrate")) {
                String manualmoney = detaildbmodel.getItemValue(row, "MANUALMONEY");
                String mainmoney = detaildbmodel.getItemValue(row, "MAINMANUALMONEY");
                String marketmoney = detaildbmodel.getItemValue(row, "MAINMARKETMONEY");
                String allrate = DecimalHelper.add(manualmoney, mainmoney, 2);
                allrate = DecimalHelper.add(allrate, marketmoney, 2);
                return allrate;
            }
            // Returns the larger of dtl_discount and tmpyhmoney. For example, 5 against 8 returns
            // 8, while equal values return dtl_discount.
            if (colname.equalsIgnoreCase("dtl_discount")) {
                String dtl_discount = detaildbmodel.getItemValue(row, "dtl_discount");
                 tmpyhmoney = detaildbmodel.getItemValue(row, "tmpyhmoney");
                if(DecimalHelper.comparaDecimal(dtl_discount,tmpyhmoney)<0){
                  return  tmpyhmoney;
                 }

                return detaildbmodel.getItemValue(row, "dtl_discount");
            }
            // Uses the same comparison as dtl_discount, so when tmpyhmoney is larger the line
            // shows tmptotal. This keeps the printed total consistent with the discount shown.
            if (colname.equalsIgnoreCase("total_line")) {
                String dtl_discount = detaildbmodel.getItemValue(row, "dtl_discount");
                tmpyhmoney = detaildbmodel.getItemValue(row, "tmpyhmoney");
                String tmptotal=detaildbmodel.getItemValue(row,"tmptotal");
                if(DecimalHelper.comparaDecimal(dtl_discount,tmpyhmoney)<0){
                  return  tmptotal;
                 }
                 return detaildbmodel.getItemValue(row, "total_line");

            }
            // All other columns are read straight from the detail model.
            return detaildbmodel.getItemValue(row, colname);
        }

        public String getMasterItemValue(String colname) {
            // Master-level values are always read from the first row of their model.
            int row = 0;
            if (colname.equalsIgnoreCase("allpoints")) {
                // The member fields return an empty string when the sale has no member row,
                // instead of reading row 0 of an empty model.
                if (insiderdbmodel.getRowCount() == 0) {
                    return "";
                }
                return insiderdbmodel.getItemValue(row, "addintegral");
            } else if (colname.equalsIgnoreCase("currentpoints")) {
                if (insiderdbmodel.getRowCount() == 0) {
                    return "";
                }
                return insiderdbmodel.getItemValue(row, "integral");
            } else if (colname.equalsIgnoreCase("insidercardno")) {
                if (insiderdbmodel.getRowCount() == 0) {
                    return "";
                }
                return insiderdbmodel.getItemValue(row, "insidercardno");
            } else if (colname.equalsIgnoreCase("placepointname")) {
                // Place point fields are read from row 0 without a row-count check.
                return placepointmodel.getItemValue(row, "placepointname");
            } else if (colname.equalsIgnoreCase("tel")) {
                return placepointmodel.getItemValue(row, "tel");
            } else if (colname.equalsIgnoreCase("address")) {
                return placepointmodel.getItemValue(row, "address");
            } else if (colname.equalsIgnoreCase("thispoints")) {
                // Points earned by this sale come from the master row, not the member model.
                return masterdbmodel.getItemValue(row, "thisintegral");
            } else if (colname.equalsIgnoreCase("rsadocid")) {
                //小票条码
                return masterdbmodel.getItemValue(row, "rsaid");
            } else if (colname.equalsIgnoreCase("clerkername")) {
                //取用户名
                if (detaildbmodel.getRowCount() <= 0) {
                    // The clerk name and id come from the first detail line; they are empty when
                    // there are no lines.
                    return "";
                }
                String clerkername = detaildbmodel.getItemValue(0, "employeename");
                return clerkername;
            } else if (colname.equalsIgnoreCase("clerkerid")) {
                //取用户配号
                if (detaildbmodel.getRowCount() <= 0) {
                    return "";
                }
                String clerkername = detaildbmodel.getItemValue(0, "clerkerid");
                return clerkername;
            } else if (colname.equalsIgnoreCase("bagid")) {
                masterdbmodel.getItemValue(row, "prescribeid");
            }
            // Column names not matched above fall through to the master model's first row.
            return masterdbmodel.getItemValue(row, colname);

        }

        /**
         * Scans the device's command table case-insensitively and returns the first matching
         * control string. An unmatched command returns a fixed prefix followed by the command
         * name, so the miss shows up in the printout.
         */
        public String getPrintcontrol(String command) {
            for (int row = 0; row < printdbmodel.getRowCount(); row++) {
                String s = printdbmodel.getItemValue(row, "command");
                if (command.equalsIgnoreCase(s)) {
                    return printdbmodel.getItemValue(row, "controlchar");
                }
            }
            return "不明控制" + command;
        }

        /**
         * Counts stored-value card rows; without setSVCard this is the empty default model's
         * count.
         */
        public int getSVCardCount() {
            return svcard.getRowCount();
        }

        /**
         * Card columns are passed straight through to the server's card model.
         */
        public String getSVCardItemValue(int row, String colname) {
            return svcard.getItemValue(row, colname);
        }
    }
}
