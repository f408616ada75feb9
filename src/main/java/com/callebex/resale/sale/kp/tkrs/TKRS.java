/*
 * Client-side helper for the card payment service used during a sale. It holds the gather type
 * chosen for the sale and the card details captured by TKRSDialog. getBalance and doChangePWD add
 * an action parameter to the caller's ParamCommand and send it as one request under COMMAND. A
 * reply whose first string starts with "+" counts as success, and the second string carries either
 * the result or the error text. isTK and isTKCash decide whether the sale uses this payment and
 * whether card details are present; reSet clears them between sales.
 */
package com.callebex.resale.sale.kp.tkrs;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.util.SendHelper;

public class TKRS {
	public  static final String COMMAND="retailshop.TKRS.后台服务";
	
	//泰康 存单接口
	public  static final String  SVAE_CASH_COMMAND		="零售前台保存单据_泰康扣款";
	private final String  PrintPlan				="泰康小票";
	
	private String getherType="";
	private ParamCommand cardInfo=null;
	
	public TKRS(String getherType) {
		this.getherType=getherType;
	}
	
	
	
	
	/**
	 * 查询余额
	 * @throws Exception 
	 */
	public String getBalance(ParamCommand pc) throws Exception {
		ClientRequest req =new ClientRequest(TKRS.COMMAND);

		// Mutates the caller's command, so a ParamCommand reused for another call already carries
		// this action parameter.
		pc.addParam("action", "查询余额");
		req.addCommand(pc);
		try {
			ServerResponse resp = SendHelper.sendRequest(req);
			StringCommand sc0 = (StringCommand) resp.commandAt(0);
			StringCommand sc1 = (StringCommand) resp.commandAt(1);
			// A reply not starting with "+" becomes an exception whose message is the server's
			// second string; TKRSDialog shows that text to the user.
			if (!sc0.getString().startsWith("+")) {
				throw new Exception(sc1.getString());
			}
			return sc1.getString();
		} catch (Exception e) {
			throw e;		
		} 
		
	}
	/**
	 * 修改密码
	 * @throws Exception 
	 */
	public void  doChangePWD(ParamCommand pc) throws Exception {
		ClientRequest req =new ClientRequest(TKRS.COMMAND);

		pc.addParam("action", "修改密码");
		req.addCommand(pc);
		try {
			ServerResponse resp = SendHelper.sendRequest(req);
			StringCommand sc0 = (StringCommand) resp.commandAt(0);
			if (!sc0.getString().startsWith("+")) {
				StringCommand sc1 = (StringCommand) resp.commandAt(1);
				throw new Exception(sc1.getString());			
			}
		} catch (Exception e) {
			throw e;		
		} 
		
	}
	
	
	/**
	 *  泰康小票
	 *  @return
	 */
	public String getPrintPlanName(){
		return PrintPlan;
	}
	
	
	
	/** 
	 *  @return 卡号
	 */
	public String getCardNo() {
		if(cardInfo==null) {
			return "";
		}
		// "cardNO" is the name TKRSDialog gives its card field, so details collected by that
		// dialog supply the card number here.
		String s=cardInfo.getValue("cardNO");
		return (s==null?"":s);
	}
	
	/**
	 * 泰康 支付
	 */
	public boolean isTK() {
		// Any non-empty gather type marks the sale as this payment; a null gather type would throw
		// here.
		return !getherType.equals("");
	};
	
	/**
	 * 泰康 支付 扣款
	 */
	public boolean isTKCash() {
		// Requires at least two name/value pairs. For example, a command filled by
		// TKRSDialog.setParamValue holds card number, password, place point and balance, which is
		// four pairs and passes.
		if( isTK()
				&& cardInfo!=null
				&& cardInfo.getNvpairs().size()>=2)
		{
			return true;
		}else {
			return false;
		}
	};
	
	public String getGetherType() {
		return getherType;
	}

	public ParamCommand getCardInfo() {
		return cardInfo;
	}

	public void setCardInfo(ParamCommand cardInfo) {
		this.cardInfo = cardInfo;
	}
	
	/**
	 *  重新设值
	 */
	public void reSet() {
		cardInfo=null;
	}
	
	
}
