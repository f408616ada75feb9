/*
 * Ties a Suback_master header model to a Suback_detail line model, links them through the SUDOCID
 * column on both sides, and names the save command for the pair. getInitInfos asks the server for
 * the user's entry id and stores it both in a field and on the current user, where the header
 * model's new-row check and list filter read it. on_actionPerformed hands the execute action to
 * the header model and runs QuerySu for the build-from-purchase action. QuerySu validates the
 * selected header and lets the user pick purchase lines in a dialog. It then appends those lines
 * to the detail model as negated return lines tied to that header.
 */
package com.callebex.resale.join.suback;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.mde.CMdeModelAp;
import com.callebex.pubsrv.UsemmHelper;
import com.callebex.pubsrv.hov.bms_su_doc.Bms_su_doc_hov;
import com.callebex.resale.lotdef.LotDef_ste;

import org.apache.log4j.Category;

public class Suback_mde extends CMdeModelAp {
    /**
     * Records failures of the startup request in getInitInfos.
     */
    Category logger = Category.getInstance(Suback_mde.class);
    DBTableModel authdbmodel = null;//授权单据的model
    DBTableModel printdbmodel = null;//打印指令的model
    public Suback_mde (CFrame frame,String title) {
      super(frame,title);
    }

    /**
     * Both models receive this object, and through it Suback_master reaches the detail model.
     */
    protected CMasterModel createMastermodel() {
      return new Suback_master(frame,this);
    }

    protected CDetailModel createDetailmodel() {
      return new Suback_detail(frame,this);
    }

    /**
     * Both sides link on SUDOCID, the same key that execute sends and that the bms_su_dtl filter
     * correlates on.
     */
    public String getMasterRelatecolname(){
        return "SUDOCID";
    }

    public String getDetailRelatecolname(){
        return "SUDOCID";
    }

    /**
     * Save command name for the master-detail pair; Suback_master returns null for its own.
     */
    public String getSaveCommandString(){
        return "保存进货退货单";
    }

    /**
     * Entry id last returned by getInitInfos; it stays null until that request succeeds.
     */
    String entryid = null;
    public void getInitInfos(){
        // Sends the command, then the user's place point id, then the storage id, as three
        // separate string commands in that order.
        ClientRequest req = new ClientRequest();
        StringCommand strcmd = new StringCommand("ngpcs:进货管理_验证自主采购");
        req.addCommand(strcmd);
        StringCommand strcmd1 = new StringCommand(ClientUserManager.getCurrentUser().getPlacepointid());
        req.addCommand(strcmd1);
        StringCommand strcmd2 = new StringCommand(ClientUserManager.getCurrentUser().getStorageid());
        req.addCommand(strcmd2);

        ServerResponse resp = null;

        try {
            resp = SendHelper.sendRequest(req);
            StringCommand respstrcmd = (StringCommand) resp.commandAt(0);
            // Only an exact "+OK" status is accepted; any other status, like a network or cast
            // failure, is logged and leaves both entryid and the user's entry id unchanged.
            if (!respstrcmd.getString().equals("+OK"))
                throw new Exception(respstrcmd.getString());

                ParamCommand param = (ParamCommand)resp.commandAt(1);
                entryid = param.getValue("entryid");
                // Writing the entry id to the current user lets Suback_master.on_beforeNew accept
                // new headers. It also feeds the entryid clause of that model's list filter and of
                // QuerySu's dialog filter.
                ClientUserManager.getCurrentUser().setEntryid(entryid);
        }
        catch (Exception e) {
            logger.error("ERROR",e);
            e.printStackTrace();
        }

    }

    public String getEntryID(){
        return entryid;
    }

    protected int on_actionPerformed(String command) {
        // The execute action is passed to the header model and then still reaches the base
        // handler, while the build-from-purchase action returns 0 without reaching it.
        if (command.equals(((Suback_master)this.getMasterModel()).ACTION_EXECUTE)){
            ((Suback_master) this.getMasterModel()).execute(((Suback_master) this.getMasterModel()).ACTION_EXECUTE);
        }
        if (command.equals(((Suback_master)this.getMasterModel()).ACTION_QUERYSU)){
            QuerySu();
            return 0;
        }
        return super.on_actionPerformed(command);
    }

