/*
 * Defines the master rows of first-time manufacturer applications, from GSP_FACTORY_APPROVE_DOC_V.
 * Before an edit or delete, it loads the row's approval flags through FirstGetApprove to allow or
 * block the change. It copies company code and name into the factory fields, and fills a blank
 * parent company with "0" before saving.
 */
package com.callebex.resale.join.firstfactory;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.resale.join.FirstGetApprove;

import java.awt.HeadlessException;

public class FirstFactory_master extends CMasterModel{
    public FirstFactory_master(CFrame frame,CMdeModel mdemodel) throws HeadlessException {
        super(frame,"首次经营厂家申请总单",mdemodel);
    }
    public String getTablename(){
        return "GSP_FACTORY_APPROVE_DOC_V";
    }
    public String getSaveCommandString() {
        return null;
    }
    /**
     * canmodify and candel are public wrappers, so FirstFactory_detail can run these protected
     * checks.
     */
    public int canmodify(int row){
        return on_beforemodify(row);
    }   
    public int candel(int row){
        return on_beforedel(row);
    }   
    protected int on_beforemodify(int row) {
        // A row with dbStatus 1 is allowed at once, without reading the approval record.
        if (getdbStatus(row)==1){
            return 0;
        }
        FirstGetApprove getapp = new FirstGetApprove();
        DBTableModel tm = null;
        try {
            // If the query failed, GetApprove returns null, so tm.getItemValue throws. The catch
            // below then returns -1 and blocks the edit.
            tm = getapp.GetApprove("factory",getItemValue(row,"approvedocid"));
            // An edit is blocked only when all four flags are "2". For example, the flags 2, 2, 2,
            // 1 let the edit through with 0.
            if (tm.getItemValue(0,"quapproveflag").equals("2")&&
                tm.getItemValue(0,"mainapproveflag").equals("2")&&
                tm.getItemValue(0,"viewapproveflag").equals("2")&&
                tm.getItemValue(0,"suapproveflag").equals("2")){
                return -1;
            }
        }catch(Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }
    protected int on_beforedel(int row) {
        if (getdbStatus(row)==1){
            return 0;
        }
        FirstGetApprove getapp = new FirstGetApprove();
        DBTableModel tm = null;
        try {
            tm = getapp.GetApprove("factory",getItemValue(row,"approvedocid"));
            String[] memo = new String[]{
                tm.getItemValue(0,"suapproveflag"),
                tm.getItemValue(0,"viewapproveflag"),
                tm.getItemValue(0,"quapproveflag"),
                tm.getItemValue(0,"mainapproveflag")
            };
            String[] msg = new String[]{
                "采购部门已经作出审批意见",
                "考察人已经作出审批意见",
                "质管部门已经作出审批意见",
                "主管经理已经作出审批意见"
            };
            // The flags are checked in the order purchasing, inspector, quality, manager. The
            // first non-empty one picks the message and blocks the delete. The base check runs
            // only if all four are null or empty.
            for (int i=0;i<4;i++){
                if(!(memo[i]==null)&&!memo[i].equals("")){
                    infoMessage("提示",msg[i]+"，不能删除！");
                    return -1;
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
            return -1;
        }
        return super.on_beforedel(row);
    }
    /**
     * The new text is read back from the row rather than taken from value. A change to
     * companyopcode is copied to factoryopcode, and a change to companyname to factoryname.
     */
    protected void on_itemvaluechange(int row,String colname,String value) {
        if (colname.equalsIgnoreCase("companyopcode")){
            String companyopcode=getItemValue(row,"companyopcode");
            setItemValue(row,"factoryopcode",companyopcode);
        }
        if (colname.equalsIgnoreCase("companyname")){
            String companyname=getItemValue(row,"companyname");
            setItemValue(row,"factoryname",companyname);
        }
    }
    public int on_beforesave(){
        // Each row with an empty parentcompanyid gets "0" before the base class's save check runs.
        for(int i=0;i<getRowCount();i++){
            if (getItemValue(i,"parentcompanyid").length()==0){
                setItemValue(i,"parentcompanyid","0");
            }
        }
        return super.on_beforesave();
    }


}
