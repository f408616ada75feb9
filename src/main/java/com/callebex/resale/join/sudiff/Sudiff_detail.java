/*
 * Detail-line model for a purchase document screen, reading the BMS_SU_DTL_V view and returning
 * null as its save command string. It fills default values on each new row and refuses edits and
 * deletes on rows whose recsk is "1". It limits the lot number lookup to the row's goods. When
 * costingmoney changes, it writes the detail row count into the selected master row as dtl_lines.
 */
package com.callebex.resale.join.sudiff;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;

import org.apache.log4j.Category;

public class Sudiff_detail extends CDetailModel {
    Category logger = Category.getInstance(Sudiff_detail.class.getName());

    public Sudiff_detail(CFrame frame, CMdeModel mdemodel) throws java.awt.HeadlessException {
        super(frame, "进货细单", mdemodel);
    }

    public String getTablename() {
        return "BMS_SU_DTL_V";
    }

    public String getSaveCommandString() {
        return null;
    }

    /**
     * 对批号进行控制：只列出该商品的批号
     * @param row int
     * @param colname String
     * @return String
     */
    public String getHovOtherWheres(int row, String colname) {
        if (colname.equalsIgnoreCase("lotno")) {
            String goodsid = getItemValue(row, "goodsid");
            // The goods id is appended unquoted, so a row with goodsid 1001 yields the filter "
            // goodsid = 1001".
            return " goodsid = " + goodsid;

        } 
        // Every other column keeps the lookup filter the base model supplies.
        return super.getHovOtherWheres(row, colname);
    }

    /**
     * 加入对RECSK的控制
     * @param row int
     * @return int
     */
    protected int on_beforemodify(int row) {
        //recsk为1时不能修改。
        if ("1".equals(this.getItemValue(row, "recsk"))) {
            // Returning -1 refuses the edit; only the exact string "1" does this, so null or "0"
            // fall through to the base model's check.
            return -1;
        }
        return super.on_beforemodify(row);
    }

    /**
     * 同上
     * @param row int
     * @return int
     */
    protected int on_beforedel(int row) {
        //recsk为1时不能删除。
        if ("1".equals(this.getItemValue(row, "recsk"))) {
            // Same rule as for modification: a locked row is refused before the base model's
            // delete check runs.
            return -1;
        }
        return super.on_beforedel(row);
    }

    /**
     * 新增的时候调用的过程，用于设置默认值
     * @param row int
     * @return int
     */
    protected int on_new(int row) {
        this.setItemValue(row, "usestatus", "2");
        this.setItemValue(row, "SUTYPEID", "1");
        this.setItemValue(row, "ifsettle", "0");
        this.setItemValue(row, "RECST", "0");
        this.setItemValue(row, "recsk", "0");
        this.setItemValue(row, "REFUSEPAYMENT", "0");
        this.setItemValue(row, "correctflag", "1");
        this.setItemValue(row, "GMFLAG", "0");
        // storageid comes from the current client user, so a user must be logged in before a
        // detail row is added.
        this.setItemValue(row, "storageid", ClientUserManager.getCurrentUser().getStorageid());
        this.setItemValue(row, "goodsqty", "0");
        this.setItemValue(row, "settleflag", "0");
        this.setItemValue(row, "goodsstatusid", "1");
        return super.on_new(row);
    }

    /**
     * 当前细单的行中的值发生变化时，进行数据的自动更新
     * @param row int
     * @param colname String
     * @param value String
     */
    protected void on_itemvaluechange(int row, String colname, String value) {
        if (colname.equalsIgnoreCase("costingmoney")) {
            // Only a costingmoney edit refreshes the master; changes to other columns trigger
            // nothing here.
            this.changeMaster();
        }
    }

    /**
     * 当细单的行数发生变化时，进行数据的自动更新
     */
    public void changeMaster() {
        //总单的明细行
     int rows = getDBtableModel().getRowCount();
     int masterrow = mdemodel.getMasterModel().getTable().getSelectedRow();
     mdemodel.getMasterModel().getDBtableModel().setItemValue(masterrow,"dtl_lines",String.valueOf(rows));
     mdemodel.getMasterModel().tableChanged();
     // After tableChanged the same master row is selected again, so the master stays on the
     // document that owns these details.
     mdemodel.getMasterModel().getTable().setRowSelectionInterval(masterrow,masterrow);
   }
}
