/*
 * Price-label printing screen over pub_goods_v, limited to goods that have a stock record in the
 * current user's storage. The add command copies goods chosen in a multi-select goods dialog into
 * the model, skipping goodsids already present. The cancel command removes the selected rows.
 * Printing loads a print plan and passes the selected goods to it as a quoted, comma-separated
 * list of goodsid-placepointid keys.
 */
package com.callebex.print;

import com.callebex.np.anyprint.Printplan;
import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.pubsrv.hov.pub_goods_hov.Multi_pub_goods_hov;

import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class PricePrint_ste extends CSteModel {
    public PricePrint_ste(CFrame frame) throws HeadlessException {
      super(frame,"价签打印");

    }
    public String getTablename() {
      return "pub_goods_v";
    }
    /**
     * 提交的命令名
     * @return String
     */
    public String getSaveCommandString(){
      return "价签打印";
    }

    public void on_doubleclick(int row,int col){

    }
    public void recreateDBModel() {
      super.recreateDBModel();
      //打印和取消货品都按选中的多行
      table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    /**
     * 只显示当前库房有库存记录的货品
     * @return String
     */
    protected String getOtherWheres(){
      ClientUserManager.getCurrentUser().getPlacepointid();
      String stid=ClientUserManager.getCurrentUser().getStorageid();
      // For storage 5 this yields exists (select 1 from bms_st_qty_lst b where
      // b.goodsid=pub_goods_v.goodsid and b.storageid=5); stid is inserted unquoted.
      return "exists (select 1 from bms_st_qty_lst b where b.goodsid="+getTablename()+".goodsid and b.storageid="+stid+")";
    }
    SelectPrintDialog dialog = null;
    protected int on_actionPerformed(String command) {
      if(command.equals("添加货品")){
        Multi_pub_goods_hov hov = new Multi_pub_goods_hov();
        DBTableModel result = hov.showDialog(frame, "多选货品");
        // A null result returns 0 at once, so nothing is added and the superclass handler is not
        // called.
        if (result == null)return 0;
        DBTableModel dmodel = getDBtableModel();
        JTable querytable = hov.getDlgtable();
        // Values are read from the dialog's own table at its selected indexes rather than from
        // result.
        DBTableModel tablemodel=(DBTableModel) querytable.getModel();
        int[] rows = querytable.getSelectedRows();
        String goodsid="";
        for (int i = 0; i < rows.length; i++) {
          goodsid = tablemodel.getItemValue(rows[i], "goodsid");
          // Goods already in the model are skipped, so repeating the add never duplicates a
          // goodsid; hasgoodsid rescans every row on each call.
          if (hasgoodsid(goodsid))continue;
          dmodel.appendRow();
          int newrow=dmodel.getRowCount()-1;
          dmodel.setItemValue(newrow,"goodsid",goodsid);
          dmodel.setItemValue(newrow,"goodsname",tablemodel.getItemValue(rows[i], "goodsname"));
          dmodel.setItemValue(newrow,"goodstype",tablemodel.getItemValue(rows[i], "goodstype"));
          dmodel.setItemValue(newrow,"prodarea",tablemodel.getItemValue(rows[i], "prodarea"));
          dmodel.setItemValue(newrow,"goodsunit",tablemodel.getItemValue(rows[i], "goodsunit"));
          dmodel.setItemValue(newrow,"factoryname",tablemodel.getItemValue(rows[i], "factoryname"));
          dmodel.setdbStatus(newrow,0);
        }
        tableChanged();
      }
      if(command.equals("取消货品")){
        int[] rows=table.getSelectedRows();
        if(rows.length==0)return 0;
        // Removing from the highest selected index down keeps the lower indexes valid, because
        // each removal shifts only the rows after it.
        for(int r=rows.length-1;r>=0;r--)
          dbmodel.removeRow(rows[r]);
      }
      // Both custom commands still fall through to the superclass handler unless they returned
      // early above.
      return super.on_actionPerformed(command);
    }
    protected void print(){
      File configfile = new File("conf/价签.printplan");
      Printplan plan = new Printplan("", "");
      // When no plan exists under conf, one is downloaded into the 打印方案 folder and read from
      // there; a failed download ends printing with a message.
      if (!configfile.exists()) {
        configfile = new File("打印方案/价签.printplan");
        try {
          Printplan.downloadPrintplan(configfile);
        }
        catch (Exception e) {
          e.printStackTrace();
          infoMessage("提示","没有打印方案");
          return;
        }
      }
      try {
        plan.read(configfile);
      }
      catch (Exception e) {
        e.printStackTrace();
        infoMessage("提示","读入打印方案失败");
        return;
      }
      int[] rows= table.getSelectedRows();
      if(rows.length==0){
        infoMessage("提示","请选择打印数据");
        return;
      }
      //==设置input参数
      String w="";
      String vid="";
      String placepointid=ClientUserManager.getCurrentUser().getPlacepointid();
      for(int i=0;i<rows.length;i++){
        vid=getItemValue(rows[i],"goodsid")+"-"+placepointid;
        // For goodsids 101 and 102 at placepoint 7, the parameter becomes '101-7','102-7'.
        w=w+(w.length()==0?"'"+vid+"'" :",'"+vid+"'");
      }
      plan.setInputparam(w);
      // Failures while preparing or sending are only printed as a stack trace, and the user gets
      // no message.
      try {
        plan.getParts().prepareData();//生成各部件的打印数据
        plan.sendPrinter();//发送到打印机
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    protected boolean hasgoodsid(String goodsid){
      // Linear scan of all model rows that returns true at the first row whose goodsid equals the
      // argument.
      for(int i=0;i<dbmodel.getRowCount();i++)
        if( dbmodel.getItemValue(i,"goodsid").equals(goodsid))
          return true;
      return false;
    }

}
