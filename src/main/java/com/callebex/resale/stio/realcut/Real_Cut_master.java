/*
 * Maintains the header row of a stocktake ("real count") entry for the current user's placepoint.
 * The master model is backed by the ngpcs_st_cut_real_v view, and every query is filtered to that
 * placepoint. New rows get the entering user, placepoint and current time. When a cut ID is chosen
 * under input method "2", the stock rows for that cut are copied into the detail model of the
 * owning Real_Cut_mde. Posted headers cannot be deleted, and once detail rows exist only the memo
 * column stays editable.
 */
package com.callebex.resale.stio.realcut;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.CSteModel;

import java.awt.HeadlessException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 实盘头表
 */
public class Real_Cut_master extends CMasterModel {

    public Real_Cut_master(CFrame frame, CMdeModel mdemodel) throws HeadlessException {
        super(frame, "实盘录入表", mdemodel);
        // The judgeflag column is shown as a combo box: stored value "0" displays as not posted
        // and "1" as posted. on_beforedel checks the same "1" value.
        DBColumnDisplayInfo colinfo  = getDBColumnDisplayInfo("judgeflag");
        colinfo.addComboxBoxItem("0", "未过帐");
        colinfo.addComboxBoxItem("1", "已过帐");
    }

    public String getTablename() {
        return "ngpcs_st_cut_real_v";
    }


    /**
     * Returns null here, while Real_Cut_mde supplies the "保存实盘录入" save command.
     */
    public String getSaveCommandString() {
        return null;
    }

