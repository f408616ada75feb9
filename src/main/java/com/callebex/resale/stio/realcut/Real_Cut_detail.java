/*
 * Detail model of the actual-count entry screen; it edits the rows of ngpcs_st_cut_real_dtl_v
 * under the current master row. The master's judgeflag "1" blocks adding, deleting and saving
 * detail rows, and it makes the key columns read-only after retrieval. When the master's
 * inputmethod is "2", the first new request fills the detail from the count sheet on the server
 * instead of adding a blank row. The new rows are tied to the master through getTmppkid. HOV
 * filters and value-change handling keep batch, lot and position choices consistent with the
 * chosen goods and the user's placepointid.
 */
package com.callebex.resale.stio.realcut;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.util.SendHelper;

import java.awt.HeadlessException;

/**
 *
 * Title:Real_Cut_detail
 * Description:     实盘录入明细模型
 */
public class Real_Cut_detail extends CDetailModel {

    public Real_Cut_detail(CFrame frame, CMdeModel mdemodel) throws HeadlessException {
        super(frame, "实盘录入明细", mdemodel);
        DBColumnDisplayInfo colinfo = getDBColumnDisplayInfo("goodsstatusid");
        // Codes 1, 2 and 3 are the stored goodsstatusid values, shown with these labels.
        colinfo.addComboxBoxItem("1", "合格");
        colinfo.addComboxBoxItem("2", "不合格");
        colinfo.addComboxBoxItem("3", "停销");
        setTableeditable(true);
    }

    public String getTablename() {
        return "ngpcs_st_cut_real_dtl_v";
    }

    public String getSaveCommandString() {
        return null;
    }

    protected int on_beforeNew() {
        CSteModel master = mdemodel.getMasterModel();
        int currow = master.getRow();
        // -1 is returned when no master row is selected, the same value used below to refuse.
        if (currow == -1) {
            return -1;
        }
        String judgeflag = master.getItemValue(currow, "judgeflag");

        if ("1".equals(judgeflag)) {
            infoMessage("提示", "盘点表已经过帐,不允许新增细单！");
            return -1;
        }

        // Unlocks the columns, since on_retrieved may have locked them for a posted sheet.
        setModelReadonly(false);
        String inputmethod = master.getItemValue(currow, "inputmethod");
        System.out.println(inputmethod + "->1");
        if ("2".equals(inputmethod)) {
            String cutid = master.getItemValue(currow, "cutid");
            String tmppkid = getTmppkid(master.getDBtableModel(), currow, "realcutid");
            //保证只能自动转入一次
            if (getDBtableModel().getRowCount() > 0) {
                return super.on_beforeNew();
            }
            generateDetail(getDBtableModel(), cutid, tmppkid);
            getSumdbmodel().fireDatachanged();

            tableChanged();
            resizeTable();
            System.out.println(inputmethod + "->1");
            // If the server returned nothing, the user still gets an ordinary new row.
            if (getDBtableModel().getRowCount() == 0) {
                return super.on_beforeNew();
            }
        } else {
            return super.on_beforeNew();
        }

        // Reached after a successful import. It returns -1 instead of calling super.on_beforeNew,
        // as the refusing branches do.
        return -1;
    }

    /**
     * 取得主表行的关联主键:新增行取临时主键,否则取主键栏位的值
     * @param dbmodel
     * @param currow
     * @param pkname
     * @return
     */
    public String getTmppkid(DBTableModel dbmodel, int currow, String pkname) {
        //1为新增状态
        if (dbmodel.getdbStatus(currow) == 1) {
            // An unsaved master row has no real key yet, so its temporary key is used to relate
            // the new detail rows.
            return dbmodel.getTmppkid(currow);
        }
        return dbmodel.getItemValue(currow, pkname);

    }

    /**
     * 由盘点表转入生成细单
     */
    public int generateDetail(DBTableModel dbmodel, String cutid, String tmppkid) {
        // Guards repeated calls against duplicating rows.
        if (dbmodel.getRowCount() > 0) {
            infoMessage("提示", "已从盘点表转入!");
            return -1;
        }
        ClientRequest req = new ClientRequest();
        StringCommand sc = new StringCommand("ngpcs:由盘点表转入生成细单");
        req.addCommand(sc);
        ParamCommand pc = new ParamCommand();
        pc.addParam("cutid", cutid);
        req.addCommand(pc);
        ServerResponse resp = null;
        try {
            resp = SendHelper.sendRequest(req);
            sc = (StringCommand) resp.commandAt(0);
            // The first response command carries the status. Any text not starting with "+OK" is
            // thrown and shown to the user as the failure detail.
            if (!sc.getString().startsWith("+OK")) {
                throw new RuntimeException(sc.getString());
            }
            // The second command holds the rows to copy.
            DataCommand dc = (DataCommand) resp.commandAt(1);
            DBTableModel rsmodel = dc.getDbmodel();
            appendDBModel(dbmodel, rsmodel, tmppkid);
        } catch (Exception e) {
            infoMessage("提示", "新增失败\n详细：" + e.getMessage());
        }
        // Returns -1 in every case, so success is seen from the row count of dbmodel and not from
        // this value.
        return -1;
    }

