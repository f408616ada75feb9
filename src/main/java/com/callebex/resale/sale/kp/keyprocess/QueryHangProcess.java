/*
 * Handles the END key, which reopens a held bill. Unless the current user id is null or "0", the
 * user must hold the "查询挂单" special right, or else another employee's credentials are demanded.
 * Lines already on screen can be held before the document is reset. The chosen held bill's header
 * is copied into the document, and its member card goes through the MAININSIDERNO action. Each
 * detail row is repriced where flagged, appended to the document model and given a fresh sellable
 * quantity from the server. Totals, the goods info panel and the row selection are refreshed last.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.QueryHangHov;
import com.callebex.resale.sale.specialhelper.CreateUserInfoDlg;
import com.callebex.resale.sale.specialhelper.SpecialAuthHelper;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class QueryHangProcess extends KeyprocBase {
    Category logger = Category.getInstance(QueryHangProcess.class);

    public QueryHangProcess(KpDocument kpdoc) {
        super(kpdoc);
        this.processkeycode = "END";
    }

    public String getName() {
        return "查询挂单单据";
    }

    protected int process(String text)
    {
        try
        {
            String userid = ClientUserManager.getCurrentUser().getUserid();
            // The rights list from getSpecialAuth is scanned for an entry named "查询挂单"; a null
            // user id or "0" skips the check entirely.
            if ((userid != null) && (!userid.equals("0"))) {
                DBTableModel specialModel = this.kpdoc.getSpecialAuth();
                boolean canDoflag = false;
                for (int row = 0; row < specialModel.getRowCount(); row++) {
                    String specialop = specialModel.getItemValue(row, "specialauthname");
                    if (specialop.equals("查询挂单")) {
                        canDoflag = true;
                        break;
                    }
                }
                if (!canDoflag) {
                    JOptionPane.showMessageDialog(null, "当前登陆人员没有查询挂单的权限，请输入授权用户信息", "提示", -1);

                    CreateUserInfoDlg dlg = new CreateUserInfoDlg(null, "授权用户信息");
                    dlg.pack();
                    dlg.setVisible(true);
                    if (!dlg.isConfirm()) {
                        return -1;
                    }
                    // The password check runs for the entered employee. Anything it throws lands
                    // in the catch at the end, which logs, shows the message and returns 0 without
                    // loading a bill.
                    String password = dlg.getPassword();
                    String employeeid = dlg.getEmployeeid();
                    SpecialAuthHelper.checkPassword(employeeid, password, "查询挂单");
                }
            }
            int rowcount = this.kpdoc.getKpdbmodel()
                    .getRowCount();
            // showConfirmDialog returns 0 for yes, 1 for no, 2 for cancel and -1 when closed. The
            // value stays -1 when the screen has no lines, so nothing is saved.
            int selectresult = -1;
            if (rowcount != 0) {
                selectresult = JOptionPane.showConfirmDialog(this.kpdoc.getKpframe(), "细单有记录，是否保存");
            }
            // Yes holds the current lines before they are cleared. Cancel returns and leaves them
            // on screen. No or closing the dialog lets reset drop them.
            if (selectresult == 0) {
                this.kpdoc.saveHang("零售前台保存单据");
            } else if (selectresult == 2) {
                return 0;
            }
            // Reset empties the current bill first, so the header setters and row appends below
            // fill a blank document.
            this.kpdoc.reset();
            QueryHangHov hanghov = new QueryHangHov();
            DBTableModel result = hanghov.showDialog(this.kpdoc.getKpframe(), "查询挂单单据");
            if (result == null) {
                return 0;
            }
            // Only row 0 of the lookup result, the selected held bill, supplies header values.
            int row = 0;
            String rsaid = result.getItemValue(row, "RSAID");
            this.kpdoc.setRsaid(rsaid);

            String credate = result.getItemValue(row, "CREDATE");
            this.kpdoc.setCredate(credate);

            String insiderid = result.getItemValue(row, "INSIDERID");
            this.kpdoc.setInsiderid(insiderid);

            String insiderno = result.getItemValue(row, "INSIDERCARDNO");
            this.kpdoc.setInsidercardno(insiderno);

            String insidername = result.getItemValue(row, "INSIDERNAME");
            this.kpdoc.setInsidername(insidername);

            String cncardid = result.getItemValue(row, "CNCARDID");
            this.kpdoc.setCNCardid(cncardid);

            String receivalmoney = result.getItemValue(row, "RECEIVALMONEY");
            this.kpdoc.setReceivalmoney(receivalmoney);

            String realmoney = result.getItemValue(row, "REALMONEY");
            this.kpdoc.setRealMoney(realmoney);

            String dtl_lines = result.getItemValue(row, "DTL_LINES");
            this.kpdoc.setDtl_lines(dtl_lines);

            // A blank or null manual rate or amount is stored as "0", so the document always gets
            // a numeric string for these three fields.
            String manualrate = result.getItemValue(row, "MANUALRATE");
            if ((manualrate == null) || (manualrate.equals("")))
                manualrate = "0";
            this.kpdoc.setManualrate(manualrate);

            String manualmoney = result.getItemValue(row, "MANUALMONEY");
            if ((manualmoney == null) || (manualmoney.equals("")))
                manualmoney = "0";
            this.kpdoc.setManualmoney(manualmoney);

            String manualpremoney = result.getItemValue(row, "MANUALPREMONEY");
            if ((manualpremoney == null) || (manualpremoney.equals("")))
                manualpremoney = "0";
            this.kpdoc.setManualpremoney(manualpremoney);

            this.kpdoc.setSaleDate(result.getItemValue(row, "sysdate"));
            this.kpdoc.getKpframe().setMT(result.getItemValue(row, "mtflag"));

            // Replays the stored member card number through the member-card key action after the
            // header is set; this is skipped when the bill has no card.
            insiderProcess(insiderno);
            DBTableModel dtlmodel = (DBTableModel)hanghov.getDtltable().getModel();
            // The lookup's detail grid ends with a blank row, which the loop leaves out. Each
            // loaded row is appended at index row, which keeps document rows in line with table rows.
            for (row = 0; row < dtlmodel.getRowCount() - 1; row++) {
                RecordTrunk rec = dtlmodel.getRecordThunk(row);

                String goodsid = dtlmodel.getItemValue(row, "goodsid");
                // Rows whose presendflag is "0" are priced again by the promotion service. The
                // price info is registered at the document's current row count, the index this row
                // takes once it is appended below. Then lowprice and unitprice are written into
                // the lookup row before it is copied.
                if (dtlmodel.getItemValue(row, "presendflag").equals("0"))
                {
                    this.kpdoc.promsrv.addPrice(goodsid);
                    ParamCommand pc = this.kpdoc.promsrv.getprice(goodsid);
                    this.kpdoc.promsrv.setInfoPrice(this.kpdoc.kpdbmodel.getRowCount(), pc);
                    this.kpdoc.promsrv.addGoods(goodsid);
                    String lowprice = pc.getValue("lowprice");
                    dtlmodel.setItemValue(row, "lowprice", lowprice);
                    dtlmodel.setItemValue(row, "unitprice", pc.getValue("price"));
                }

                // The record is wrapped in a one-row model with the lookup's columns so bindMemds
                // can append it to the document model. The new row then has its promotion marks
                // cleared and is recalculated.
                DBTableModel tmpmodel = new DBTableModel(dtlmodel
                        .getDisplaycolumninfos());
                tmpmodel.addRecord(rec);
                this.kpdoc.kpdbmodel.bindMemds(tmpmodel);
                this.kpdoc.promsrv.clearDtlMarkProm(row);
                this.kpdoc.promsrv.clearDtlWMarkProm(row);
                this.kpdoc.kpdbmodel.recalc(row);

                String goodsdtlid = this.kpdoc.kpdbmodel.getItemValue(row, "goodsdtlid");
                String goodsstatusid = this.kpdoc.kpdbmodel.getItemValue(row, "goodsstatusid");
                String lotid = this.kpdoc.kpdbmodel.getItemValue(row, "lotid");
                String batchid = this.kpdoc.kpdbmodel.getItemValue(row, "batchid");
                String posid = this.kpdoc.kpdbmodel.getItemValue(row, "posid");

                // Sellable quantity is fetched per row from that row's goods, detail, status, lot,
                // batch and position ids. A server error reply gives null, which is stored as is.
                String cansaleqty = queryCansaleqty(goodsid, goodsdtlid, goodsstatusid, lotid, batchid, posid);

                this.kpdoc.kpdbmodel.setItemValue(row, "cansaleqty", cansaleqty);
            }

            // When the loop ends, row equals the number of loaded rows, so row - 1 is the last
            // one. For example, a grid of 4 rows (3 lines plus the blank) loads rows 0 to 2, and
            // the panel shows row 2.
            this.kpdoc.getKpframe()
                    .displayGoodsinfo(row - 1);
            this.kpdoc.calcSum();

            // Selects the last row of the document model, which is the last line loaded.
            this.kpdoc.getKpframe()
                    .getTable()
                    .setRowSelectionInterval(this.kpdoc.kpdbmodel.getRowCount() - 1, this.kpdoc.kpdbmodel.getRowCount() - 1);

            this.kpdoc.tableChanged();
            return 0;
        } catch (Exception e) {
            this.logger.error("提示", e); e.printStackTrace();
            this.kpdoc.errorMessage("错误", e.getMessage());
        }return 0;
    }

    /**
     * Asks the server for a goods line's sellable stock, sending null lot, batch and position ids
     * as empty strings. A reply starting "-ERROR" or "-Error" is shown in a dialog and returns
     * null. "+OK" returns the "cansaleqty" value of the second command, and any other reply
     * returns an empty string. Send failures are logged and rethrown.
     */
    public String queryCansaleqty(String goodsid, String goodsdtlid, String goodsstatusid, String lotid, String batchid, String posid)
            throws Exception
    {
        ClientRequest req = new ClientRequest("ngpcs:零售前台查询可销库存");
        ParamCommand param = new ParamCommand();
        param.addParam("goodsid", goodsid);
        param.addParam("goodsdtlid", goodsdtlid);
        param.addParam("goodsstatusid", goodsstatusid);
        if (lotid == null) {
            lotid = "";
        }
        if (posid == null) {
            posid = "";
        }
        if (batchid == null)
            batchid = "";
        param.addParam("lotid", lotid);
        param.addParam("batchid", batchid);
        param.addParam("posid", posid);
        req.addCommand(param);
        ServerResponse svrresp = null;
        try {
            svrresp = SendHelper.sendRequest(req);
        } catch (Exception e) {
            this.logger.error("ERROR", e);
            throw e;
        }
        CommandBase respcmd1 = svrresp.commandAt(0);
        StringCommand strcmd = (StringCommand)respcmd1;
        String cansaleqty = "";
        if ((strcmd.getString().startsWith("-ERROR")) || (strcmd.getString().startsWith("-Error"))) {
            JOptionPane.showMessageDialog(null, strcmd.getString(), "提示", 0);

            return null;
        }if (strcmd.getString().startsWith("+OK")) {
            ParamCommand param1 = (ParamCommand)svrresp.commandAt(1);
            cansaleqty = param1.getValue("cansaleqty");
        }

        return cansaleqty;
    }

    /**
     * A null or empty card number, or no action registered as MAININSIDERNO, ends the method
     * quietly. Otherwise that action, cast to InsiderProcess, handles the card id.
     */
    private void insiderProcess(String id) {
        if ((id == null) || (id.length() == 0)) {
            return;
        }
        KeyprocBase ka = this.kpdoc.getKeyAction("MAININSIDERNO");
        if (ka == null) {
            return;
        }
        ((InsiderProcess)ka).operate(id);
    }
}
