/*
 * Keeps each prescription detail line's retail price and total in step with its goods id and
 * quantity. A change to either asks the server for the store retail price, refills the rsaprice
 * and total_line columns, then passes the change on to the base detail model. An empty string
 * stands for no price throughout.
 */
package com.callebex.resale.sale.prescription;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;

import java.awt.HeadlessException;
import java.math.BigDecimal;

public class Prescription_detail extends CDetailModel{
	public Prescription_detail(CFrame frame , CMdeModel mdemodel) throws HeadlessException {
		super(frame,"药方维护细单",mdemodel) ;
	} 	
	
	public String getTablename() {
		return "ypls_prescript_dtl_v" ;
	}
	
	/**
	 * Returns null; the save command string for the master and detail pair is supplied by
	 * Prescription_mde.
	 */
	public String getSaveCommandString() {
		return null ;
	}
	
	//重写这个事件方法  第一个参数为记录的行号  第二个参数为字段名  第三个参数为新值
	protected void on_itemvaluechange(int row,String fieldName,String newValue) {
		if(fieldName.equals("goodsid")){//查询下   单价   合计
			if(newValue.length()==0){
				setItemValue(row,"rsaprice","");
				setItemValue(row,"total_line","");
			}else{
				String p=getRsaPrice(newValue);
				if(p.equals("")){
					setItemValue(row,"rsaprice","");
					setItemValue(row,"total_line","");
				}else{
					setItemValue(row,"rsaprice",p);
					setItemValue(row,"total_line", DecimalHelper.multi(p,getItemValue(row,"goodsqty") ,2));
				}
			}
		}else if (fieldName.equals("goodsqty")){
			String goodsid=getItemValue(row,"goodsid");
			if(goodsid.length()==0){
				setItemValue(row,"total_line", "");
				setItemValue(row,"rsaprice","");
			}else{
				String p=getRsaPrice(goodsid);
				setItemValue(row,"rsaprice",p);
				// A zero quantity leaves the total blank rather than showing 0, though the price
				// is still refreshed.
				if(DecimalHelper.toDec(newValue).compareTo(BigDecimal.ZERO)==0){
					setItemValue(row,"total_line", "");
				}else{
					setItemValue(row,"total_line", DecimalHelper.multi(newValue,p ,2));
				}
			}
		}
		// The base handler runs last, so it sees the price and total already written.
		super.on_itemvaluechange(row, fieldName, newValue);
	}
	
	/**
	 * Returns the price text from the second response command when the first starts with "+". A
	 * failed status shows an error dialog and an exception is only printed; both return an empty
	 * string, which the callers treat as no price.
	 */
	private String getRsaPrice(String goodsid) {
		String s="";
		ClientRequest req = new ClientRequest("retailshop.药方录入后台类") ;
		ParamCommand pc=new ParamCommand();
		pc.addParam("action", "查询门店零售价");
		pc.addParam("goodsid",goodsid);
		req.addCommand(pc);
		try {
			ServerResponse resp = SendHelper.sendRequest(req) ;
			StringCommand sc=(StringCommand) resp.commandAt(0);
			if(sc.getString().startsWith("+")){
				s=((StringCommand) resp.commandAt(1)).getString();
			}else{
				errorMessage("查询零售价报错", sc.getString());
			}
		}catch(Exception e){
			e.printStackTrace() ;
		}
		return s;
	}
}
