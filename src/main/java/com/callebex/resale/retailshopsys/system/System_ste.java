/*
 * Form-only model for one store's settings row from gpcs_placepoint_v. The constructor fixes the
 * code-to-label choices for several columns, getCurrrentPlacePointInfo fetches the logged-in
 * user's store row from the server into the shared dbmodel, and getOtherWheres limits queries to
 * that same store. Saving uses the command string from getSaveCommandString, and checkrow blocks a
 * row until the headcount field is filled.
 */
package com.callebex.resale.retailshopsys.system;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.util.SendHelper;

import java.awt.HeadlessException;

import org.apache.log4j.Category;

public class System_ste extends CSteModel {
    Category logger = Category.getInstance(System_ste.class);
  public System_ste(CFrame frame) throws HeadlessException {
    super(frame,"门店参数设置");

    //重置一下列信息
    getDBColumnDisplayInfo("inputmethod").setSystemddl("RSA_INPUTMETHOD");
    // Each combo list maps a stored code to its label; for example, lot_modify stores 0 for "store
    // does not maintain" and 1 for "store maintains".
    DBColumnDisplayInfo lot_modify_info = getDBColumnDisplayInfo("lot_modify");
    lot_modify_info.addComboxBoxItem("0","门店不维护");
    lot_modify_info.addComboxBoxItem("1","门店维护");

    DBColumnDisplayInfo updatepos_info = getDBColumnDisplayInfo("updatepos");
    updatepos_info.addComboxBoxItem("0","不更新");
    updatepos_info.addComboxBoxItem("1","更新");

    //零售价精度
    DBColumnDisplayInfo resa_money_precision=getDBColumnDisplayInfo("RESA_MONEY_PRECISION");
    resa_money_precision.addComboxBoxItem("0","0");
    resa_money_precision.addComboxBoxItem("1","1");
    resa_money_precision.addComboxBoxItem("2","2");

    //SALERFLAG 否/是
    DBColumnDisplayInfo salerflag=getDBColumnDisplayInfo("SALERFLAG");
    salerflag.addComboxBoxItem("0","否");
    salerflag.addComboxBoxItem("1","是");
    //补货
    DBColumnDisplayInfo colinfo = getDBColumnDisplayInfo("reqsplitflag");
    // Only codes 1 and 2 are offered for replenishment: keep the shortfall or reject it.
    colinfo.addComboxBoxItem("1","不足部分保留");
    colinfo.addComboxBoxItem("2","不足部分拒绝");
    
  }

  /**
   * 取表名(子类实现)
   *
   * @return String
   */
  public String getTablename() {
    return "gpcs_placepoint_v";
  }

  /**
   * getSaveCommandString
   *
   * @return String
   */
  public String getSaveCommandString(){
    return "保存系统环境";
  }

    /**
     * 仅显示form格式(而不显示resultgrid)
     *
     * @return boolean
     */
    public boolean isShowformonly(){
        return true;
    }

  public void getCurrrentPlacePointInfo(){
      try {
          // The request is a command string followed by a parameter command; the reply carries a
          // status string at index 0 and, at index 1, either an error text or the data.
          StringCommand strcmd = new StringCommand("selectcurrent");
          ClientRequest req = new ClientRequest();
          req.addCommand(strcmd);
          //传递query参数
          ParamCommand pcmd = new ParamCommand();
          String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
          pcmd.addParam("placepointid",placepointid);
          req.addCommand(pcmd);
          ServerResponse resp = SendHelper.sendRequest(req);
          StringCommand respcmd = (StringCommand) resp.commandAt(0);
          DBTableModel tmpdbmodel = null;
          // Any status that does not start with +OK counts as a failure, and the second command's
          // text is shown to the user.
          if (!respcmd.getString().startsWith("+OK")) {
              StringCommand errorcmd = (StringCommand) resp.commandAt(1);
              errorMessage(title, errorcmd.getString());
          } else {
              tmpdbmodel =
                      ( (DataCommand) resp.commandAt(1)).getDbmodel();
              // Hands the fetched rows to the form's shared model.
              dbmodel.bindMemds(tmpdbmodel);

              // Row 0 is touched only when at least one row came back, so an empty result skips
              // this step.
              if(dbmodel.getRowCount()>0)
               dbmodel.setdbStatus(0,0);
          }
      }
      catch (Exception e) {
          // Errors in sending, casting or reading the reply end here: the stack trace is printed
          // and a message is shown, with no rethrow.
          e.printStackTrace();
          infoMessage(title, "错误：" + e.getMessage());
      }


  }

    /**
     * getOtherWheres
     *
     * @return String
     */
    protected String getOtherWheres() {
        // The id is appended without quotes, so id 12 gives " placepointid = 12", and a null id
        // gives " placepointid = null".
        String wheres = " placepointid = " + ClientUserManager.getCurrentUser().getPlacepointid();
        return wheres;
    }




    /**
     * 检查行数据是否正确
     *
     * @param row int
     * @return int 出错返回-1
     */
    public int checkrow(int row) {
        // Headcount is mandatory: null or empty text prompts the user and returns -1 before the
        // inherited checks run.
        String ones=getItemValue(row,"ones");
        if (ones==null||ones.length()==0||"".equals(ones)){
            infoMessage("提示","请录入人员总数");
            return -1;
        }
        else{
            return super.checkrow(row);
        }
    }


}
