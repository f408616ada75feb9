/*
 * Edits the table mapping the current store's shelves (posid, posno) to counters (counterid,
 * countername, counteropcode, counterno). Commands come through on_actionPerformed: "生成数据" appends
 * shelves of the user's placepointid that have no saved counter yet, "选择柜组" opens a counter lookup
 * and copies the chosen counter onto every selected row, and "placereturngen" copies from the
 * QueryCounter dialog instead. Rows still lacking a counterid are dropped just before saving. The
 * table's where clause and the lookup filters all use the current user's placepointid.
 */
package com.callebex.resale.retailshopsys.counterpos;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CProgressIF;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.util.SendHelper;
import com.callebex.retail.hov.Resa_counter_hov;

import java.awt.HeadlessException;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Category;

public class CounterPos_ste extends CSteModel {
    Category logger = Category.getInstance(CounterPos_ste.class);

    public CounterPos_ste(CFrame frame) throws HeadlessException {
        super(frame, "柜组货架关系");
    }

    public String getTablename() {
        return "RESA_POSTOCOUNTER_v";
    }

    @Override
    public String getSaveCommandString() {
        return "保存柜组货架关系";
    }

    /**
     * Returns 0 for each of the three commands handled here and -1 for any other command.
     */
    @Override
    protected int on_actionPerformed(String command)
    {
        if (command.equals("生成数据")) {
            this.genDate();
            return 0;
        }
        if (command.equals("选择柜组")) {
            // Counter values are written only to selected rows, so with none selected the user is
            // warned and no lookup opens.
            if(table.getSelectedRowCount() == 0){
                JOptionPane.showMessageDialog(null, "请选兰数据行");
                return 0;
            }
            this.selectCounter();
            return 0;
        }
        if (command.equals("placereturngen")) {
            this.selectOK();
            return 0;
        }
        return -1;
    }
    /**
     * Requires exactly one row selected in the QueryCounter dialog table, copies its four counter
     * fields onto every selected main-table row, then closes the dialog and calls tableChanged;
     * unlike selectCounter it does not set countermastername.
     */
    private void selectOK() {
        CTable tmptable = querycounter.getDlgTable();
        int selectcount = tmptable.getSelectedRowCount();
        if(selectcount == 0 )
        {
            infoMessage("错误","至少选择一条记录才能生成~!");
            return;
        }
        if(selectcount > 1 )
        {
            infoMessage("错误","只能选择一条记录~!");
            return;
        }

        DBTableModel querymodel = (DBTableModel) tmptable.getModel();
        int selectline =tmptable.getSelectedRow();

        String counterid = querymodel.getItemValue(selectline,"counterid");
        String countername = querymodel.getItemValue(selectline,"countername");
        String counteropcode = querymodel.getItemValue(selectline,"counteropcode");
        String counterno = querymodel.getItemValue(selectline,"counterno");
        //将这几个值设置到主表的选中行
        int[] tableselect = table.getSelectedRows();
        for(int i =0;i< tableselect.length;i++)
        {
            int row = tableselect[i];
            setItemValue(row,"counterid",counterid);
            setItemValue(row,"countername",countername);
            setItemValue(row,"counteropcode",counteropcode);
            setItemValue(row,"counterno",counterno);
        }
        querycounter.disponse();
        tableChanged();
    }
    /**
     * Counter query dialog whose selected row selectOK copies from and then disposes.
     */
    QueryCounter querycounter=null;
    private void selectCounter() {

        Resa_counter_hov hov= new Resa_counter_hov();
        Userruninfo currentUser = ClientUserManager.getCurrentUser();
        // The user's placepointid is concatenated directly, so the lookup lists only that store's
        // counters.
        String wheres = " placepointid = "+currentUser.getPlacepointid();
        DBTableModel dbmodel = hov.showDialog(getParentFrame(), this.title, "", "", wheres);
        // A null result leaves the table untouched.
        if(dbmodel == null ) return;
        // Only row 0 of the lookup result is used; for example, with three main-table rows
        // selected, all three receive the same counterid, and mastername goes into
        // countermastername.
        String counterid =dbmodel.getItemValue(0,"counterid");
        String countername =dbmodel.getItemValue(0,"countername");
        String counteropcode = dbmodel.getItemValue(0,"counteropcode");
        String counterno = dbmodel.getItemValue(0,"counterno");
        String mastername = dbmodel.getItemValue(0,"mastername");

        //将这几个值设置到主表的选中行
        int[] tableselect = table.getSelectedRows();
        for(int i =0;i< tableselect.length;i++)
        {
            int row = tableselect[i];
            setItemValue(row,"counterid",counterid);
            setItemValue(row,"countername",countername);
            setItemValue(row,"counteropcode",counteropcode);
            setItemValue(row,"counterno",counterno);
            setItemValue(row,"countermastername",mastername);
        }
        tableChanged();
    }
    /**
     * Linear scan of the main model's posid column; genDate calls it once per fetched shelf, so
     * cost grows with both row counts.
     */
    private boolean isexistsrow(String posid)
    {
        DBTableModel dbTable = getDBtableModel();
        for(int i = 0;i <dbTable.getRowCount();i++)
        {
             if(dbTable.getItemValue(i,"posid").equals(posid))
             {
                 return true;
             }
        }
        return false;
    }
    private void genDate() {
        RemotesqlHelper remoteHelper = new RemotesqlHelper();

        DBTableModel dbModel = null;
        DBTableModel dbTable = getDBtableModel();
        String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
        String sql = null;
        String posid = "";
        try{
            //获取本门店还没有设置过柜组的货架
            sql = " select posid,posno from bms_storer_pos_v where posid not in (select posid from RESA_POSTOCOUNTER where placepointid ="+placepointid+" ) and placepointid = "+placepointid;
            dbModel = remoteHelper.doSelect(sql, 0, 200);
            if(dbModel !=null && dbModel.getRowCount()>0){

                for(int i =0;i<dbModel.getRowCount();i++){
                    posid = dbModel.getItemValue(i,"posid");

                    if (isexistsrow(posid)) {
                        continue;
                    }
                    // The row count taken before appendRow is the index of the new row: with 5
                    // rows present, the new row is index 5.
                    int maxrow = dbTable.getRowCount();
                    dbTable.appendRow();
                    dbTable.setItemValue(maxrow, "posno", dbModel.getItemValue(i, "posno"));
                    dbTable.setItemValue(maxrow, "posid", posid);
                }
                tableChanged();
            }
            else{
                this.infoMessage("提示","没有新的货架需要设置柜组");
                return;
            }

        }catch(Exception e){
            this.infoMessage("提示","查询货架出错!~");
            System.out.println("查询货架出错："+e.getMessage());
            e.printStackTrace();
            return;
        }



    }

