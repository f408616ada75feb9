/*
 * Picker dialog that shows pending sales documents and their details in an MDE model, and prepares
 * the ticked lines on OK before returning. Queries combine the dialog's own conditions with
 * getOtherwheres, then reload the master after clearing cached details. onOk walks every ticked
 * master row and every ticked detail under it. For each, it checks that the goods detail exists
 * and creates a lot through the server when none matches. Automatic selection and automatic return
 * both return false.
 */
package com.callebex.resale.join.su.sudoc_mde_tick;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.CMdehovEx;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;
import com.callebex.pubsrv.NpbusiDBHelper;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;

public class Bms_su_doc_mdetick_hov extends CMdehovEx {
	/**
	 * Created in createMdemodel, back-linked through model.hov, and used by doQuery and onOk.
	 */
	Bms_su_doc_mdetick_mde model;
	/**
	 * Su_mde.doTickMde copies this flag into its result.
	 */
	public boolean isext = false;
	@Override
	protected CMdeModel createMdemodel() {
		// Each model gets its own frame, and the back-reference lets the model reach this picker.
		model=new Bms_su_doc_mdetick_mde(new Bms_su_doc_mdetick_frame(), "");
		model.hov=this;
		return model;
	}
	public String getDesc() {
		return "待勾兑进货结算单";
	}
	public Querycond getQuerycond() {
		Querycond q = new Querycond();
		DBColumnDisplayInfo colinfo=null;

		return q;
	}

	public String[] getColumns() {
		return null;
	}
	private String detailOtherWhere = "";
	public String getDetailOtherWhere()
	{
		return detailOtherWhere;
	}
	public void setDetailOtherWhere(String detailOtherWhere)
	{
		this.detailOtherWhere = detailOtherWhere;
	}

    @Override
	protected void doQuery() {
		super.reset();

    	// Example: dialog condition a=1 and other-wheres b=2 give "a=1 and b=2". A blank or null
    	// dialog condition leaves only the other-wheres.
    	String where = querycond.getHovWheres();
    	if (where != null && !"".equals(where.trim()))
    		where += " and " + getOtherwheres();
    	else
    		where = getOtherwheres();

		// Cached details are cleared before the master reloads with the combined filter.
		model.clearDetailCache();
    	((Bms_su_doc_mdetick_master) model.getMasterModel()).doQuery(where);
	}
    /**
     * 创建对话框。
     */
    protected CHovBase.HovDialog createHovdialog(Dialog parent, String title) {
 		return new StehovDialog(parent,title);
 	}
    
    /**
     * 创建对话框。
     */
    protected CHovBase.HovDialog createHovdialog(Frame parent,String title){
		return new StehovDialog(parent,title);
	}
    protected class StehovDialog extends StehovDlg
    {
		public StehovDialog(Frame owner, String title) {
			super(owner, title);
		}
		public StehovDialog(Dialog owner, String title) {
			super(owner, title);
		}
        public Dimension getPreferredSize()
        { 
            // Fixed 1000 by 700 preferred size. reset separately sets 1000 by 600 on hovdialog.
            return new Dimension(1000, 700);
        }    	
    }
    protected   void onCancel(){
    	super.onCancel();
    }
    protected String getOtherwheres()
    {
    	return super.getOtherwheres();
    }
    
    @Override
    protected boolean autoSelect(){
    	return false;
    }
    
