/*
 * Client-side master (header) model of the loss-report document (报损单). It reads rows from
 * bms_ls_doc_v, showing only rows for the logged-in user's placepointid. It fills defaults on new
 * rows, rejects empty or month-closed business dates before saving, and allows modify or delete
 * only for certain usestatus/approvestatus pairs. The approval setting is read from the owning
 * model, which must be a Bms_ls_mde, because on_new casts mdemodel to that type.
 */
package com.callebex.resale.stio.ls;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.pubsrv.UsemmHelper;

import java.awt.HeadlessException;

public class Bms_ls_master extends CMasterModel
{

    /**
     * Description:构造函数
     *
     * @param frame
     *            Cframe
     * @param mdemodel
     *            CMdeModel
     * @throws HeadlessException
     */
    public Bms_ls_master(CFrame frame, CMdeModel mdemodel) throws HeadlessException
    {
        super(frame, "报损总单", mdemodel);

        Userruninfo ui = ClientUserManager.getCurrentUser();
        ui.getPlacepointid();
    }

    /**
     * getTablename
     *
     * @return 返回报损主表名
     */
    public String getTablename()
    {
        return "bms_ls_doc_v";
    }

    public String getSaveCommandString()
    {
        return null;
    }

    /**
     * on_beforeNew 新增前检查当前登录的门店是否指定了独立单元
     *
     * @return int
     */
    protected int on_beforeNew()
    {
        Userruninfo ui = ClientUserManager.getCurrentUser();
        String entryid = ui.getEntryid();
        // An entry id that is empty or "0" counts as not assigned, so the new row is refused with
        // -1 before the base check runs.
        if(entryid.length() ==0 || entryid.equals("0"))
        {
            infoMessage("提示","您当前登录的门店没有指定独立单元，不能录入报损单！");
            return -1;
        }
        return super.on_beforeNew();
    }

    /**
     * 新增一行时，对其相关字段赋值，添加填制人
     *
     * @return int
     */
    protected int on_new(int row)
    {
        Userruninfo ui = ClientUserManager.getCurrentUser();
        setItemValue(row, "inputmanid", ui.getUserid());
        setItemValue(row, "inputmanname", ui.getUsername());
        setItemValue(row, "entryid", ui.getEntryid());
        // New headers start with usestatus "2" (临时, temporary), which is the only use status that
        // delete, void and plain confirm accept.
        setItemValue(row, "usestatus", "2");
        setItemValue(row, "printflag", "0");
        setItemValue(row, "placepointid", ui.getPlacepointid());
//------判定是否需要审批---------------
        Bms_ls_mde mde = (Bms_ls_mde) this.mdemodel;
        String apvalue = mde.getApvalue("是否需要审批");
        // Only the exact value "0" means no approval is needed, giving approvestatus "2", which
        // confirm requires for a temporary row; any other value, including the default "1", gives
        // "0", which startApprove accepts.
        if("0".equals(apvalue))
        {
            setItemValue(row, "approvestatus", "2");
        }
        else
        {
            setItemValue(row, "approvestatus", "0");
        }

        return super.on_new(row);
    }

    /**
     * 对新增的行进行检验，业务日期不能为空，所在逻辑月不能已经结帐，否则返回-1，不能更新。
     *
     * @return int
     */
    protected int on_checkrow(int row, DBTableModel dbtablemodel)
    {
        // Only rows at db status 1 are validated here; rows at 0, which confirm and invalid treat
        // as saved, go straight to the base check.
        if (getdbStatus(row) == 1)
        {
            String credate = getItemValue(row, "credate");
            // The first ten characters are compared, so a zero date stored with a time part, for
            // example "0000-00-00 00:00:00", is treated as empty.
            if (credate == null || "".equals(credate) || credate.substring(0,10).equals("0000-00-00"))
            {
                infoMessage("提示", "业务日期不能为空!");
                return -1;
            }
            try
            {
                // A false result means the business date falls in a closed logical month; an
                // exception from the check also blocks the save.
                if (!UsemmHelper.checkBusidate(credate))
                { //看是否结账
                    warnMessage("警告", "日期" + credate + "所在逻辑月已经结帐！");
                    return -1;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                errorMessage("错误", ex.getMessage());
                return -1;
            }
        }

        return super.on_checkrow(row, dbtablemodel);
    }

    /**
     * on_beforemodify 什么条件下单据不能修改
     *
     * @return int
     */
    protected int on_beforemodify(int row)
    {
        setFocus("credate");
        String approvestatus = getItemValue(row, "approvestatus");
        String usestatus = getItemValue(row, "usestatus");

        // Modify is allowed when both statuses are "3", or when usestatus is "2" and approvestatus
        // is not "1"; for example (usestatus "3", approvestatus "0") returns -1.
        if (approvestatus.equals("3") && "3".equals(usestatus))
        {
            return super.on_beforemodify(row);
        }
        else if (!approvestatus.equals("1") && "2".equals(usestatus))
        {
            return super.on_beforemodify(row);
        }
        else
        {
            return -1;
        }

    }

    /**
     * on_doubleclick 双击某一行数据
     *
     * @param row int
     * @param col int
     */
    public void on_doubleclick(int row, int col)
    {
        setFocus("credate");
        super.on_doubleclick(row, col);
    }

    /**
     * 只查询当前用户所在门店的单据
     *
     * @return String String
     */
    protected String getOtherWheres()
    {
        // The place point id is appended unquoted, so the filter reads like "placepointid = 12".
        String sqls = "placepointid = " + ClientUserManager.getCurrentUser().getPlacepointid();
        return sqls;
    }
    /**
     * on_beforedel 控制单据的状态决定单据可否删除
     *
     * @return int
     */
    protected int on_beforedel(int row)
    {
        // The base check runs first, and a negative result is returned unchanged without the
        // status test.
        int result = super.on_beforedel(row);
        if (result < 0)
        {
            return result;
        }
        String usestatus = getItemValue(row, "usestatus");
        String approvestatus = getItemValue(row, "approvestatus");
        // Only temporary rows whose approvestatus is neither "1" nor "3" can be deleted; for
        // example (usestatus "2", approvestatus "0") or ("2", "2") returns 0.
        if (!"1".equals(approvestatus) && !"3".equals(approvestatus) && "2".equals(usestatus))
        {
            return 0;
        }
        else
        {
            infoMessage("提示", "已经审批的或者不是临时状态的单据，不能删除");
            return -1;
        }

    }


}
