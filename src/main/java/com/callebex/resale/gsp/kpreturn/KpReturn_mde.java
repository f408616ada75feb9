/*
 * Coordinates the retail-return document screen, pairing KpReturn_master and KpReturn_detail
 * linked on RSAID and saving through one server command. initAuth asks the server for the
 * special-authority model, the lot mode and the printer control-code model, which this class and
 * the master read later. The query action checks authority and lets the user pick an original sale
 * and its lines in QuerySaDocHov. It copies them into a new unsaved master row and new detail
 * rows, recalculates totals, and finally shows how the original sale was paid.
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
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.specialhelper.CreateUserInfoDlg;
import com.callebex.resale.sale.specialhelper.SpecialAuthHelper;

import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class KpReturn_mde extends CMdeModel {
    Category logger = Category.getInstance(KpReturn_mde.class);
    //页面打开后得到的数据
    DBTableModel authdbmodel = null;
    DBTableModel printdbmodel = null;
    public final static String LOT_MODE_EXACT="1";
    public final static String LOT_MODE_DIM="0";
    /**
     * Starts empty and is replaced by the server's "lotmode" parameter in initAuth; the two
     * constants above are its expected values.
     */
    String lotmode="";//0：模糊(DIM) 1：精确(exact)
    public KpReturn_mde(CFrame dlg, String title) {
        super(dlg, title);
    }

    protected CMasterModel createMastermodel() {
        return new KpReturn_master(frame, this);
    }

    protected CDetailModel createDetailmodel() {
        return new KpReturn_detail(frame, this);
    }

    public String getMasterRelatecolname() {
        return "RSAID";
    }

    public String getDetailRelatecolname() {
        return "RSAID";
    }

    public String getSaveCommandString() {
        return "ngpcs:保存零售退货";
    }

    protected int on_actionPerformed(String command) {
        // The query command is fully handled here and returns 0 without calling the base. The
        // print command prints and then still falls through to the base handler.
        if (command.equals("零售开票退货查询零售单据")) {
            showQueryKpDialog();
            return 0;
        } else if (command.equals("零售开票退货打印")) {
            ((KpReturn_master) getMasterModel()).doMyPrint();
        }
        return super.on_actionPerformed(command);
    }

    public void initAuth() {
        ClientRequest req = new ClientRequest();
        StringCommand strcmd = new StringCommand("ngpcs:零售退货验证勾兑原单权限");

        Configer conf = new Configer(
                             new java.io.File(
                                     "conf/ngpcs.properties"));
        // The device name is taken from the same config file used for printing and is sent as is,
        // even when the key is absent.
        String devicename = (String) conf.get("printdevice");


        ParamCommand devicenamecmd = new ParamCommand();
        req.addCommand(strcmd);
        devicenamecmd.addParam("devicename", devicename);
        req.addCommand(devicenamecmd);
        req.addCommand(devicenamecmd);
        try {
            ServerResponse resp = SendHelper.sendRequest(req);
            StringCommand svrcmd = (StringCommand) resp.commandAt(0);
            if (svrcmd.getString().startsWith("+OK")) {
               /*返回参数说明：
                1）特殊权限模型
                2）参数"lotmode"值：LOT_MODE_EXACT="1"时表示精确模式。
                LOT_MODE_DIM="0"时表示模糊模式
                3）打印控制命令模型
                */
                DataCommand datacmd = (DataCommand) resp.commandAt(1);
                DBTableModel dbmodel = datacmd.getDbmodel();
                this.authdbmodel = dbmodel;
                ParamCommand cmd = (ParamCommand) resp.commandAt(2);
                String tmplotmode = cmd.getValue("lotmode");
                lotmode = tmplotmode;
                DataCommand printdatacmd=(DataCommand) resp.commandAt(3);
                this.printdbmodel=printdatacmd.getDbmodel();
            } else {
                // When the reply is not "+OK", the catch below reports it. The three fields keep
                // their earlier values, which are null on a first call.
                throw new Exception(svrcmd.getString());
            }
        } catch (Exception e) {
           e.printStackTrace();
           logger.error("错误", e);
           errorMessage("错误", e.getMessage());
           return;
        }
    }

    public DBTableModel getAuthModel() {
        return this.authdbmodel;
    }
    public DBTableModel getPrintCmdModel(){
        return this.printdbmodel;
    }

    public void showQueryKpDialog() {
        //如果没有权限则提示输入用户名密码
        String canrunflag = "notcanrun";
        // Same scan as in the master, but for the original-sale matching authority.
        for (int row = 0; row < authdbmodel.getRowCount(); row++) {
            String tmpauth = authdbmodel.getItemValue(row, "specialauthname");
            if (tmpauth.equals("零售退货勾兑原单")) {
                canrunflag = "docanrun";
                break;
            }
        }
        //最高权限用户允许执行操作
        String userid = ClientUserManager.getCurrentUser().getUserid();
        // Here the superuser only sets the flag, so execution still continues to the query dialog
        // below.
        if (userid.equals("0")) {
            canrunflag = "docanrun";
        }

        if (canrunflag.equals("notcanrun")) {
            JOptionPane.showMessageDialog(null
                                          , "当前登陆人员没有零售退货勾兑原单的权限，请输入授权用户信息"
                                          , "提示"
                                          , JOptionPane.PLAIN_MESSAGE);
            CreateUserInfoDlg dlg = new CreateUserInfoDlg(null, "授权用户信息");
            dlg.pack();
            dlg.setVisible(true);
            if (!dlg.isConfirm()) {
                return;
            }
            String password = dlg.getPassword();
            String employeeid = dlg.getEmployeeid();
            try {
                SpecialAuthHelper.checkPassword(employeeid, password,
                        "零售退货勾兑原单");
            } catch (Exception e) {
                errorMessage("错误", e.getMessage());
                return;
            }
        }

        // The dialog returns null on cancel, and then nothing is added.
        QuerySaDocHov hov = new QuerySaDocHov();
        DBTableModel result = hov.showDialog(this.getParentFrame(), this.title);
        if (result == null) {
            return;
        }
        //把查询到的原单总单数据复制到新加的行
        DBTableModel dbmodel = getMasterModel().getDBtableModel();
        // A new master row is appended and filled column by column from row 0 of the chosen sale,
        // matching by db column name.
        dbmodel.appendRow();
        int maxrow = dbmodel.getRowCount() - 1;
        String tmpdocid = "";
        for (int colindex = 0; colindex < dbmodel.getColumnCount(); colindex++) {
            String name = dbmodel.getColumnDBName(colindex);
            // Unnamed columns, the row-number column and realmoney are skipped. rsaid is not
            // copied, so the new row keeps its own key, while the original id is saved for the
            // payment query.
            if (name == null || name.equals("") ||
                name.equals("行号") || name.equals("realmoney")) {
                continue;
            }
            if (name.equals("rsaid")) {
                tmpdocid = result.getItemValue(0, name);
            } else {
                String value = result.getItemValue(0, name);
                dbmodel.setItemValue(maxrow, name, value);
            }

        }
        // The new row's temporary key is what the detail rows are related to before saving.
        String tmppkid = dbmodel.getTmppkid(maxrow);
        //刷新主表数据
        getMasterModel().setRow(maxrow);
        getMasterModel().tableChanged();
        //把单据的光标移动到这一行
        getMasterModel().getTable().setRowSelectionInterval(maxrow, maxrow);
        //获得查询到的明细
        int[] selectedrows = hov.getDtltable().getSelectedRows();
        DBTableModel dtlhovmodel = (DBTableModel)
                                   hov.getDtltable().getModel();
        DBTableModel dtlmodel = getDetailModel().getDBtableModel();
        for (int dtlrow = 0; dtlrow < selectedrows.length; dtlrow++) {
            //是否组合商品
            boolean comb_flag = false;
            dtlmodel.appendRow();
            int maxdtlrow = dtlmodel.getRowCount() - 1;
            //在新加的行设置上主表的表格内码
            
              dtlmodel.getRecordThunk(dtlrow).setRelatevalue(tmppkid);
            //判断是否组合商品，如果是，则取得组合商品商品售价
            String combinesourceid=dtlhovmodel.getItemValue(selectedrows[dtlrow], "combinesourceid");
            String tmp_price="";
            // A non-empty combinesourceid marks a combined item. Its unit price is COMBPRICE
            // divided by COMBINEGOODSQTY to 2 decimals, so a price of 10 over a quantity of 4
            // gives 2.50.
            if(combinesourceid!=null&&!combinesourceid.equals("")){
                comb_flag=true;
                String combprice=dtlhovmodel.getItemValue(selectedrows[dtlrow], "COMBPRICE");
                String combqty=dtlhovmodel.getItemValue(selectedrows[dtlrow], "COMBINEGOODSQTY");
                //按组合数量折算单价
                tmp_price=DecimalHelper.divide(combprice,combqty,2);
            }
            for (int dtlindex = 0; dtlindex < dtlhovmodel.getColumnCount(); dtlindex++) {
                String name = dtlhovmodel.getColumnDBName(dtlindex);
                if (name == null ||
                    name.equals("") ||
                    name.equals("行号") ||
                    name.equals("realmoney")) {
                    continue;
                }
                //新列：rsabackdtlid保存客户零售单的明细内码
                String value = dtlhovmodel.getItemValue(selectedrows[dtlrow],
                        name);
                // The original line id is stored as rsabackdtlid instead of under its own name,
                // linking the return line to the sold line.
                if (name.toLowerCase().equals("rsadtlid")) {
                    dtlmodel.setItemValue(maxdtlrow, "rsabackdtlid", value);
                } else if (comb_flag && name.toLowerCase().equals("useprice")) { //组合商品退货特殊情况,修改售价
                    dtlmodel.setItemValue(maxdtlrow, "useprice", tmp_price);
                } else {
                       // The sold quantity is also kept as canbackqty, so a line sold with
                       // goodsqty 3 arrives with goodsqty 3 and canbackqty 3.
                       if (name.toLowerCase().equals("goodsqty")) {
                           dtlmodel.setItemValue(maxdtlrow, "canbackqty", value);
                       }
                       dtlmodel.setItemValue(maxdtlrow, name, value);
                }
            }
        }
        // The new lines are pushed to the sum row and the grid, then calcMainMoney is run.
        // realmoney was never copied from the original sale.
        getDetailModel().getSumdbmodel().
                fireDatachanged();

        getDetailModel().tableChanged();
        ((KpReturn_detail) getDetailModel()).calcMainMoney();

        
        // With no detail row selected in the dialog this index may be -1, so the selection is
        // only set when a row exists.
        int maxdtlrow = getDetailModel().getDBtableModel().
                getRowCount() - 1;
        if (maxdtlrow >= 0) {
            getDetailModel().getTable().setRowSelectionInterval(maxdtlrow, maxdtlrow);
        }
        //查询原单据收款方式并提示
        StringCommand strcmd = new StringCommand(
                "npgcs:零售退货-查询原单据收款方式");
        ParamCommand param = new ParamCommand();
        // The original sale's rsaid, kept aside during the master copy, identifies whose payment
        // methods are queried.
        param.addParam("docid",tmpdocid);        
        ClientRequest req = new ClientRequest();
        req.addCommand(strcmd);
        
        req.addCommand(param);
        
        try
        {
           ServerResponse resp = SendHelper.sendRequest(req);
           StringCommand respcmd = (StringCommand) resp.commandAt(0);
           if (respcmd.getString().startsWith("+OK"))
           {
             DataCommand datacmd = (DataCommand)resp.commandAt(1);
             DBTableModel cashdbmodel = datacmd.getDbmodel();
             
             String message = "";
             // Builds one line per payment record; for example, records of type A with 50 and type
             // B with 20 give "A:50" and "B:20" on separate lines.
             for (int row = 0; row < cashdbmodel.getRowCount(); row++)
             {
               String type = cashdbmodel.getItemValue(row, "GATHERTYPE");
               String money = cashdbmodel.getItemValue(row, "money");
               message += type + ":" + money + "\n";          
                  
             }
             infoMessage("提示", message);
           } 
           else
           {
             throw new Exception(respcmd.getString());
           }
        }
        catch (Exception e)
        {
           // A failure here only reports the error; the master and detail rows already added stay
           // in place.
           this.errorMessage("错误", e.getMessage());
           e.printStackTrace();
           this.logger.error("ERROR", e);
           return;
        }
    }
}