    public void appendDBModel(DBTableModel toModel, DBTableModel fromModel, String tmppkid) {

        for (int i = 0; i < fromModel.getRowCount(); i++) {
            // The row count taken before appendRow is the index of the row about to be appended,
            // e.g. 3 existing rows put the new one at index 3.
            int maxrow = toModel.getRowCount();
            RecordTrunk rt = toModel.appendRow();
            rt.setRelatevalue(tmppkid);
            toModel.setItemValue(maxrow, "goodsid", fromModel.getItemValue(i, "goodsid"));
            toModel.setItemValue(maxrow, "goodsdtlid", fromModel.getItemValue(i, "goodsdtlid"));
            // The counted quantity starts as the count sheet's goodsqty.
            toModel.setItemValue(maxrow, "realqty", fromModel.getItemValue(i, "goodsqty"));
            toModel.setItemValue(maxrow, "batchid", fromModel.getItemValue(i, "batchid"));
            toModel.setItemValue(maxrow, "lotid", fromModel.getItemValue(i, "lotid"));
            toModel.setItemValue(maxrow, "posid", fromModel.getItemValue(i, "posid"));
            toModel.setItemValue(maxrow, "goodsstatusid", fromModel.getItemValue(i, "goodsstatusid"));
        }
    }

    /**
     * 如果此盘点表已经过帐，则不允许删除
     */
    protected int on_beforedel(int row) {
        CSteModel master = mdemodel.getMasterModel();
        int crow = master.getRow();
        String judgeflag = master.getItemValue(crow, "judgeflag");
        if ("1".equals(judgeflag)) {
            infoMessage("提示", "盘点表已经过帐,不允许删除细单！");
            return -1;
        }
        return super.on_beforedel(row);
    }

    protected int on_beforemodify(int row) {
        CSteModel master = mdemodel.getMasterModel();
        int crow = master.getRow();
        // Passes straight to the parent class with no judgeflag check, unlike delete and save.
        return super.on_beforemodify(row);
    }

    /**
     * 不同的栏位提供不同的HOV过滤条件
     */
    public String getHovOtherWheres(int row, String colname) {
        String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();

        // The posno filter also requires usestatus=1, unlike the posid filter below.
        if (colname.equalsIgnoreCase("posno")) {
            return "usestatus=1 and placepointid=" + placepointid;
        }

        CSteModel detailmodel = mdemodel.getDetailModel();
        // goodsid is read from the detail model's current row, not from the row argument.
        int drow = detailmodel.getRow();
        String goodsid = null;
        goodsid = detailmodel.getItemValue(drow, "goodsid");

        if (colname.equals("batchno") || colname.equals("lotno")) {
            if (goodsid == null || goodsid.length() == 0) {
                infoMessage("提示", "必须先确定货品!");
                // Returning null together with the message is how a missing goods choice stops the
                // batch or lot hov.
                return null;
            } else {
                return "goodsid=" + goodsid;
            }
        } else if (colname.equals("posid")) {
            return "placepointid=" + ClientUserManager.getCurrentUser().getPlacepointid();
        }
        return super.getHovOtherWheres(row, colname);
    }

    protected void on_itemvaluechange(int row, String colname, String value) {
        if (colname.equalsIgnoreCase("goodsid")) {
            // Clears batch, lot and position on a goods change, so the old picks do not stay
            // paired with the new goods.
            setItemValue(row, "lotno", "");
            setItemValue(row, "lotid", "");
            setItemValue(row, "batchid", "");
            setItemValue(row, "batchno", "");
            setItemValue(row, "posid", "");
            setItemValue(row, "posno", "");
        }
        super.on_itemvaluechange(row, colname, value);
    }

    protected void on_retrieved() {
        CSteModel master = mdemodel.getMasterModel();
        int crow = master.getRow();
        String judgeflag = master.getItemValue(crow, "judgeflag");
        // A posted sheet opens read-only. Any other judgeflag value, including null, opens
        // editable.
        if ("1".equals(judgeflag)) {
            setModelReadonly(true);
        } else {
            setModelReadonly(false);
        }
        super.on_retrieved();
    }

    public void setModelReadonly(boolean flag) {
        getDBtableModel().getColumninfo("goodsopcode").setReadonly(flag);
        getDBtableModel().getColumninfo("batchno").setReadonly(flag);
        getDBtableModel().getColumninfo("lotno").setReadonly(flag);
        getDBtableModel().getColumninfo("posno").setReadonly(flag);
        getDBtableModel().getColumninfo("goodsstatus").setReadonly(flag);
        getDBtableModel().getColumninfo("realqty").setReadonly(flag);
    }

    /**
     * 保存前检查
     */
    public int on_beforesave() {
        CSteModel master = mdemodel.getMasterModel();
        int crow = master.getRow();
        String judgeflag = master.getItemValue(crow, "judgeflag");
        if ("1".equals(judgeflag)) {
            // Save is refused without a message when the sheet is posted.
            return -1;
        }
        return super.on_beforesave();
    }

    /**
     * 状态为0的行不做撤销
     */
    public void doUndo(int row) {
        // Rows with status 0 are left as they are. Other statuses go to the parent undo.
        if (getdbStatus(row) == 0) {
            return;
        }
        super.doUndo(row);
    }

}
