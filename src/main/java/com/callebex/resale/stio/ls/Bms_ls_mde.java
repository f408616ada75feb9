/*
 * Builds the loss-report master/detail screen: the header is Bms_ls_master, the lines are
 * Bms_ls_detail, and the two are joined on lsid. It declares the account-host parameters and
 * handles three buttons: confirm (确定), void (作废) and submit (送审). Each button is first gated by
 * its own parameter. The handler then checks the selected header's save state and status codes,
 * sends a ClientRequest through SendHelper, and judges the outcome from the first string in the
 * response. Confirm and void requery the master after success; submit updates the header row
 * locally instead.
 */
package com.callebex.resale.stio.ls;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.mde.CMdeModelAp;
import com.callebex.npx.ste.Apinfo;
import com.callebex.pubsrv.UsemmHelper;

import java.util.Vector;

/**
 * 报损单界面构建
 */
public class Bms_ls_mde extends CMdeModelAp
{

    /**
     * Constructor
     *
     * @param frame
     *            CFrame
     * @param title
     *            String
     */
    public Bms_ls_mde(CFrame frame, String title)
    {
        super(frame, title);

        this.setSaveimmdiate(true);
    }

    /**
     * 初始化母模型
     *
     * @return CMasterModel
     */
    protected CMasterModel createMastermodel()
    {
        return new Bms_ls_master(frame, this);
    }

    /**
     * 初始化子模型
     *
     * @return CDetailModel
     */
    protected CDetailModel createDetailmodel()
    {
        return new Bms_ls_detail(frame, this);
    }

    /**
     * 主表主键
     *
     * @return String
     */
    public String getMasterRelatecolname()
    {
        // The header key and the detail foreign key use the same column name, lsid.
        return "lsid";
    }

    /**
     * 子表外键
     *
     * @return String
     */
    public String getDetailRelatecolname()
    {
        return "lsid";
    }

    /**
     * getSaveCommandString 拼接命令字符串，以便服务器对它的识别
     *
     * @return String
     */
    public String getSaveCommandString()
    {
        return "Bms_ls_mde.报损单管理";
    }

    protected int on_beforemodifymaster(int row)
    {
        return 0;
    }

    /**
     * 帐务主机参数设置
     *
     * @return Vector
     */
    public Vector<Apinfo> getParamapinfos()
    {
        // Every parameter defaults to "1". With these defaults on_actionPerformed refuses all
        // three buttons as unauthorized, and on_new marks new headers as needing approval.
        Vector<Apinfo> v = new Vector<Apinfo>();
        v.add(new Apinfo("是否自动记保管账", "1"));
        v.add(new Apinfo("是否需要审批", "1"));
        v.add(new Apinfo("不能确定", "1"));
        v.add(new Apinfo("不能作废", "1"));
        v.add(new Apinfo("不能送审", "1"));
        return v;
    }

    /**
     * 按钮的具体动作
     *
     * @param action
     *            String
     * @return int
     */
    protected int on_actionPerformed(String action)
    {
        // Actions are matched by exact label; any other label goes to the base handler.
        if (action.equals("确定"))
        {
            if (this.getApvalue("不能确定").equals("1"))
            {
                infoMessage("提示", "没有授权");
                return -1;
            }
            this.confirm();
            return 0;
        }
        else if (action.equals("作废"))
        {
            if (this.getApvalue("不能作废").equals("1"))
            {
                infoMessage("提示", "没有授权");
                return -1;
            }
            this.invalid();
            return 0;
        }
        else if (action.equals("送审"))
        {
            if (this.getApvalue("不能送审").equals("1"))
            {
                infoMessage("提示", "没有授权");
                return -1;
            }
            this.startApprove();
            return 0;
        }
        return super.on_actionPerformed(action);
    }

