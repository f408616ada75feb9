/*
 * Handles the MAINRECIPE key, which records a prescription marker on the bill. If the key text is
 * not numeric, the cashier is prompted for the number. Offline, the number is only stored as the
 * card number. Online, the server resolves it to a prescriber id and name, which are stored along
 * with it. Send failures return -1 and error replies return 0, and both leave the document
 * unchanged.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpDocument;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

@Deprecated
public class RecipeProcess extends KeyprocBase {
  public RecipeProcess(KpDocument kpdoc) {
    super(kpdoc);
    this.processkeycode = "MAINRECIPE";
  }

  public String getName() {
    return "输入处方标识";
  }

  Category logger = Category.getInstance(RecipeProcess.class);

  protected int process(String text) {
    String cardno = text;
    // A second non-numeric entry, including a cancelled prompt, returns 0 with no change.
    if (!isNumber(cardno)) {
      cardno = inputCardno();
      if (!isNumber(cardno)) {
        return 0;
      }
    }
    if (!this.kpdoc.isOnline()) {
      this.kpdoc.setInsidercardno(cardno);
      return 0;
    }
    StringCommand cmd = new StringCommand("ngpcs:零售前台输入了处方标识");
    ClientRequest req = new ClientRequest();
    req.addCommand(cmd);

    ParamCommand cmd1 = new ParamCommand();
    cmd1.addParam("cardno", cardno);
    req.addCommand(cmd1);

    ServerResponse svrresp = null;
    try {
      svrresp = SendHelper.sendRequest(req);
    } catch (Exception e) {
      this.logger.error("ERROR", e);
      this.kpdoc.errorMessage("错误", e.getMessage());
      return -1;
    }
    StringCommand respcmd = (StringCommand)svrresp.commandAt(0);
    String rets = respcmd.getString();
    // Any reply not starting with "+" is shown as an error. The prescriber fields are read from
    // the second command only after success.
    if (!rets.startsWith("+")) {
      this.kpdoc.errorMessage("错误", rets);
      return 0;
    }
    ParamCommand respcmd1 = (ParamCommand)svrresp.commandAt(1);
    this.kpdoc.setPrescribeid(respcmd1.getValue("insiderid"));
    this.kpdoc.setInsidername(respcmd1.getValue("insidername"));
    this.kpdoc.setInsidercardno(cardno);

    return 0;
  }

  /**
   * JOptionPane returns null when the cashier cancels the prompt.
   */
  String inputCardno() {
    String retv = JOptionPane.showInputDialog(this.kpdoc.getKpframe(), 
      "请输入处方标识", "");

    return retv;
  }
}
