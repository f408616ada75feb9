/*
 * Single-table screen over zx_gresa_specialsa_v, filtered to the current user's place point, from
 * which users ask the server to generate three kinds of sales records. Each generate action first
 * checks its own parameter, which getParamapinfos declares. It then refuses while edits are
 * unsaved, sends the command with a goods flag and the place point, and requeries on success. The
 * unit-switch action reselects the user's entry info and empties the view.
 */
package com.callebex.resale.specialrsa;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.ste.Apinfo;
import com.callebex.npx.ste.CSteModelAp;
import com.callebex.pubsrv.Entrychose;

import java.awt.HeadlessException;
import java.util.Vector;

/**
 *	特殊药品销售记录
 */

public class Specialrsa_ste extends CSteModelAp {
	/**
	 * Captured once at construction, so on_new stamps new rows with this user's id.
	 */
	private Userruninfo userruninfo = null;
	public Specialrsa_ste(CFrame frame) throws HeadlessException {
		super(frame, "特殊药品销售记录");
		userruninfo = ClientUserManager.getCurrentUser() ;
	}

	public String getTablename() {
		return "zx_gresa_specialsa_v";
	}

	@Override
	public String getSaveCommandString() {
		return "Specialrsa_ste.特殊药品销售记录" ;
	}
		@Override
	protected int on_new(int row) {
			setItemValue(row, "inputmanid", userruninfo.getUserid()) ;
			return super.on_new(row);
	}
	@Override
	protected int on_actionPerformed(String actionCommand) {
		// Flags 1, 2 and 3 select the three record kinds. After createsafiles returns, these
		// branches still fall through to the base handler at the end.
		if (actionCommand.equals("生成麻黄碱药品销售记录")) {// 生成麻黄碱药品销售记录
			// Only a parameter value of exactly "1" grants the action; an unset or null value
			// denies it.
			if(!"1".equals(this.getApvalue("允许生成麻黄碱药品销售记录"))){
		        infoMessage("提示信息", "你没有该操作权限，请与管理员联系！");
				return -1;
		    }
			String goodsflag = "1" ;
			createsafiles(goodsflag);
		}

		else if (actionCommand.equals("生成处方药记录")) {// 生成处方药记录

			if(!"1".equals(this.getApvalue("允许生成处方药记录"))){
		        infoMessage("提示信息", "你没有该操作权限，请与管理员联系！");
				return -1;
		    }
			String goodsflag = "2" ;
			createsafiles(goodsflag);
		}else if("生成特殊药品销售记录".equals(actionCommand)){
			if(!"1".equals(this.getApvalue("生成特殊药品销售记录"))){
		        infoMessage("提示信息", "你没有该操作权限，请与管理员联系！");
				return -1;
		    }
			String goodsflag = "3" ;
			createsafiles(goodsflag);
		}else if (actionCommand.equals("切换独立单元")) {// 切换独立单元

			if(getModifiedDbmodel().getRowCount()>0){
				infoMessage("提示", "有尚未保存的数据，请先作保存！") ;
				return -1;
			}
				if ( Entrychose.setUserEntryInfo(frame)){
					// No row satisfies this where clause, so after the unit changes the retrieve
					// clears the list.
					doRetrieve("1=2") ;
				}
			return 0 ;
		}
		return super.on_actionPerformed(actionCommand);
	}


	private void createsafiles(String goodsflag) {

		DBTableModel modifydbmodel = this. getModifiedDbmodel() ;
		if(modifydbmodel.getRowCount() > 0){
			infoMessage("提示", "有尚未保存的记录，请先做保存!");
			return ;
		}
		ClientRequest req = new ClientRequest() ;
		// Request order is command name, goods flag, then place point id.
		req.addCommand(new StringCommand("Specialrsa_ste.生成特殊药品销售记录"));
		req.addCommand(new StringCommand(goodsflag));
		req.addCommand(new StringCommand(ClientUserManager.getCurrentUser().getPlacepointid()));
		ServerResponse resp =  null ;
		try {
			resp = SendHelper.sendRequest(req);
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage("错误", e.getMessage()) ;
			return ;
		}
		// A failed send has already returned above, so resp is set here.
		String cmd = ((StringCommand)resp.commandAt(0)).getString() ;
		// This is an exact match, so a reply such as "+OK done" is shown as an error text.
		if(cmd.equals("+OK")){
			if("1".equals(goodsflag)){
				infoMessage("提示", "麻黄碱药品的销售记录已生成！") ;
			}else if("2".equals(goodsflag)){
				infoMessage("提示", "处方药药品的销售记录已生成！") ;
			}else if("3".equals(goodsflag)){
				infoMessage("提示", "特殊药品销售记录已生成！") ;
			}
			// Requeries so the newly generated records appear.
			this.doQuery() ;
		}else{
			errorMessage("错误", cmd) ;
		}
	}
	@Override
	public Vector<Apinfo> getParamapinfos() {
		Vector<Apinfo> v = new Vector<Apinfo>() ;
		v.add(new Apinfo("允许生成麻黄碱药品销售记录", ""));
		v.add(new Apinfo("允许生成处方药记录", ""));
		v.add(new Apinfo("生成特殊药品销售记录", ""));
		return v;
	}

	@Override
	protected String getOtherWheres() {
		String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
		// The id is appended unquoted; for example, place point 105 gives " placepointid=105".
		return  new StringBuilder(" placepointid=").append(placepointid).toString() ;
	}
}