    /**
     * Sends a ClientRequest and reports progress through a CProgressIF; the first command of the
     * response is read as a StringCommand and shown as the result text.
     */
    class GenDateThread extends Thread {
        public GenDateThread(ClientRequest req, CProgressIF progress) {
            this.req = req;
            this.progress = progress;
        }

        ClientRequest req = null;
        CProgressIF progress = null;

        public void run() {
            //设置数据锁
            if (!lockData()) {
                warnMessage("不要重复提交", "不要重复提交");
                return;
            }
            try {

                progress.appendMessage("开始生成，正在提交请求,等待服务器响应......");
                ServerResponse resp =SendHelper.sendRequest(req);

                progress.appendMessage("收到响应，正在处理结果....");
                StringCommand tmpcmd = (StringCommand)resp.commandAt(0);
                String rec = tmpcmd.getString();
                progress.messageBox("生成信息",rec);

            } catch (Exception e) {
                logger.error("柜组货架关系管理错误：" + e.getMessage(), e);
                e.printStackTrace();
                progress.messageBox("保存失败",
                                    "数据保存异常．错误原因:" + e.getMessage());
                return;
            } finally {
                // Runs on both the success path and the error path, so the lock is always released
                // after a send attempt.
                unloakData();
            }
        }
    }

    /**
     * Empty, so double-clicking a row does nothing.
     */
    public void on_doubleclick(int row, int col){

    }
    public void recreateDBModel(){
        super.recreateDBModel();

        // Set after the base model is rebuilt, so several rows can be selected and filled by one
        // counter choice.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /**
     * Supplies a placepointid condition for the current user.
     */
    protected String getOtherWheres()
    {
        Userruninfo currentUser = ClientUserManager.getCurrentUser();
        String wheres = " placepointid = "+currentUser.getPlacepointid();
        return wheres;
    }

    @Override
    public int on_beforesave()
    {
        String counterid = "";
        DBTableModel model = this.getDBtableModel();
        // Iterates backward so removing row i doesn't shift rows not yet visited; for example,
        // with rows 2 and 3 empty, removing 3 and then 2 works, while a forward loop would skip
        // the row after each removal.
        for(int i = model.getRowCount()-1; i >=0;i--)
        {
            counterid = model.getItemValue(i,"counterid");
            if(counterid.length() == 0)
                model.removeRow(i);
        }
        return super.on_beforesave();
    }

    /**
     * counterid and posid lookups filter on placepointid; POSMasterid and countermasterid
     * (case-insensitive) filter on deptid, given the same placepointid value; any other column
     * uses the inherited filter.
     */
    public String getHovOtherWheres(int editingRow,String colname)
    {

         String thisdeptid = ClientUserManager.getCurrentUser().getPlacepointid();
        if (colname.equals("counterid")) {

            return "placepointid=" + thisdeptid;

        } else if (colname.equals("posid")) {

            return "placepointid=" + thisdeptid;

        } else if (colname.equalsIgnoreCase("POSMasterid")) {

            return "deptid=" + thisdeptid;

        } else
        if (colname.equalsIgnoreCase("countermasterid")) {

            return "deptid=" + thisdeptid;
        }
        return super.getHovOtherWheres(editingRow, colname);
    }

}
