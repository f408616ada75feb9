/*
 * Drives a master/detail purchase-document window. It builds Su_master and Su_detail, joins them
 * on SUDOCID, and routes toolbar commands to execution, invalidation, or generating detail lines
 * from pending sales documents. The generation path runs genSuInfoBySaset, which checks the
 * selected master row, opens the pending-document picker through doTickMde, asks for a storage
 * account, and hands the picked MDE model to Su_detail.gensudocdtl. The hov field carries the
 * picker from doTickMde to genSuInfoBySaset, so doTickMde must run first. Entry id and name start
 * from the current user, and getInitInfos can overwrite the entry id from a server reply.
 */
package com.callebex.resale.join.su;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.mde.CMdeModelAp;
import com.callebex.npx.ste.Apinfo;
import com.callebex.pubsrv.hov.bms_st_def_hov.Bms_st_def_hov;
import com.callebex.resale.join.su.sudoc_mde_tick.Bms_su_doc_mdetick_hov;
import com.callebex.resale.lotdef.LotDef_ste;

import java.util.Vector;

import org.apache.log4j.Category;

public class Su_mde extends CMdeModelAp
{
	Category logger = Category.getInstance(Su_mde.class);
	LotDef_ste lotdefste = null;
	public String getEntryid()
    {
    	return 	entryid;
	}

	public void setEntryid(String entryid)
    {
    	this.entryid = entryid;
	}

	public String getEntryname()
    {
    	return 	entryname;
	}

	public void setEntryname(String entryname)
    {
    	this.entryname = entryname;
	}
	/**
	 * Both fields start empty, then the constructor fills them from the current user. Field
	 * initialisers run after super(...) returns and before the constructor body, so the setters'
	 * values win.
	 */
	String entryid="";
	String entryname="";
	public Su_mde(CFrame frame, String title)
	{
		super(frame, title);

		// This entry id later filters the storage picker in genSuInfoBySaset.
		setEntryid(ClientUserManager.getCurrentUser().getEntryid());
		setEntryname(ClientUserManager.getCurrentUser().getEntryname());
	}

    /* 创建主单对象
     */
    protected CMasterModel createMastermodel()
    {
    	return (CMasterModel) (new Su_master(frame, this));
    }

    /* 创建细单对象
     */
    protected CDetailModel createDetailmodel()
    {
        return (CDetailModel) (new Su_detail(frame, this));
    }

    /* 主单与细单关联字段
     */
    public String getMasterRelatecolname()
    {
        // Master and detail use the same column name, so detail rows belong to the master row
        // whose SUDOCID value they share.
        return "SUDOCID";
    }

    public String getDetailRelatecolname()
    {
        return "SUDOCID";
    }

    /* 保存的commandname
     */
    public String getSaveCommandString()
    {
        return "保存进货单";
    }

    public Vector<Apinfo> getParamapinfos()
    {
        // Declares one application parameter with default "1". on_actionPerformed reads it back
        // via getApvalue and blocks invalidation when it equals "1".
        Vector<Apinfo> v = new Vector<Apinfo>();
        v.add(new Apinfo("禁止作废", "1"));
        return v;

    }
    