    /**
     * 功能概述:确定单据 步骤:如果没有选中某行则返回，如果当前行数据不为保存过的数据则不能确定。
     *
     */
    private void confirm()
    {
        int row = getMasterModel().getRow();

        // A row index equal to the row count is treated like no selection, the same as a negative
        // index.
        if (row < 0 || row == getMasterModel().getDBtableModel().getRowCount())
        { //判断是否有选中的行参照dbmodel注释
            return;
        }
        // Db status 0 is the saved state; anything else means unsaved edits.
        if (getMasterModel().getdbStatus(row) != 0)
        { //判断单据是否已经保存
            warnMessage("警告", "没有保存不能确定,请先保存!");
            return;
        }
        //取出状态字段
        String approvestatus = getMasterModel().getItemValue(row, "approvestatus");
        String usestatus = getMasterModel().getItemValue(row, "usestatus");

        // Confirm is sent only for (usestatus "2", approvestatus "2") or (usestatus "3",
        // approvestatus "1" or "3"); for example ("3", "0") stops at the not-approved message.
        if ("0".equals(usestatus))
        {
            warnMessage("提示", "单据已经作废，不能确定");
        }
        else if ("1".equals(usestatus))
        {
            warnMessage("提示", "单据已经确定");
        }
        else if ("3".equals(usestatus) && !approvestatus.equals("3") && !approvestatus.equals("1"))
        {
            warnMessage("提示", "送审的单据没有审批，不能确定");
        }
        else if ("2".equals(usestatus) && !approvestatus.equals("2"))
        {
            warnMessage("提示", "临时的单据只有不需审批时才能确定");
        }
        else
        {
            String lsid = getMasterModel().getItemValue(row, "lsid");// 取出单据号码
            ClientRequest req = new ClientRequest();
            // The server expects three strings in order: the command name, the document id, and
            // the auto-ledger parameter.
            req.addCommand(new StringCommand("Bms_ls_mde.报损单确定"));
            req.addCommand(new StringCommand(lsid));
            req.addCommand(new StringCommand(this.getApvalue("是否自动记保管账")));

            ServerResponse resp = null;
            try
            {
                resp = SendHelper.sendRequest(req);
                StringCommand sc = (StringCommand) resp.commandAt(0);
                // Success is recognised only by a reply beginning with "+OK"; any other text is
                // shown as the failure reason.
                if (sc.getString().startsWith("+OK"))
                {
                    infoMessage("提示", "确定成功!");
                    // The header is reloaded so the status set by the server becomes visible.
                    getMasterModel().doRequery();
                }
                else
                {
                    errorMessage("错误", "确定不成功原因:" + sc.getString());
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                errorMessage("错误", "确定不成功原因:" + ex.getMessage());
            }
        }
    }

    /**
     * 功能概述:单据作废 步骤:如果没有选中某行则返回,如果当前行数据不为保存过的数据则不能作废
     *
     */
    private void invalid()
    {
        int row = getMasterModel().getRow();

        if (row < 0 || row == getMasterModel().getDBtableModel().getRowCount())
        { //判断是否有选中的行参照dbmodel注释
            return;
        }
        // Unlike confirm, void checks the business date and closed month before the save state.
        String credate = getMasterModel().getItemValue(row, "credate");
        if (credate == null || "".equals(credate) || credate.substring(0,10).equals("0000-00-00"))
        {
            warnMessage("警告", "业务日期不能为空!");
            return;
        }
        try
        {
            if (!UsemmHelper.checkBusidate(credate))
            { //看是否结账
                warnMessage("警告", "日期" + credate + "所在逻辑月已经结帐！");
                return;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            errorMessage("错误", ex.getMessage());
            return;
        }

        if (getMasterModel().getdbStatus(row) != 0)
        {
            warnMessage("警告", "总单没有保存不能确定,请先保存!");
            return;
        }
        String usestatus = getMasterModel().getItemValue(row, "usestatus");
        // Only temporary headers can have lines voided.
        if (!"2".equals(usestatus)) //临时的
        {
            infoMessage("提示", "只有\"临时\"状态的单据才能\"作废\"");
            return;
        }
        //这里选择要作废的细单
        int[] dtlrows = getDetailModel().getTable().getSelectedRows();
        int len = dtlrows.length;
        if (len <= 0)
        {
            return;
        }
        // More selected rows than the detail model holds is treated as an invalid selection.
        if (len > getDetailModel().getDBtableModel().getRowCount())
        {
            warnMessage("警告", "请选择正确的细单进行作废！");
            return;
        }
        // copyStruct gives an empty model with the detail columns; each selected line is appended
        // in turn, so index i is the row just added.
        DBTableModel model = getDetailModel().getDBtableModel().copyStruct();
        for (int i = 0; i < len; i++)
        {
            //判断细单是否已经保存
            if (getDetailModel().getdbStatus(dtlrows[i]) != 0)
            {
                warnMessage("警告", "选中的细单没有保存不能作废,请先保存!");
                return;
            }

            String invalidflag = getDetailModel().getItemValue(dtlrows[i], "invalidflag");
            if (!"0".equals(invalidflag))
            {
                warnMessage("警告", "请选择未作废的报损细单进行作废！");
                return;
            }
            model.addRecord(getDetailModel().getDBtableModel().getRecordThunk(dtlrows[i]));
            // 行号 carries the line's 1-based position in the detail table; for example, selected
            // row 4 is sent as "5".
            model.setItemValue(i, "行号", String.valueOf(dtlrows[i] + 1));
        }
        if (model.getRowCount() <= 0)
        {
            return;
        }
        String lsid = getMasterModel().getItemValue(row, "lsid");// 取出单据号码
        ClientRequest reqs = new ClientRequest();
        reqs.addCommand(new StringCommand("Bms_ls_mde.报损单作废"));
        reqs.addCommand(new StringCommand(lsid));
        // The copied lines travel as a data command after the command name and lsid.
        DataCommand dc = new DataCommand();
        dc.setDbmodel(model);
        reqs.addCommand(dc);
        ServerResponse resps = null;
        try
        {
            resps = SendHelper.sendRequest(reqs);
            StringCommand sc = (StringCommand) resps.commandAt(0);
            if (sc.getString().startsWith("+OK"))
            {
                infoMessage("提示", "作废成功！");
                getMasterModel().doRequery();
            }
            else
            {
                errorMessage("错误", "作废不成功,原因:" + sc.getString());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            errorMessage("错误", "作废不成功,原因:" + ex.getMessage());
        }
    }

    /**
     * 功能概述:送审 事件处理:将总单提交送审，成功后更新使用状态为送审
     *
     */
    private void startApprove()
    {
        // The mastermodel and detailmodel fields are used directly here, and selection is checked
        // against the master's own row count.
        int mrow = mastermodel.getRow();
        if (mrow < 0 || mrow == mastermodel.getRowCount())
        { //没有选中的行则返回
            return;
        }
        if (mastermodel.getdbStatus(mrow) != 0)
        {
            infoMessage("提示", "请保存后再做操作");
            return;
        }
        // Unsaved detail edits also block submission.
        if (detailmodel.getModifiedDbmodel().getRowCount() > 0)
        {
            infoMessage("提示", "请保存后再做操作");
            return;
        }
        String usestatus = mastermodel.getItemValue(mrow, "usestatus");
        String approvestatus = mastermodel.getItemValue(mrow, "approvestatus");
        if (approvestatus.equals("2"))
        {
            infoMessage("提示", "审批状态是不用审批");
            return;
        }
        // Refused only when approvestatus is not "0", "" or "3" and usestatus is not "2"; for
        // example ("3", "1") is refused, while ("2", "1") passes on to the use-status checks.
        if (!approvestatus.equals("0") && !approvestatus.equals("") && !usestatus.equals("2") && !approvestatus.equals("3"))
        {
            infoMessage("提示", "审批状态不是待审批（或审批不通过），不能送审");
            return;
        }
        if (usestatus.equals("0"))
        {
            infoMessage("提示", "第" + (mrow + 1) + "行总单已经作废，不能送审");
            return;
        }
        if (usestatus.equals("1"))
        {
            infoMessage("提示", "第" + (mrow + 1) + "行总单已经确定，不能送审");
            return;
        }
        // The command name goes in the request constructor, and lsid is the only argument.
        ClientRequest req = new ClientRequest("retailshop.resale.stio.ls.报损单送审");
        req.addCommand(new StringCommand(mastermodel.getItemValue(mrow, "lsid")));
        try
        {
            ServerResponse resp = SendHelper.sendRequest(req);
            // Here any reply starting with "+" counts as success.
            if (((StringCommand) resp.commandAt(0)).getString().startsWith("+"))
            {
                //服务器返回成功，更新使用状态为送审
                mastermodel.setItemValue(mrow, "usestatus", "3");
                // Resetting db status to 0 keeps the locally changed row counted as saved, so the
                // save checks in modify, confirm and void do not flag it.
                mastermodel.setdbStatus(mrow, 0);
                infoMessage("提示", "送审成功");
            }
            else
            {
                infoMessage("提示", "送审失败" + ((StringCommand) resp.commandAt(0)).getString());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            infoMessage("提示", "提交服务器发生错误:" + ex.getMessage());
        }
    }

}