      public DBTableModel getAuthModel(){return authdbmodel;}
      public DBTableModel getPrintCmdModel(){return printdbmodel;}

    /**
     * 由选中的进货单生成退货明细
     */
    private void QuerySu(){
       // Two guards reject a missing header selection: a negative row, and a row equal to the
       // count, the slot one past the last real row.
       if (this.getMasterModel().getRow()<0){
              this.warnMessage("警告","请选择一条进货退货总单，再点由进货单生成");
              return;
        }

        if (this.getMasterModel().getRow()==this.getMasterModel().getDBtableModel().getRowCount()){
              this.warnMessage("警告","请选择一条进货退货总单，再点由进货单生成");
              return;
        }

      // Only headers whose usestatus is "2" can take lines; on_new gives new headers that value.
      if(!"2".equals(getMasterModel().getItemValue(getMasterModel().getRow(),"usestatus"))){
              this.warnMessage("警告","该进货退货单已作废，不能再由进货单生成");
              return;
       }

       // Takes the temporary key of the selected row; it links each new detail line
       // to the header.
       String tmppkid = getMasterModel().getDBtableModel().getTmppkid(getMasterModel().getRow());
       int row = getMasterModel().getRow();
           //凭证日期不能跨结帐月，直接在此检查凭证日期所在月是否已结帐
           String credate = getMasterModel().getItemValue(row,"credate");
           UsemmHelper usemm = new UsemmHelper();
           try
     {
                   boolean b = usemm.checkBusidate(credate);
                   if(b==false)
                   {
                   this.warnMessage("警告","日期"+credate+"所在逻辑月已经结帐！");
                   return;
                   };
     } catch (Exception e1) {
                   e1.printStackTrace();
                   this.errorMessage("错误",e1.getMessage());
                   return;
             }

         // on_checkrow repeats the closed-month test and fills the default currency into the
         // header; its -1 stops the build before any dialog opens.
         int temp = ((Suback_master)this.getMasterModel()).on_checkrow(row, this.getMasterModel().getDBtableModel());
         if (temp ==-1) {
             return;
         }

       String supplyid = getMasterModel().getItemValue(row,"supplyid");
       // Lines are drawn only from purchases of this header's supplier, so the supplier must be
       // set first.
       if (supplyid==null||supplyid.equals("")){
          this.infoMessage("提示","请先录入供应商！");
             return ;
       }

      ((Suback_detail)this.getDetailModel()).on_beforeNew();

      Bms_su_doc_hov hov = new Bms_su_doc_hov();
      // Offers documents of the same supplier with recst 1 and sutypeid 1 in the user's entry;
      // single quotes in supplyid are doubled, so a'b is sent as a''b.
      String wheres = " supplyid　= '"+supplyid.replace("'", "''")+"' and recst = 1 and sutypeid = 1 and " +
      		"entryid="+ClientUserManager.getCurrentUser().getEntryid();


      // A null model from the dialog ends the method with no rows added.
      DBTableModel hovmodel = hov.showDialog(frame,"选择进货单","supplyid",supplyid,wheres);
      if (hovmodel==null )
          return ;

      // The chosen lines are the rows still selected in the dialog's table after showDialog
      // returns.
      CTable dtltable = hov.getDlgtable();
      int[] dtlrow = dtltable.getSelectedRows();
      // dtlmodel holds the source purchase lines shown in the dialog, and dtlrow indexes into it.
      DBTableModel dtlmodel = (DBTableModel)dtltable.getModel();

      if (dtlrow.length<=0)
          return ;

      // Each selected source line becomes one new detail row at the end of the detail model;
      // newrow is its index, the count minus one after appendRow.
      for (int i=0;i<dtlrow.length;i++){
          this.getDetailModel().getDBtableModel().appendRow();

          int newrow = this.getDetailModel().getDBtableModel().getRowCount()-1;

          getDetailModel().setItemValue(newrow,"opcode",dtlmodel.getItemValue(dtlrow[i],"opcode"));
          getDetailModel().setItemValue(newrow,"goodsno",dtlmodel.getItemValue(dtlrow[i],"goodsno"));
          getDetailModel().setItemValue(newrow,"goodsname",dtlmodel.getItemValue(dtlrow[i],"goodsname"));
          getDetailModel().setItemValue(newrow,"currencyname",dtlmodel.getItemValue(dtlrow[i],"currencyname"));
          getDetailModel().setItemValue(newrow,"goodstype",dtlmodel.getItemValue(dtlrow[i],"goodstype"));
          getDetailModel().setItemValue(newrow,"goodsunit",dtlmodel.getItemValue(dtlrow[i],"goodsunit"));
          getDetailModel().setItemValue(newrow,"prodarea",dtlmodel.getItemValue(dtlrow[i],"prodarea"));
          getDetailModel().setItemValue(newrow,"prodarea",dtlmodel.getItemValue(dtlrow[i],"prodarea"));
          getDetailModel().setItemValue(newrow,"factoryname",dtlmodel.getItemValue(dtlrow[i],"factoryname"));
          getDetailModel().setItemValue(newrow,"packname",dtlmodel.getItemValue(dtlrow[i],"packname"));
          getDetailModel().setItemValue(newrow,"packsize",dtlmodel.getItemValue(dtlrow[i],"packsize"));
          getDetailModel().setItemValue(newrow,"supplyeropcode",dtlmodel.getItemValue(dtlrow[i],"supplyeropcode"));
          getDetailModel().setItemValue(newrow,"supplyername",dtlmodel.getItemValue(dtlrow[i],"supplyername"));

          getDetailModel().setItemValue(newrow,"deptopcode",dtlmodel.getItemValue(dtlrow[i],"deptopcode"));
          getDetailModel().setItemValue(newrow,"deptname",dtlmodel.getItemValue(dtlrow[i],"deptname"));

          getDetailModel().setItemValue(newrow,"storageopcode",dtlmodel.getItemValue(dtlrow[i],"storageopcode"));
          getDetailModel().setItemValue(newrow,"storagename",dtlmodel.getItemValue(dtlrow[i],"storagename"));

          // Quantities and amounts are stored twice: the source value goes in the column ending in
          // 1, and its product with -1 (passing 4 as the last argument) goes in the main column. A
          // source goodsqty of 12 gives goodsqty1 12 and goodsqty -12, and goodsuseqty, total_line
          // and costingmoney follow the same pattern.
          getDetailModel().setItemValue(newrow,"goodsqty1",dtlmodel.getItemValue(dtlrow[i],"goodsqty"));
          getDetailModel().setItemValue(newrow,"goodsqty",DecimalHelper.multi(dtlmodel.getItemValue(dtlrow[i],"goodsqty"),"-1",4));
          getDetailModel().setItemValue(newrow,"goodsuseunit",dtlmodel.getItemValue(dtlrow[i],"goodsuseunit"));
          getDetailModel().setItemValue(newrow,"goodsuseqty1",dtlmodel.getItemValue(dtlrow[i],"goodsuseqty"));
          getDetailModel().setItemValue(newrow,"goodsuseqty",DecimalHelper.multi(dtlmodel.getItemValue(dtlrow[i],"goodsuseqty"),"-1",4));
          getDetailModel().setItemValue(newrow,"taxrate",dtlmodel.getItemValue(dtlrow[i],"taxrate"));
          getDetailModel().setItemValue(newrow,"unitprice",dtlmodel.getItemValue(dtlrow[i],"unitprice"));
          getDetailModel().setItemValue(newrow,"total_line1",dtlmodel.getItemValue(dtlrow[i],"total_line"));
          getDetailModel().setItemValue(newrow,"total_line",DecimalHelper.multi(dtlmodel.getItemValue(dtlrow[i],"total_line"),"-1",4));
          getDetailModel().setItemValue(newrow,"costingprice",dtlmodel.getItemValue(dtlrow[i],"costingprice"));
          getDetailModel().setItemValue(newrow,"costingmoney1",dtlmodel.getItemValue(dtlrow[i],"costingmoney"));
          getDetailModel().setItemValue(newrow,"costingmoney",DecimalHelper.multi(dtlmodel.getItemValue(dtlrow[i],"costingmoney"),"-1",4));
          getDetailModel().setItemValue(newrow,"paylimit",dtlmodel.getItemValue(dtlrow[i],"paylimit"));
          getDetailModel().setItemValue(newrow,"resaleprice",dtlmodel.getItemValue(dtlrow[i],"resaleprice"));
          getDetailModel().setItemValue(newrow,"wholesaleprice",dtlmodel.getItemValue(dtlrow[i],"wholesaleprice"));
          getDetailModel().setItemValue(newrow,"batchno",dtlmodel.getItemValue(dtlrow[i],"batchno"));
          getDetailModel().setItemValue(newrow,"lotno",dtlmodel.getItemValue(dtlrow[i],"lotno"));
          getDetailModel().setItemValue(newrow,"invaliddate",dtlmodel.getItemValue(dtlrow[i],"invaliddate"));
          getDetailModel().setItemValue(newrow,"posno",dtlmodel.getItemValue(dtlrow[i],"posno"));
          getDetailModel().setItemValue(newrow,"goodsstatus",dtlmodel.getItemValue(dtlrow[i],"goodsstatus"));
          getDetailModel().setItemValue(newrow,"supplyerid",dtlmodel.getItemValue(dtlrow[i],"supplyerid"));
          getDetailModel().setItemValue(newrow,"deptid",dtlmodel.getItemValue(dtlrow[i],"deptid"));
          getDetailModel().setItemValue(newrow,"goodsid",dtlmodel.getItemValue(dtlrow[i],"goodsid"));
          getDetailModel().setItemValue(newrow,"factoryid",dtlmodel.getItemValue(dtlrow[i],"factoryid"));
          getDetailModel().setItemValue(newrow,"goodsdtlid",dtlmodel.getItemValue(dtlrow[i],"goodsdtlid"));
          getDetailModel().setItemValue(newrow,"storageid",dtlmodel.getItemValue(dtlrow[i],"storageid"));
          getDetailModel().setItemValue(newrow,"batchid",dtlmodel.getItemValue(dtlrow[i],"batchid"));
          getDetailModel().setItemValue(newrow,"lotid",dtlmodel.getItemValue(dtlrow[i],"lotid"));
          getDetailModel().setItemValue(newrow,"posid",dtlmodel.getItemValue(dtlrow[i],"posid"));
          getDetailModel().setItemValue(newrow,"goodsstatusid",dtlmodel.getItemValue(dtlrow[i],"goodsstatusid"));
          // New lines start with recst, settleflag, correctflag and invalidflag at "0", unlike the
          // recst 1 required of the source documents.
          getDetailModel().setItemValue(newrow,"recst","0");
          getDetailModel().setItemValue(newrow,"settleflag","0");
          getDetailModel().setItemValue(newrow,"correctflag","0");
          getDetailModel().setItemValue(newrow,"invalidflag","0");

          // Keeps the source purchase line id in sudtlid1, so each return line points back to the
          // line it came from.
          getDetailModel().setItemValue(newrow,"sudtlid1",dtlmodel.getItemValue(dtlrow[i],"sudocdtlid"));


          // Set on every appended row, using the key read from the header before the dialog
          // opened.
          this.getDetailModel().getDBtableModel().getRecordThunk(newrow).setRelatevalue(tmppkid);

          // A header in db status 0 is moved to 2 once lines are added, so it no longer shows the
          // 0 that ExecuteThread writes after a server run; other statuses are left as they are.
          if (getMasterModel().getdbStatus(getMasterModel().getRow())==0)
             this.getMasterModel().setdbStatus(getMasterModel().getRow(),2 );

      }

      // Both models are refreshed once, after all rows have been written.
      this.getMasterModel().tableChanged();
      this.getDetailModel().tableChanged();
  }

  LotDef_ste lotdefste = null;

}
