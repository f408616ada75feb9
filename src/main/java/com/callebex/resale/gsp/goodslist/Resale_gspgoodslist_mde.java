/*
 * Links the display check master and detail models by listid and handles the 确认陈列 action. The
 * action first requires the parameter 是否允许确认陈列 to equal "1". checkList then validates the selected
 * master row: it must be in range, every master row must be saved, its status must be "1" and
 * results must be filled. It sends the listid to the server, and on a "+OK" reply it writes status
 * "2" and the returned checker into the row, then marks the row unchanged.
 */
package com.callebex.resale.gsp.goodslist;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.mde.CMdeModelAp;
import com.callebex.npx.ste.Apinfo;

import java.util.Vector;

/**
 * 功能：陈列药品检查管理
 */
public class Resale_gspgoodslist_mde extends CMdeModelAp {

	public Resale_gspgoodslist_mde(CFrame frame,String title) {
		super(frame, title);
	}
	
	protected CMasterModel createMastermodel() {
		return new Resale_gspgoodslist_master( frame,this );
	}

	protected CDetailModel createDetailmodel() {
		return new Resale_gspgoodslist_detail( frame,this );
	}
	
	public String getMasterRelatecolname() {
		return "listid";
	}
	
	public String getDetailRelatecolname() {
		return "listid";
	}

	public String getSaveCommandString() {
		return "Resale_gspgoodslist_mde.保存陈列药品检查管理";
	}
	
	/**
	 * Declares the only parameter that on_actionPerformed reads through getApvalue.
	 */
	public Vector<Apinfo> getParamapinfos(){
		Vector<Apinfo> v = new Vector<Apinfo>();
		v.add(new Apinfo("是否允许确认陈列", ""));
		return v;
	}

	protected int on_actionPerformed( String command ) {
		if("确认陈列".equals(command)){
			// 获取系统设置：是否允许陈列检查
			String apvalue = getApvalue("是否允许确认陈列") ;
			// Only a setting value of "1" lets the action go ahead.
			if(!"1".equals(apvalue)){
				infoMessage("提示", "没有陈列检查权限不能陈列检查！");
				return -1;
			}    	
			// After checkList runs, the command still passes on to the inherited handler.
			checkList();
		}
		
		return super.on_actionPerformed(command);
	}
	
    /**
     * 陈列确定处理
     */
    private void checkList() {
    	// 总单行标
    	int masterrow = getMasterModel().getRow();
    	// A negative row index means no master row is selected.
    	if (masterrow <0){
    		warnMessage("警告", "请选择正确的单据进行陈列检查!");
            return;
    	}
    	// 行号超出总单范围
    	if(masterrow == getMasterModel().getDBtableModel().getRowCount()){
    		warnMessage("警告", "请选择正确的单据进行陈列检查!");
            return;
    	}
        // 检索是否修改了总单的信息状态
        for (int i = 0; i < getMasterModel().getRowCount(); i++) {
            // Any master row with a nonzero db status blocks the check until it is saved, not only
            // the selected row.
            if (getMasterModel().getdbStatus(i)!=0){
            	warnMessage("警告","没有保存不能陈列检查,请先保存!");
            	return;
            }
        }
        String usestatus = getMasterModel().getItemValue(masterrow, "usestatus");
        if(!"1".equals(usestatus)){
			warnMessage("警告", "总单不是临时状态，不能陈列检查！");
			return;
        }
        
        // 验证陈列检查结论是否填写完整
        String results = getMasterModel().getItemValue(masterrow, "results");
        if("".equals(results) || results == null){
        	warnMessage("警告", "请先填写检查结果后才可以做陈列确认！");
			return;
        }
        
        ClientRequest req = new ClientRequest();
        StringCommand sc = new StringCommand("Resale_gspgoodslist_mde.陈列检查");
        // 获取listid
        String listid = mastermodel.getItemValue(masterrow, "listid");
        req.addCommand(sc);
        // The request carries two commands in order: the command name first, then the listid.
        req.addCommand(new StringCommand(listid));
        ServerResponse resp = null;
        try {
            resp = SendHelper.sendRequest(req);            
            StringCommand sc2 = (StringCommand) resp.commandAt(0);
            // The reply is read by position: the status string at 0, the checker id at 1 and the
            // checker name at 2.
            String checkmanid = ((StringCommand) resp.commandAt(1)).getString();
            String checkman = ((StringCommand) resp.commandAt(2)).getString();
            // 返回ok就成功 否则失败
            if (sc2.getString().startsWith("+OK")) {
                infoMessage("提示", "已完成陈列检查！");    
                // 状态修改成已陈列
                getMasterModel().setItemValue(masterrow, "usestatus", "2");
                getMasterModel().setItemValue(masterrow, "checkmanid", checkmanid);
                getMasterModel().setItemValue(masterrow, "checkman", checkman);
                // Resetting the db status to 0 stops the unsaved-row loop above from counting
                // these local edits.
                getMasterModel().setdbStatus(masterrow, 0);
                // 通知数据有更新
                getMasterModel().tableChanged();
            } else {
                errorMessage("错误", "陈列检查不成功原因:" + sc2.getString());
            }     
        } catch (Exception e) {
            // Send failures, and replies whose commands are not StringCommand, end up here and are
            // shown with the exception message.
            errorMessage("错误", "陈列检查不成功原因:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