    /**
     * Checks run in master-row order, then detail-row order. The first failing check shows a
     * message and returns without calling super.onOk. Lots already created for earlier lines stay
     * created.
     */
    protected void onOk(){
    	
    	//对选中的明细:校验货品明细是否存在,
    	//货品批号不存在时自动生成批号
    	for(int i=0;i<model.getMasterModel().getRowCount();i++){
    		String selectflag=model.getMasterModel().getItemValue(i,"selectflag");
    		DBTableModel tmpmodel=null;
    		if("1".equals(selectflag)){
    			// dlgmodel and the repeated getDetaildbmodel(i) call used for the flag read both
    			// refer to master row i.
    			DBTableModel dlgmodel = model.getDetaildbmodel(i);
    			for(int j = 0;j<dlgmodel.getRowCount();j++){
    				String dselectflag = model.getDetaildbmodel(i).getItemValue(j,"selectflag");  
        			if("1".equals(dselectflag)){
        				String goodsdtlid=dlgmodel.getItemValue(j,"goodsdtlid");
        				
        				String salesdtlid=dlgmodel.getItemValue(j,"salesdtlid");
        				String salesid=dlgmodel.getItemValue(j,"salesid");
        				
        				String lotno=dlgmodel.getItemValue(j,"lotno");
        				String invaliddate=dlgmodel.getItemValue(j,"invaliddate");
        				String proddate=dlgmodel.getItemValue(j,"proddate");
        				String approvedocno=dlgmodel.getItemValue(j,"approvedocno");
        				String goodsid=dlgmodel.getItemValue(j,"goodsid");
        				//货品明细必须存在
        				if(goodsdtlid!=null && !("".equals(goodsdtlid))){
							RemotesqlHelper rh=new RemotesqlHelper();
							String sql="select * from pub_goods_detail t where t.goodsdtlid = '"+goodsdtlid.replace("'", "''")+"'";
							try{
								tmpmodel=rh.doSelect(sql,0,1);
								if(tmpmodel==null || tmpmodel.getRowCount()<=0){
									errorMessage("提示","销售发货单ID为"+salesid+"销售发货细单ID为"+salesdtlid+"的货品明细信息不存在，请通过全局平台维护货品明细数据");
									return;
								}
							}catch(Exception e){
								errorMessage("错误","校验货品明细信息时出错了"+e.getMessage());
								return;
							}
        				}
        				//检查货批是否存在,若不存在则自动创建
        				if(goodsid!=null && !("".equals(goodsid))){
        					DBTableModel model=null;
        					// A null lotno is concatenated as the text null, so the pattern then
        					// matches that literal word. With quotes doubled and no wildcards
        					// added, like acts as an equality test unless lotno itself holds % or
        					// _.
        					String sql = "select * from bms_lot_def where goodsid = '"+goodsid.replace("'", "''")+"' and lotno like '" + (lotno == null ? null : lotno.replace("'", "''")) + "'";
        					RemotesqlHelper sqlh = new RemotesqlHelper();
        					try{
        						model = sqlh.doSelect(sql ,0,1);
        						if(model ==null || model.getRowCount()<=0){
        							ParamCommand pc = new ParamCommand();            
        		                    pc.addParam("lotno", lotno);
        		                    pc.addParam("invaliddate", invaliddate);
        		                    pc.addParam("proddate", proddate);
        		                    pc.addParam("approvedocno", approvedocno);
        		                    pc.addParam("goodsid", goodsid);
        		                    
        		                    // The lot sort number is derived from the production date and
        		                    // sent along with the lot fields.
        		                    String lotsortno = NpbusiDBHelper.accountLotsortno(pc.getValue("proddate"));
        		                    pc.addParam("lotsortno", lotsortno);
        		                    ClientRequest req = new ClientRequest();
        		            		req.addCommand(new StringCommand("专项自动生成批号"));
        		            		req.addCommand(pc);
        		            		ServerResponse resp = null;
        		            		// A server-side refusal shows a message and stops the loop.
        		            		resp = SendHelper.sendRequest(req);
        		            		// Only the reply's command text is checked, and any text
        		            		// starting with +OK counts as success.
        		            		String command = resp.getCommand();
        		            		if(!command.startsWith("+OK")){
        		            			errorMessage("错误","自动生成批号时出错了"+command);
        		            			return;
        		            		}
        						}
        					}catch(Exception e){
        						errorMessage("错误","校验货品批号信息时出错了"+e.getMessage());
        						return;
        					}
        				}
        			}
    			}
    		}
    	}
    	// Reached only when every ticked line passed its checks, which hands the selection to the
    	// base dialog.
    	super.onOk();
    	
    }

	@Override
	protected boolean autoReturn() {
		return false;
	}

	@Override
	public void reset() {
		super.reset();
		// Each reset reapplies a 1000 by 600 preferred size to the dialog.
		hovdialog.setPreferredSize(new Dimension(1000, 600));
	}

	/**
	 * Standalone run: creates the bin and logs folders, switches the framework to debug and
	 * development mode with a direct database connection, then opens the picker with no parent.
	 */
	public static void main(String[] args) {
		new File("bin").mkdirs();
		new File("logs").mkdirs();
		DefaultNPParam.debug = 1;
		DefaultNPParam.develop = 1;
		DefaultNPParam.debugdbip = "203.0.113.3";
		DefaultNPParam.debugdbpasswd = "<db-password>";
		DefaultNPParam.debugdbsid = "oralce9i";
		DefaultNPParam.debugdbusrname = "demo_user";
		DefaultNPParam.prodcontext = "npserver";

		Bms_su_doc_mdetick_hov hov = new Bms_su_doc_mdetick_hov();
		hov.showDialog(null, "");
	}
}
