/*
 * Holds the header row of the count sheet. It maps the judgeflag and oflsflag columns to system
 * dropdowns with codes 0 and 1, and sorts rows by cutid. It restricts listing to one storage id,
 * taken from the user or else looked up from the user's placepoint. New rows are filled from the
 * current user, and deletion and editing depend on typeid and usestatus. It adds a second toolbar
 * with six action buttons bound to mdemodel.
 */
package com.callebex.resale.stio.tmpqtycut;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CToolbar;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.pubsrv.NpbusiDBHelper;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * 盘点表总单
 */
public class TmpQtyCut_master extends CMasterModel {
	Category logger = Category.getInstance(TmpQtyCut_master.class);
	public TmpQtyCut_master(CFrame frame,
			CMdeModel mdemodel) throws HeadlessException {
		super(frame, "盘点表", mdemodel);
		
		//注册映射
		getDBColumnDisplayInfo("judgeflag").setSystemddl("JUDGEFLAG");
		getDBColumnDisplayInfo("oflsflag").setSystemddl("OFLSFLAG");
		//增加下拉菜单项
		DBColumnDisplayInfo colinfo = getDBColumnDisplayInfo("oflsflag");//得到oflsflag属性模型
		colinfo.addComboxBoxItem("0","未生成");
		colinfo.addComboxBoxItem("1","已生成");

		colinfo = getDBColumnDisplayInfo("judgeflag");//得到judgeflag属性模型
		colinfo.addComboxBoxItem("0","未计帐");
		colinfo.addComboxBoxItem("1","已计帐");
		setSort(new String[]{"cutid"},true);
	}
	public String getTablename() {
		return "ngpcs_st_cut_tmp_real_v";
	}
	@Override
	protected int on_new(int row) {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String placepointid = userinfo.getPlacepointid();// 机构id
		String storageid = userinfo.getStorageid();// 保管帐

		// Without a storage id in the user's session, no defaults are set and the new row is
		// refused.
		if (storageid == null || storageid.length() == 0) {
			
			infoMessage("提示", "没有取得保管帐！~");
			return -1;
		}
		setItemValue(row, "placepointid", placepointid);// 机构id
		setItemValue(row, "placepointname", userinfo.getPlacepointname());// 机构名称
		setItemValue(row, "inputmanid", userinfo.getUserid());// 录入人ID
		setItemValue(row, "inputmanname", userinfo.getUsername());// 录入人名称
		setItemValue(row, "storageid", storageid);// 保管账ID
		setItemValue(row, "storagename", userinfo.getStoragename());// 保管账名称
		// The document date defaults to NpbusiDBHelper.getSysdate().
		setItemValue(row, "credate", NpbusiDBHelper.getSysdate());//默认为当前单据日期
		return super.on_new(row);
	}

	protected int on_beforedel(int row){
		// The same rules as in TmpQtyCut_detail, applied here to the row being deleted: typeid "2"
		// refuses it, and so does any usestatus other than "1".
		String typeid=getItemValue(row, "typeid");
		if(typeid.equals("2")){
			infoMessage("提示","自动生成的单据不允许删除！");
			return -1;
		}
		
		String usestatus=getItemValue(row, "usestatus");
		if(!usestatus.equals("1")){
			infoMessage("提示", "不是临时状态单据不允许删除！");
			return -1;
		}
		return super.on_beforedel(row);
	}
    protected String getOtherWheres(){
    	Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String placepointid = userinfo.getPlacepointid();// 机构id
		String storageid = userinfo.getStorageid();// 保管帐
		RemotesqlHelper remoteHelper = new RemotesqlHelper();
		DBTableModel dbModel = null;
		String sql = null;
		// When the session has no storage id, it is taken from the user's placepoint row in
		// GPCS_PLACEPOINT.
		if (storageid == null || storageid.equals("")) {
			try {
				sql = "select Placepointid,Storageid from GPCS_PLACEPOINT where Placepointid="
						+ placepointid;
				dbModel = remoteHelper.doSelect(sql, 0, 1);
				if (dbModel != null && dbModel.getRowCount() > 0) {
					storageid = dbModel.getItemValue(0, "Storageid");
				}
			} catch (Exception e) {
				// A failed lookup is only printed, so it ends up in the no-storage-id branch
				// below.
				e.printStackTrace();
			}
		}
		
		// For example, storage id 12 gives " STORAGEID=12"; with none found, the user sees a
		// message and null is returned.
		if (storageid != null && !storageid.equals(""))
			return " STORAGEID="+storageid;
		else {
			infoMessage("提示", "没有取得保管帐！~");
			return null;
		}
    	
    }
	@Override
	public String getSaveCommandString() {
       return null;
	}
	//得到第2个toolbar的按钮
	protected JPanel createSecondtoolbar() {
		// Each createTButton call returns the panel to use for the next call, so the buttons
		// appear in this order. Each label's letter in parentheses matches its KeyEvent code: O,
		// R, M, I, E and P.
		JPanel jpanel = new JPanel();
		CToolbar toolbar = new CToolbar();
		jpanel.setLayout(new BorderLayout());
		jpanel.add(toolbar);
		jpanel= NpbusiDBHelper.createTButton(jpanel, "确定(O)", "确定", "确定", KeyEvent.VK_O, mdemodel);
		jpanel= NpbusiDBHelper.createTButton(jpanel, "回退确定(R)", "回退确定", "回退确定", KeyEvent.VK_R, mdemodel);
		jpanel= NpbusiDBHelper.createTButton(jpanel, "修改盘点数量(M)", "修改盘点数量", "修改盘点数量", KeyEvent.VK_M, mdemodel);
		jpanel= NpbusiDBHelper.createTButton(jpanel, "作废(I)", "作废", "作废", KeyEvent.VK_I, mdemodel);
		jpanel= NpbusiDBHelper.createTButton(jpanel, "导出Excel模板(E)", "导出Excel模板", "导出Excel模板", KeyEvent.VK_E, mdemodel);
		jpanel= NpbusiDBHelper.createTButton(jpanel, "Excel导入(P)", "Excel导入", "Excel导入", KeyEvent.VK_P, mdemodel);
		return jpanel;
	}
	
	protected String getEditablecolumns(int row){
		// A row with usestatus "1" lets both memo and cutid be edited; any other status leaves
		// only memo editable.
		String usestatus=getItemValue(row, "usestatus");
		if(usestatus.equals("1"))
			return "memo,cutid";
		else
			return "memo";
	}
}
