/*
 * Edits a saved offline retail sale request and writes it back to its file. editOffline must run
 * first. It keeps the request, its parameter command (index 1) and its detail data command (index
 * 2) in fields, fills the one master row from the parameters and binds the detail grid to command
 * 2's data. doSave then copies the edited card number and the changed detail columns back into
 * those same command objects, rewrites the whole request to offlinefilename and closes the window.
 * The master and detail grids are linked by rsaid.
 */
package com.callebex.resale.sale.kp.edit;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.NVPair;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.retail.hov.Resa_st_io_qty_hov;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.Enumeration;

import org.apache.log4j.Category;

public class Ofledit_mde extends CMdeModel {
    /**
     * Detail model used by MyMouseListener, which reads row 0 through it. It stays null until
     * showLot assigns detailmodel.
     */
    CDetailModel model = null;
    private void showLot() {
        model=detailmodel;
    }

    private static String numericLiteral(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return new BigDecimal(value.trim()).toPlainString();
        } catch (NumberFormatException e) {
            return "null";
        }
    }

    /**
     * On a click, finds lots at the user's storage holding more than row 0's goodsqty. It then
     * opens a lot lookup limited to those lots and writes the chosen lotid and lotno into detail
     * row 0. Only row 0 is ever read or changed.
     */
    class MyMouseListener implements MouseListener{

        public void mouseClicked(MouseEvent e) {

            Resa_st_io_qty_hov hov=new Resa_st_io_qty_hov();
            String goodsid=numericLiteral(model.getItemValue(0,"goodsid"));
            String goodsqty=numericLiteral(model.getItemValue(0,"goodsqty"));
            String storageid= numericLiteral(ClientUserManager.getCurrentUser().getStorageid());
           // Example: storageid 5, goodsid 12, goodsqty 3 give "select lotid from bms_st_qty_lst l
           // where l.storageid=5 and goodsid=12 and l.goodsqty>3". Because of numericLiteral,
           // non-numeric values become null.
           String sql=
                    "  select lotid from bms_st_qty_lst l where l.storageid="+
                    storageid+" and goodsid="+ goodsid + " and l.goodsqty>"+
                    goodsqty;

            RemotesqlHelper remotehelper=new RemotesqlHelper();
            StringBuffer lotids=new StringBuffer();
            // If the query fails, the stack trace is printed and the lot list keeps whatever was
            // built so far, possibly nothing.
            try {
                DBTableModel lotidmodel=remotehelper.doSelect(sql,0,99999);

                for(int i=0;i<lotidmodel.getRowCount();i++){
                    if(lotids.toString().length()==0)
                        lotids.append(lotidmodel.getItemValue(i,"lotid"));
                    lotids.append("," + lotidmodel.getItemValue(i,"lotid"));

                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            ResaFiledbSearchCond cond=new ResaFiledbSearchCond("lotid","in",lotids.toString());


          // The in list is wrapped in parentheses; an empty list becomes (null), which matches no
          // lot. Each value is taken as returned by the query.
          hov.setOtherwheres("goodsid = " + goodsid + " and lotid in ("+
                                  (lotids.length()==0 ? "null" : lotids.toString()) + ")" +
                                  " and invaliddate>sysdate");

            // If the lookup returns null or no rows, the method returns and the detail row is left
            // as it was.
            DBTableModel lotmodel = hov.showDialog(frame, "选择货品批号",
                    "lotid", "", "goodsid = "+goodsid);
          String lotid = null;
          String lotno = null;
          if (lotmodel == null || lotmodel.getRowCount() == 0) {
              return;
          }
          // Only the first selected row is used.
          lotid = lotmodel.getItemValue(0, "lotid");
          lotno = lotmodel.getItemValue(0, "lotno");
          model.setItemValue(0, "lotid", lotid);
          model.setItemValue(0, "lotno", lotno);
        }

        public void mouseEntered(MouseEvent e) {

        }

        public void mouseExited(MouseEvent e) {

        }

        public void mousePressed(MouseEvent e) {

        }

        public void mouseReleased(MouseEvent e) {

        }
    }


    CFrame frame;
    /**
     * The parent frame is kept for building the master and detail models and as the owner of the
     * lookup dialog.
     */
    public Ofledit_mde(CFrame parentframe, String modelname) {
        super(parentframe, modelname);
        frame = parentframe;

    }

    protected CMasterModel createMastermodel() {
        return new Ofledit_master(frame, this);
    }


    protected CDetailModel createDetailmodel() {
        return new Ofledit_detail(frame, this);
    }

    public String getMasterRelatecolname() {
        return "rsaid";
    }

    public String getDetailRelatecolname() {
        return "rsaid";
    }

    public String getSaveCommandString() {
        return "nouse";
    }
    String offlinefilename="";
    ClientRequest req=null;
    ParamCommand  docparam=null;
    DataCommand  dtlcmd=null;
    DataCommand  cashlistcmd=null;
    /**
     * req must hold a ParamCommand at index 1 and DataCommands at indexes 2 and 4. Any other type
     * throws ClassCastException when cast.
     */
    public void editOffline(String offlinefilename,ClientRequest req){
        this.offlinefilename=offlinefilename;
        this.req=req;
  //轮询req中的命令,添入表中
        docparam=(ParamCommand)(req.commandAt(1));
        dtlcmd=(DataCommand)(req.commandAt(2));
        cashlistcmd=(DataCommand) (req.commandAt(4));
        DBTableModel mmodel=getMasterModel().getDBtableModel();
        // The master is cleared down to one row, and each name/value pair in the parameter command
        // is written into a column of that row.
        mmodel.clearAll();
        mmodel.appendRow();
        Enumeration<NVPair> en=docparam.getNvpairs().elements();
        while(en.hasMoreElements()){
            NVPair nv=en.nextElement();
            mmodel.setItemValue(0,nv.getName(),nv.getValue());
        }
        // Resets row 0's status to 0 once the row is filled. doSave later reads statuses through
        // getModifiedRowCount and getdbStatus.
        mmodel.setdbStatus(0,0);
        getDetailModel().recreateDBModel();
        DBTableModel dmodel=getDetailModel().getDBtableModel();
        String tmppkid=mmodel.getTmppkid(0);
        // Registers the new detail model under the master row's temporary key, so it is the detail
        // set for master row 0.
        detaildbmodelmap.put(tmppkid,dmodel);
        dmodel.clearAll();
        // The grid shows the data model held by the detail command. doSave writes back to that
        // model by row index.
        dmodel.bindMemds(dtlcmd.getDbmodel());
        getMasterModel().tableChanged();

        getMasterModel().getTable().autoSize();
        // Master row 0 is selected before the detail table is refreshed.
        getMasterModel().setRow(0);
        getDetailModel().tableChanged();

        getDetailModel().getTable().autoSize();
    }
    /**
     * Pending cell edits are committed on both grids, and both doHideform calls must return true.
     * If no rows are modified, a warning is shown and -1 is returned without writing.
     */
    public int doSave() {
        mastermodel.commitEdit();
        detailmodel.commitEdit();
        if (mastermodel.doHideform() == false) {
            return -1;
        }
        if (detailmodel.doHideform() == false) {
            return -1;
        }
        if(getModifiedRowCount()==0){
            warnMessage("不需要保存","没有修改的数据,不需要保存");
            return -1;

        }
        DBTableModel mmodel=getMasterModel().getDBtableModel();
        /*修改输入卡号*/
        String insidercardno=mmodel.getItemValue(0,"insidercardno");
        // The card number is added to the parameter command, so it is saved in the request file.
        docparam.addParam("insidercardno",insidercardno);

         DBTableModel dmodel=getDetailModel().getDBtableModel();
        /*修改细单*/
        for(int r=0;r<dmodel.getRowCount();r++){
            // Only detail rows with status 2 are copied, and only lotno, lotid, posid and
            // goodsqty. Row r in the grid is written to row r of the command's model, so the two
            // must keep the same row order.
            if(dmodel.getdbStatus(r)==2){
                dtlcmd.getDbmodel().setItemValue(r,"lotno",dmodel.getItemValue(r,"lotno"));
                dtlcmd.getDbmodel().setItemValue(r,"lotid",dmodel.getItemValue(r,"lotid"));
                dtlcmd.getDbmodel().setItemValue(r,"posid",dmodel.getItemValue(r,"posid"));
                dtlcmd.getDbmodel().setItemValue(r,"goodsqty",dmodel.getItemValue(r,"goodsqty"));
            }
        }
        try {
            // The whole request, now holding the edits, replaces offlinefilename. On failure the
            // error is logged and shown, -1 is returned and the window stays open.
            FiledbManager.saveRequestFile(req,offlinefilename);
        } catch (Exception e) {
            logger.error("保存失败",e);
            errorMessage("保存失败",e.getMessage());
            return -1;
        }
        infoMessage("保存成功","保存成功,请重新上传");
        // On success the message asks for the file to be uploaded again, and the parent window is
        // closed.
        getParentFrame().dispose();
         return 0;
    }

    Category logger=Category.getInstance(Ofledit_mde.class);
    public int on_beforeclose() {
        return 0;
    }

    public int on_beforequery() {
        return -1;
    }

    }