    /*
     * 特殊条件查询
     *
     */
    public String getHovOtherWheres(int r, String mycol) {
        // Read for every lookup, but only the cutno branch uses it.
        String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
        // Picking a new cut clears the cut ID, its number and the lot, position, status and batch
        // flags on row r. This stops values from an earlier cut from staying with the new one, and
        // the lookup itself gets no extra filter.
        if (mycol.equals("cutid"))     {
            setItemValue(r,"cutid","");
            setItemValue(r,"cutno","");
            setItemValue(r,"lotflag","");
            setItemValue(r,"posflag","");
            setItemValue(r,"goodsstatusflag","");
            setItemValue(r,"batchflag","");
            return " 1=1 ";
        }
        if (mycol.equals("cutno"))     {
            // Leaves out any cut that already has a real-count record at this placepoint. The ID
            // is spliced into the SQL without quotes, so it is compared as a number.
            return " CUTID not in (select cutid from ngpcs_st_cut_real where PLACEPOINTID=" + placepointid + ") ";
        }
        return super.getHovOtherWheres(r, mycol);
    }
    /*
     * 录入新的一行
     *
     */
    protected int on_new(int targetrow) {
        Userruninfo userinfo = ClientUserManager.getCurrentUser();

        // Each new header is stamped with the entering user, that user's placepoint and the
        // current time. The time uses a 24-hour "yyyy-MM-dd HH:mm:ss" format.
        setItemValue(targetrow, "inputmanid", userinfo.getUserid());
        setItemValue(targetrow, "inputmanname", userinfo.getUsername());
        setItemValue(targetrow, "placepointid", userinfo.getPlacepointid());//所在的网点
        setItemValue(targetrow, "realcutdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        return super.on_new(targetrow);
    }

    // 已经审核的不能删除。------------------begin---
    protected int on_beforedel(int targetrow) {
        String judgeflag = this.getItemValue(targetrow, "judgeflag");
        // Returning -1 stops the delete after the message is shown. Any other flag, including
        // empty, goes on to the parent check.
        if ("1".equals(judgeflag)) {
            infoMessage("提示", "盘点表已经过帐,不允许删除总单！");
            return -1;
        }

        return super.on_beforedel(targetrow);
    }

    // 已经审核的不能删除。------------------end---

    // 定制本表的查询条件。------------------begin---
    protected String getOtherWheres() {
        // 加入网点过滤条件
        String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
        // The ID is concatenated unquoted, like the cutno filter above.
        return " placepointid = " + placepointid;
    }

    // 定制本表的查询条件。------------------end---

    /*
     * 表字段修改
     *
     */
    protected void on_itemvaluechange(int r, String col, String data) {
        // 根据盘点入账方式，直接录入
        if (col.equalsIgnoreCase("cutid") && data.length() > 0) {
            // Auto-fill runs only when the cut ID was set to a non-empty value and the row's input
            // method is "2". Otherwise the change just goes to the parent handler.
            int row = 0;
            DBTableModel ds_doc = this.getDBtableModel();
            String cutid = data;

            if (ds_doc.getItemValue(r, "inputmethod").equals("2")) {
                String sql = "select * from BMS_ST_QTY_DTL_V  where cutid=" + toSqlLiteral(cutid);
                RemotesqlHelper sqlh = new RemotesqlHelper();
                DBTableModel ds = null;
                try {
                    // Asks for up to 9,999,999 rows. If the query throws, the trace is printed, ds
                    // stays null, the loop is skipped, and tableChanged is still called.
                    ds = sqlh.doSelect(sql, 0, 9999999);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CSteModel ste_dtl = mdemodel.getDetailModel();
                DBTableModel ds_dtl = ste_dtl.getDBtableModel();

                for (int i = 0; ds != null && i < ds.getRowCount(); i++) {
                    // Takes the detail row count before appending, which is the index the appended
                    // row gets. For example, with 3 existing detail rows the new row is 3.
                    row = ds_dtl.getRowCount();
                    ds_dtl.appendRow();

                    ds_dtl.setItemValue(row, "goodsid", ds.getItemValue(i, "goodsid"));
                    ds_dtl.setItemValue(row, "goodsdtlid", ds.getItemValue(i, "goodsdtlid"));
                    ds_dtl.setItemValue(row, "batchid", ds.getItemValue(i, "batchid"));
                    ds_dtl.setItemValue(row, "lotid", ds.getItemValue(i, "lotid"));
                    ds_dtl.setItemValue(row, "posid", ds.getItemValue(i, "posid"));
                    ds_dtl.setItemValue(row, "batchno", ds.getItemValue(i, "batchno"));
                    ds_dtl.setItemValue(row, "lotno", ds.getItemValue(i, "lotno"));
                    ds_dtl.setItemValue(row, "posno", ds.getItemValue(i, "posno"));
                    ds_dtl.setItemValue(row, "goodsname", ds.getItemValue(i, "goodsname"));
                    ds_dtl.setItemValue(row, "goodsopcode", ds.getItemValue(i, "opcode"));
                    // The source view's GOODSQTY becomes the detail's realqty, and its opcode
                    // becomes goodsopcode. All other columns copy across under the same name.
                    ds_dtl.setItemValue(row, "realqty", ds.getItemValue(i, "GOODSQTY"));
                    ds_dtl.setItemValue(row, "goodsstatusid", ds.getItemValue(i, "goodsstatusid"));
                    ds_dtl.setItemValue(row, "goodsstatus", ds.getItemValue(i, "goodsstatus"));
                    ds_dtl.setItemValue(row, "goodstype", ds.getItemValue(i, "goodstype"));
                    ds_dtl.setItemValue(row, "goodsunit", ds.getItemValue(i, "goodsunit"));
                    ds_dtl.setItemValue(row, "prodarea", ds.getItemValue(i, "prodarea"));
                    ds_dtl.setItemValue(row, "factoryname", ds.getItemValue(i, "factoryname"));
                    ds_dtl.setItemValue(row, "factoryid", ds.getItemValue(i, "factoryid"));
                    ds_dtl.setItemValue(row, "packname", ds.getItemValue(i, "packname"));
                    ds_dtl.setItemValue(row, "packsize", ds.getItemValue(i, "packsize"));
                    ds_dtl.setItemValue(row, "posno", ds.getItemValue(i, "posno"));
                    ds_dtl.setItemValue(row, "posid", ds.getItemValue(i, "posid"));
                    ds_dtl.setItemValue(row, "lotno", ds.getItemValue(i, "lotno"));
                    ds_dtl.setItemValue(row, "lotid", ds.getItemValue(i, "lotid"));
                    ds_dtl.setItemValue(row, "invaliddate", ds.getItemValue(i, "invaliddate"));
                    ds_dtl.setItemValue(row, "batchno", ds.getItemValue(i, "batchno"));
                    ds_dtl.setItemValue(row, "batchid", ds.getItemValue(i, "batchid"));
                    ds_dtl.setItemValue(row, "goodsstatus", ds.getItemValue(i, "goodsstatus"));
                    ds_dtl.setItemValue(row, "goodsstatusid", ds.getItemValue(i, "goodsstatusid"));
                }
                // Tells the detail view to refresh once, after all the rows are appended.
                ste_dtl.tableChanged();
            }
        }
        super.on_itemvaluechange(r, col, data);
    }

    private static String toSqlLiteral(String value) {
        // Wraps the value in single quotes and doubles any quote inside it. For example, ab'c
        // becomes 'ab''c'.
        return "'" + value.replaceAll("'", "''") + "'";
    }

    protected int on_beforemodify(int targetrow) {
        // Returns -1 to block header edits as soon as the detail model holds any row.
        if (this.mdemodel.getDetailModel().getRowCount() > 0) {
            return -1;
        }
        return super.on_beforemodify(targetrow);
    }
    protected String getEditablecolumns(int targetrow) {
        // With detail rows present, memo is the only editable header column.
        if (this.mdemodel.getDetailModel().getRowCount() > 0) {
            return "memo";
        }
        return super.getEditablecolumns(targetrow);
    }
    public void doUndo(int r) { //只有状态为1的行才允许撤销
        // Rows whose status is not 1 are returned from unchanged.
        if (getdbStatus(r) != 1) {
            return;
        }
        super.doUndo(r);
    }
}
