/*
 * Drives the master grid of retail-return documents: it limits rows to the current user's place
 * point with rsatype 2, lets only rows with db status 1 be modified or deleted, gates new
 * documents on a special authority, and prints saved documents. The authority and print-control
 * models it reads are filled by KpReturn_mde.initAuth and are null until that call succeeds.
 * Printing fetches each selected document's master, detail, member, place-point and stored-value
 * data from the server, wraps them in KpReturnPrintdata and renders a template straight to the
 * configured printer port.
 */
package com.callebex.resale.gsp.kpreturn;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.env.Configer;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.print.KpPrintdataIF;
import com.callebex.resale.sale.kp.print.PrintEngine;
import com.callebex.resale.sale.specialhelper.CreateUserInfoDlg;
import com.callebex.resale.sale.specialhelper.SpecialAuthHelper;

import java.awt.HeadlessException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class KpReturn_master extends CMasterModel {
    Category logger = Category.getInstance(KpReturn_master.class);

    public KpReturn_master(CFrame dlg, CMdeModel mdemodel) throws HeadlessException {
        super(dlg, "零售退货总单", mdemodel);
    }

    public String getTablename() {
        return "GRESA_SA_DOC_V";
    }

    protected CStetoolbar createToolbar() {
        return new KpMainToolbar(mdemodel);
    }

    /**
     * 该表格保存时发送服务命令的字串
     */
    public String getSaveCommandString() {
        // Returns null so the master grid supplies no save command of its own; the document-level
        // command comes from KpReturn_mde.getSaveCommandString.
        return null;
    }

    protected String getOtherWheres() {
        //获得当前登陆人员的岗位点ID
        String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
        // The place point id is concatenated unquoted, so a user at place point 15 yields "
        // placepointid = 15 and rsatype = 2".
        String wheres = " placepointid = " + placepointid + " and rsatype = 2";
        return wheres;
    }

    protected int on_beforemodify(int row) {
        // Rows with any other db status get -1 and never reach the base check, so the edit is
        // refused.
        if (getdbStatus(row) == 1) {
            return super.on_beforemodify(row);
        }
        return -1;
    }

    protected int on_beforedel(int row) {
        // Same status rule as on_beforemodify: a status other than 1 returns -1 and the delete is
        // refused.
        if (getdbStatus(row) == 1) {
            return super.on_beforedel(row);
        }
        return -1;
    }

    /**
     * 验证是否有该操作的权限，
     * 无该权限时询问是否由其授权可执行
     */
    protected int on_beforeNew() {
        // String flag that becomes "docanrun" only when the loaded authority list contains the
        // fill-in authority.
        String canrunflag = "notcanrun";
        DBTableModel authdbmodel = ((KpReturn_mde) mdemodel).getAuthModel();
        // Linear scan of the authority model; the first matching name ends it, and an empty model
        // leaves the flag at "notcanrun".
        for (int row = 0; row < authdbmodel.getRowCount(); row++) {
            String tmpauth = authdbmodel.getItemValue(row, "specialauthname");
            if (tmpauth.equals("零售退货填写")) {
                canrunflag = "docanrun";
                break;
            }
        }
        //最高权限用户允许执行操作
        String userid = ClientUserManager.getCurrentUser().getUserid();
        // This check runs after the scan and returns 0 whatever the flag is, so user id "0" never
        // sees the prompt.
        if (userid.equals("0")) {
            return 0;
        }
        if (canrunflag.equals("notcanrun")) {
            JOptionPane.showMessageDialog(null
                                          , "当前登陆人员没有零售退货勾兑原单的权限，请输入授权用户信息"
                                          , "提示"
                                          , JOptionPane.PLAIN_MESSAGE);
            // Another user can vouch. Their employee id and password are checked against the same
            // authority, and cancelling returns -1.
            CreateUserInfoDlg dlg = new CreateUserInfoDlg(null, "授权用户信息");
            dlg.pack();
            dlg.setVisible(true);
            if (!dlg.isConfirm()) {
                return -1;
            }
            String password = dlg.getPassword();
            String employeeid = dlg.getEmployeeid();

            try {
                // Any exception from the check, such as a wrong password or a missing authority,
                // shows its message and returns -1 so no new row is created.
                SpecialAuthHelper.checkPassword(employeeid, password,
                        "零售退货填写");
            } catch (Exception e) {
                errorMessage("错误", e.getMessage());
                return -1;
            }
        }
        return 0;
    }

    protected void doMyPrint() {
        // Printing reads the server's copy of each document, so any unsaved change stops the whole
        // print run.
        if (getModifiedDbmodel().getRowCount() > 0) {
            errorMessage("错误", "请先保存单据!");
            return;
        }
        // Each selected row is printed in turn, using its rsaid as the key for the server query.
        int[] selectedrows = this.getTable().getSelectedRows();
        for (int i = 0; i < selectedrows.length; i++) {
            String pkid = getDBtableModel().getItemValue(selectedrows[i],
                    "rsaid");
            //获取数据
            ClientRequest req = new ClientRequest();
            StringCommand strcmd = new StringCommand(
                    "ngpcs:退货打印查询会员积分");
            ParamCommand param = new ParamCommand();
            param.addParam("pkid", pkid);
            req.addCommand(strcmd);
            req.addCommand(param);
            DBTableModel masterdbmodel = null;
            DBTableModel detaildbmodel = null;
            DBTableModel insiderdbmodel = null;
            DBTableModel placedbmodel = null;
            DBTableModel svmodel = null;
            try {
                // A reply starting with "+OK" carries the master at position 1, detail at 2,
                // member data at 3, place point at 4 and stored-value cards at 6.
                ServerResponse resp = SendHelper.sendRequest(req);
                StringCommand respcmd = (StringCommand) resp.commandAt(0);
                if (respcmd.getString().startsWith("+OK")) {

                    DataCommand datacmd = (DataCommand) resp.commandAt(1);
                    masterdbmodel = datacmd.getDbmodel();
                    datacmd = (DataCommand) resp.commandAt(2);
                    detaildbmodel = datacmd.getDbmodel();
                    datacmd = (DataCommand) resp.commandAt(3);
                    insiderdbmodel = datacmd.getDbmodel();
                    datacmd = (DataCommand) resp.commandAt(4);
                    placedbmodel = datacmd.getDbmodel();
                    datacmd = (DataCommand) resp.commandAt(6);
                    svmodel = datacmd.getDbmodel();
                } else {
                    // The non-OK reply text becomes the exception message. The return in the catch
                    // ends the loop, so later selected rows are not printed.
                    throw new Exception(respcmd.getString());
                }
            } catch (Exception e) {
                errorMessage("错误", e.getMessage());
                return;
            }
            // 获取可用的打印端口
            Configer conf = new Configer(
                    new File("conf/ngpcs.properties"));
            String printdevice = (String)conf.get("printdevice");
            if (printdevice == null || printdevice.length() == 0) {
                return;
            }
            String printport = (String)conf.get("printport");
            if (printport == null ||
                printport.length() == 0) {
                return;
            }
            // 加载打印器
            PrintEngine engine = new PrintEngine();
            FileOutputStream fout = null;
            // Control codes come from the model loaded in initAuth;
            // KpReturnPrintdata.getPrintcontrol looks commands up in it.
            DBTableModel printmodel = ((KpReturn_mde) mdemodel).
                                      getPrintCmdModel();
            KpReturnPrintdata printdata = new KpReturnPrintdata(masterdbmodel,
                    detaildbmodel
                    , insiderdbmodel
                    , placedbmodel
                    , printmodel);
            printdata.setSVCard(svmodel);
            // 发送打印命令
            try {
                File vmfile = new
                              File("conf/printstyle_kpreturn.vm");
                // The port value is opened as a file path, so the rendered template is written
                // straight to the device.
                fout = new FileOutputStream(new File(printport));
                engine.doPrint(vmfile, printdata, fout);
            } catch (Exception e) {
                // A print failure is only reported, and the loop goes on to the next row. The
                // finally block still closes the stream and ignores close errors.
                logger.error("ERROR", e);
                e.printStackTrace();
                errorMessage("错误", e.getMessage());
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException ex) {

                    }
                }
            }
        }
    }

    /**
     * Adapter that exposes the fetched models through KpPrintdataIF to the template engine; every
     * master-level value is read from row 0.
     */
    class KpReturnPrintdata implements KpPrintdataIF {

        DBTableModel masterdbmodel = null;
        DBTableModel detaildbmodel = null;
        DBTableModel insiderdbmodel = null;
        DBTableModel printdbmodel = null;
        DBTableModel placepointmodel = null;
        /**
         * Starts as an empty model so getSVCardCount returns 0 until setSVCard is called.
         */
        private DBTableModel svcard = new DBTableModel();
        public KpReturnPrintdata(DBTableModel masterdbmodel
                                   , DBTableModel detaildbmodel
                                   , DBTableModel insiderdbmodel
                                   , DBTableModel placemodel
                                   , DBTableModel printdbmodel) {
            this.masterdbmodel = masterdbmodel;
            this.detaildbmodel = detaildbmodel;
            this.insiderdbmodel = insiderdbmodel;
            this.placepointmodel = placemodel;
            this.printdbmodel = printdbmodel;
        }
        public void setSVCard(DBTableModel m){
            svcard = m;
        }
        public int getCashlistCount() {
            // The cash list always has exactly one line.
            return 1;
        }

        public String getCashlistItemValue(int row, String colname) {
            // Only an empty column name returns the row's realmoney from the master model; every
            // other name returns null.
            if (colname.equals("")) {
                return masterdbmodel.getItemValue(row, "realmoney");
            } else {
                return null;
            }
        }

        public int getDetailCount() {
            return detaildbmodel.getRowCount();
        }

        public String getDetailItemValue(int row, String colname) {
            return detaildbmodel.getItemValue(row, colname);
        }

        public String getMasterItemValue(String colname) {
            // A few names are redirected to other models, all at row 0. For example,
            // "currentpoints" returns the member model's integral and "tel" returns the place
            // point's tel. Any other name is looked up in the master model.
            int row = 0;
            if (colname.equalsIgnoreCase("allpoints")) {
                return insiderdbmodel.getItemValue(row, "addintegral");
            } else if (colname.equalsIgnoreCase("currentpoints")) {
                return insiderdbmodel.getItemValue(row, "integral");
            } else if (colname.equalsIgnoreCase("insidercardno")) {
                return insiderdbmodel.getItemValue(row, "insidercardno");
            } else if (colname.equalsIgnoreCase("placepointname")) {
                return placepointmodel.getItemValue(row,"placepointname");
            } else if (colname.equalsIgnoreCase("tel")) {
                return placepointmodel.getItemValue(row,"tel");
            } else if (colname.equalsIgnoreCase("thispoints")) {
                return masterdbmodel.getItemValue(row, "thisintegral");
            }
            return masterdbmodel.getItemValue(row, colname);
        }

        public String getPrintcontrol(String command) {
            // Case-insensitive lookup where the first match wins. An unknown command returns the
            // marker text followed by the command, so it shows up in the printout instead of
            // failing.
            for (int row = 0; row < printdbmodel.getRowCount(); row++) {
                String s = printdbmodel.getItemValue(row, "command");
                if (command.equalsIgnoreCase(s)) {
                    return printdbmodel.getItemValue(row, "controlchar");
                }
            }
            return "不明控制" + command;
        }
        public int getSVCardCount(){
            return svcard.getRowCount();
        }
        public String getSVCardItemValue(int row,String colname){
            return svcard.getItemValue(row,colname);
        }
    }
}