    /** 向服务器验证自主采购,并取回 entryid */
    public void getInitInfos(){
    	
		// The request order is the command name, then the place point id, then the storage id,
		// each as a separate string command.
		ClientRequest req = new ClientRequest();
		StringCommand strcmd = new StringCommand("ngpcs:进货管理_验证自主采购");
		req.addCommand(strcmd);
		
		StringCommand placepointCmd = new StringCommand(ClientUserManager.getCurrentUser().getPlacepointid());
		req.addCommand(placepointCmd);
		
		
		StringCommand storageCmd = new StringCommand(ClientUserManager.getCurrentUser().getStorageid());
		req.addCommand(storageCmd);
		
		ServerResponse resp = null;
		try {
			resp = SendHelper.sendRequest(req);

			// Reply slot 0 holds the status, and only an exact "+OK" counts as success. In that
			// case slot 1 holds a ParamCommand whose entryid replaces the field value.
			StringCommand respstrcmd = (StringCommand)resp.commandAt(0);
			if(!respstrcmd.getString().equals("+OK"))
			{
				throw new Exception(respstrcmd.getString());
			}else{
				ParamCommand param =(ParamCommand)resp.commandAt(1);
				entryid = param.getValue("entryid");
				
			} 
		}catch (Exception e) {
			logger.error("ERROR", e);
			e.printStackTrace();
		}
		
    }
    /**
     * Validates the first row of the lot model: the lot number, production date and expiry date
     * must be non-empty, and the dates must not be 0000-00-00. It then sends the row to the server
     * and writes the returned lotid and lotno into the detail row currently selected in the table.
     */
    private void saveLot() 
    { 
        DBTableModel dbmodel = lotdefste.getDBtableModel();
        String lotno = dbmodel.getItemValue(0, "lotno");
        if (lotno==null || lotno.equals(""))
        {
        	errorMessage("错误","批号必须填入");
        	return;  
        }
        String proddate = dbmodel.getItemValue(0, "proddate");
        String invaliddate = dbmodel.getItemValue(0, "invaliddate");  
        
        if (proddate==null || proddate.equals("") || proddate.equals("0000-00-00"))
        { 
        	errorMessage("错误","生产日期必须输入");  
        	return;
        }    
        if (invaliddate==null || invaliddate.equals("") || invaliddate.equals("0000-00-00"))
        {
        	errorMessage("错误","有效期至必须输入！");
        	return;
        }  
         
    	StringCommand cmd = new StringCommand("窗口保存批号");
        DataCommand datacmd = new DataCommand();
        datacmd.setDbmodel(dbmodel);
        
        ClientRequest req = new ClientRequest();
        req.addCommand(cmd);
        req.addCommand(datacmd);      
        ServerResponse resp = null;
        try
		{
        	resp = SendHelper.sendRequest(req);
            StringCommand respcmd = (StringCommand) resp.commandAt(0);
            // Here any reply starting with "+OK" counts as success, whereas getInitInfos requires
            // exact equality.
            if (!respcmd.getString().startsWith("+OK"))
                throw new Exception(respcmd.getString());
            DataCommand respdatacmd = (DataCommand)resp.commandAt(1);
            DBTableModel respdbmodel = respdatacmd.getDbmodel();
            
            int row = this.getDetailModel().getTable().getSelectedRow();
            DBTableModel dtldbmodel = this.getDetailModel().getDBtableModel();
            dtldbmodel.setItemValue(row, "lotid", respdbmodel.getItemValue(0, "lotid"));
            dtldbmodel.setItemValue(row, "lotno", respdbmodel.getItemValue(0, "lotno"));

            this.getDetailModel().tableChanged();
        } catch (Exception e)
        {
        	e.printStackTrace();
            this.errorMessage(title, e.getMessage());
        }
    }
    /**
     * Each command is tested separately. Execute and an allowed invalidate still fall through to
     * super.on_actionPerformed. The generation command returns 0 without reaching super, and a
     * blocked invalidation returns -1.
     */
    protected int on_actionPerformed(String command){

        if (command.equals("进货管理执行"))
        {
           ( (Su_master) mastermodel).execute();
        }
        if (command.equals("进货单作废"))
        {
        	// With the parameter at its default "1", invalidation shows a notice and returns -1.
        	// Any other value, or none, lets Su_master.invalid run.
        	String invalidAp=this.getApvalue("禁止作废");
        	if(invalidAp!=null && invalidAp.equals("1")){
        		 infoMessage("提示", "很抱歉，您没有此操作权限!~");
        		 return -1;
        	}
           ( (Su_master) mastermodel).invalid();
        }            
        //勾兑销售单生成进货单
        if(command.equals("勾兑销售单生成进货单")){
        	this.genSuInfoBySaset();
        	return 0;
        }
        return super.on_actionPerformed(command);
    }
    /**
     * Set by doTickMde and read back by genSuInfoBySaset after the picker closes.
     */
    CHovBase hov=null;
    //勾兑销售单生成进货单
    private void genSuInfoBySaset(){
    	// A row index of -1 means no master row is selected. The same message is reused for the
    	// status check below.
    	int docselrow=this.getMasterModel().getRow();
    	if (-1==docselrow){
    		errorMessage("错误","请新增总单再勾兑销售单生成进货信息");
			return;
    	}
    	// 只允许对新增状态的总单勾兑
    	if (this.getMasterModel().getdbStatus(docselrow)!=1){
    		errorMessage("错误","请新增总单再勾兑销售单生成进货信息");
			return;
    	}
    	
    	
    	// The supplier is required because doTickMde uses it as the entryid filter of the picker.
    	String supplyid =this.getMasterModel().getItemValue(docselrow,"supplyid");
    	if (null==supplyid||"".equals(supplyid)) {
    		errorMessage("错误","请先选择供应商后再进行勾兑操作");
			return;
		}
    	Ret ret = doTickMde(docselrow);
    	// A null model from the picker ends the action with no changes.
    	if (ret.model==null){
    		return;
    	}
    	//保管帐的选择
    	Bms_st_def_hov sthov=new Bms_st_def_hov();
    	// The storage picker starts on the user's storage id and lists only storages whose entryid
    	// equals this object's entry id, quoted via sqlLiteral.
    	DBTableModel stresult=sthov.showDialog(getParentFrame(), "选择保管帐","storageid", 
    				 ClientUserManager.getCurrentUser().getStorageid()," entryid = " + sqlLiteral(entryid));
    	// A null result aborts before any detail lines are written. Otherwise only row 0 of the
    	// result is read.
    	if (stresult==null) return;
    	
    	String storageid=stresult.getItemValue(0,"storageid");
    	String stopcode=stresult.getItemValue(0,"opcode");
    	String storagename=stresult.getItemValue(0,"storagename");
    	//勾兑成功后在细单插入源明细数据
    	String tmppkid=this.getMasterModel().getDBtableModel().getTmppkid(docselrow);
    	// Casts the hov field, which doTickMde has just replaced, to reach the picker's MDE model
    	// holding the ticked master and detail rows.
    	CMdeModel mdemodel=(CMdeModel)((Bms_su_doc_mdetick_hov)hov).getMdemodel();
    	((Su_detail)getDetailModel()).gensudocdtl(mdemodel,tmppkid,storageid,stopcode,storagename);
        getDetailModel().tableChanged();
        getMasterModel().tableChanged();
    	return;
    }
    /**
     * Result holder for doTickMde: the picker's returned rows, its isext flag and a fixed isMde
     * marker. genSuInfoBySaset reads only model.
     */
    class Ret{
    	DBTableModel model;
    	boolean isCutover=false;
    	boolean isMde=false;
    }
    /*弹出待勾兑销售单选择窗口,返回所选结果*/
    protected Ret doTickMde(int row){
    	hov = new Bms_su_doc_mdetick_hov();
    	Bms_su_doc_mdetick_hov mdehov=(Bms_su_doc_mdetick_hov)hov;
    	String entryid,customid,storageid;
    	entryid=this.getMasterModel().getItemValue(row,"entryid");
    	customid=ClientUserManager.getCurrentUser().getPlacepointid(); 
    	storageid=ClientUserManager.getCurrentUser().getStorageid();
    	
    	//将主单的供应商视为细单的 ENTRYID
    	String supplyid =this.getMasterModel().getItemValue(row,"supplyid");
    	 
    	
    	String wheres=" customid = "+sqlLiteral(customid)+" and entryid="+sqlLiteral(supplyid);
    	DBTableModel hovmodel=hov.showDialog(frame,"勾兑销售单生成进货单","customid",customid,wheres);
    	Ret ret = new Ret();
    	ret.model=hovmodel;
    	ret.isCutover=mdehov.isext;
    	ret.isMde=true ;
    	return ret;
    }

    /**
     * Renders a value as an SQL string literal by doubling single quotes, so ab'c becomes 'ab''c'.
     * Null yields the bare keyword null rather than a quoted string.
     */
    private static String sqlLiteral(String value){
    	if (value == null) return "null";
    	return "'" + value.replace("'", "''") + "'";
    }
}
