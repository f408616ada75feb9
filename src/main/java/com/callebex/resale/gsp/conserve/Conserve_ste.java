/*
 * Drives the drug conservation screen: it lists GSP_PHYSIC_CONSERVE_V rows for the current store,
 * fills defaults into new rows and looks up the last conservation date when the goods change.
 * Generate commands check a permission parameter, refuse while unsaved edits exist, then send a
 * server request on a GenerateThread while a progress dialog shows; the thread reloads the rows
 * that match the returned seqid. Confirm sends the ids of the selected temporary rows to the
 * server and, on success, marks those rows confirmed locally. The days dialog stores itself in
 * dlog, which on_actionPerformed later reads and disposes.
 */
package com.callebex.resale.gsp.conserve;

import com.callebex.dbprocess.helper.DBprocessUtils;
import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CDefaultProgress;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.ste.Apinfo;
import com.callebex.npx.ste.CSteModelAp;
import com.callebex.pubsrv.NpbusiDBHelper;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Category;

public class Conserve_ste extends CSteModelAp {
    Category logger = Category.getInstance(Conserve_ste.class);


    /**
     * Set only by showConservedaysInputDialog; the ACTION_CONFIRM and ACTION_CANCEL branches
     * dereference it, so that dialog must be shown before those commands arrive.
     */
    private JDialog dlog;

    /**
     * Used both as the label of the dialog buttons and, through Swing's default action command, as
     * the command string that on_actionPerformed matches.
     */
    public static final String ACTION_CONFIRM = "确定";

    public static final String ACTION_CANCEL = "取消";

    /**
     * Read once in the constructor from the current user; getOtherWheres filters on it.
     */
    String placepointid = "";

    /**
     * Generation kind: "1" from the ACTION_GENERATE command, "2" from the key-variety command.
     * genConserveRec stores it and both doGenerate methods send it as the flag parameter.
     */
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Conserve_ste(CFrame frame) throws HeadlessException {
        super(frame, "药品养护");
        placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
    }

    public String getTablename() {
        return "GSP_PHYSIC_CONSERVE_V";
    }

    /**
     * Passes this model as the toolbar's listener so toolbar commands come back to this class.
     */
    protected CStetoolbar createToolbar() {
        return new ConserveToolbar(this);
    }

    @Override
	public String getSaveCommandString() {
        return "保存药品养护记录";
    }

    /**
     * Declares the three permission parameters; on_actionPerformed reads each through getApvalue
     * and proceeds only when the value is "1".
     */
    public Vector<Apinfo> getParamapinfos(){
	    Vector<Apinfo> v=new Vector<Apinfo>();
	    v.add(new Apinfo("允许一般养护", ""));
	    v.add(new Apinfo("允许重点养护", ""));
	    v.add(new Apinfo("允许确定养护记录",""));
	    return v;
	}

    protected String getOtherWheres() {
        // For place point 12 this gives " storerid = 12".
        return new StringBuilder(" storerid = ").append(placepointid).toString();
    }

    /**
     * Fills the new row with the store id, the first storehouse found for that store and the
     * current user's name as conservator, then defers to the base handler. On a query error it
     * shows the message and returns -1 without calling super.
     */
    protected int on_new(int row){
    	new ClientUserManager();
		String username = ClientUserManager.getCurrentUser().getUsername();
    	String placePointid = ClientUserManager.getCurrentUser().getPlacepointid();
    	String sthouseid ="";
    	String sthouseno="";
    	String sql = new StringBuilder("Select sthouseid,STHOUSENAME From BMS_ST_STOREHOUSE where storerid = ").append(placePointid).toString();
		RemotesqlHelper rh =new RemotesqlHelper();
		try {
			DBTableModel housemodel  =rh.doSelect(sql, 0, 1);
			// With no storehouse row, the storehouse id and name stay empty strings and are still
			// written to the row.
			if(housemodel.getRowCount() >0){
				sthouseid = housemodel.getItemValue(0, "sthouseid");
				sthouseno = housemodel.getItemValue(0, "sthousename");
			}
		} catch (Exception e) {
			logger.error("ERROR", e);
			e.printStackTrace();
			super.errorMessage("错误", e.getMessage());
			return -1;      
		}
    	setItemValue(row, "storerid", placePointid);
    	setItemValue(row, "STHOUSEID", sthouseid);
    	setItemValue(row, "storeno", sthouseno);
    	setItemValue(row, "conservemanname", username);
        return super.on_new(row);
    }

    protected void on_itemvaluechange(int row, String colname, String value) {
        // Only a goods change triggers the last-conservation-date lookup; every other column goes
        // straight to the base handler.
        if (colname.equalsIgnoreCase("goodsid")) {
        	String lotid= getItemValue(row, "lotid");
        	String sthouseid =getItemValue(row, "sthouseid");
        	// These warnings do not stop the lookup; the query below still runs with whatever
        	// values were read.
        	if (lotid == null || lotid.equals("")) {
            	infoMessage("提示", "选择货品时没有带出批号ID，无法计算上次养护日期!");
        	}
        	if (sthouseid == null || sthouseid.equals("")) {
        		infoMessage("提示", "新增时没有带出仓房ID，无法计算上次养护日期!");
        	}
        	// For lot 88 and storehouse 3 this builds ... where lotid = '88' and sthouseid = 3.
        	String sql = new StringBuilder("SELECT CONSERVEDATE from GSP_LOT_CONSERVEDATE where lotid = '")
        			.append(lotid).append("' and sthouseid = ").append(sthouseid).toString();
        	RemotesqlHelper rh = new RemotesqlHelper();
        	try {
        		DBTableModel conservedatemodel = rh.doSelect(sql, 0, 1);
        		// With no matching row, LASTCONSERVEDATE keeps its previous value.
        		if (conservedatemodel.getRowCount() > 0) {
                	String conservedate = conservedatemodel.getItemValue(0, "CONSERVEDATE");
                	setItemValue(row, "LASTCONSERVEDATE", conservedate);
        		}
        	} catch (Exception e) {
        		logger.error("ERROR", e);
	            errorMessage("错误", e.getMessage());
	            // Returning here skips super, so the base handler never sees this change.
	            return;
        	}
    		// An empty goods value reaches the base handler as "0".
    		if(value == null || value.equals("")){
    			value = "0";
    		}
        }
        super.on_itemvaluechange(row, colname, value);
    }

    protected int on_actionPerformed(String command) {
        if (command.equals(ConserveToolbar.ACTION_GENERATE)) {
        	// Without the permission the method returns 0 at once, so neither generation nor the
        	// base handler runs.
        	if(!"1".equals(getApvalue("允许一般养护"))){
        		super.infoMessage("提示信息", "你没有该操作权限，请与管理员联系！");
        		return 0;
        	}
            this.genConserveRec("1");

        }
        else if (command.equals("生成重点品种养护")) {
        	if(!"1".equals(getApvalue("允许重点养护"))){
        		super.infoMessage("提示信息", "你没有该操作权限，请与管理员联系！");
        		return 0;
        	}
        	this.genConserveRec("2");
        }
        // The command string matches the name of the server process that confirmPhysicConserver
        // sends. Exceptions from the confirm step are only printed.
        if(command.equals("PhysicConserve_ste.PHYSIC_CONFIRM_ACTION")){
        	if(!"1".equals(getApvalue("允许确定养护记录"))){
        		super.infoMessage("提示信息", "你没有该操作权限，请与管理员联系！");
        		return 0;
        	}
        	try {
				this.confirmPhysicConserver();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        }

        if (command.equals(ACTION_CONFIRM)) {
            System.out.println("确定中");
            // the days text field is the second component of the dialog panel
            JPanel panel = (JPanel) dlog.getContentPane().getComponent(0);
            String conservedays = ((JTextField) panel.getComponent(1))
                    .getText();

            // Empty input closes the dialog and abandons generation.
            if(conservedays == null || conservedays.equals("")){
            	infoMessage("提示", "请确定养护天数！~");
            	dlog.dispose();
            	return 0;
            }
            try {
                String temp = conservedays;
                // Input such as "0", "-3" or "abc" shows a message and returns -1 while leaving
                // the dialog open, so the user can correct the value.
                if(Integer.parseInt(temp) <= 0){
                	throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                infoMessage(this.title, "请输入正整数");
                return -1;
            }

            dlog.dispose();
            // The flag stored earlier by genConserveRec is what gets sent; the first argument does
            // not affect the request.
            this.doGenerate(getFlag(), conservedays);

        }
        if (command.equals(ACTION_CANCEL)) {
            dlog.dispose();
            return 0;
        }
        // Commands handled above without an early return, such as generate, confirm and a valid
        // ACTION_CONFIRM, also reach the base handler here.
        return super.on_actionPerformed(command);
    }

    

    /**
     * Refuses while unsaved edits exist or no rows are selected. Otherwise it sends the conserveid
     * of every selected row whose usestatus is "1" and, on a "+OK" reply, updates those same rows
     * in the table.
     */
    private void confirmPhysicConserver() throws Exception{
    	DBTableModel modifydbmodel =  getModifiedDbmodel();
		if(modifydbmodel.getRowCount() >0){
			infoMessage("提示", "有尚未保存的记录，请先做保存!");
			return;
		}
    	int[] rows = getTable().getSelectedRows();
    	if(rows ==null || rows.length ==0){
    		infoMessage("提示", "请选择要确定的行!");
    		return;
    	}
    	List<String> conserveids = new ArrayList<String>();
		for (int i = 0; i < rows.length; i++) {
			String usestatus = getItemValue(rows[i], "usestatus");
			if(usestatus !=null && "1".equals(usestatus)){
				String conserveid = getItemValue(rows[i], "conserveid"); 
				conserveids.add(conserveid);
			}
		}
		if(conserveids ==null || conserveids.size() ==0){
			infoMessage("提示", "选择行中没有为临时状态的单据都不需要确定!");
			return;
		}
		// The server process is named by the same string as the toolbar command, and the ids are
		// passed under the key conserveid.
		ServerResponse svrresponse = DBprocessUtils.sendDbprocess(
				"PhysicConserve_ste.PHYSIC_CONFIRM_ACTION", null, null, null,
				"conserveid", conserveids);
		StringCommand response = ((StringCommand) svrresponse.commandAt(0));
		if (response.getString().startsWith("+OK")) {
			// The loop repeats the usestatus check so that only rows whose ids were sent are
			// changed: status 2, confirmer id and name, and the server date, after which the row's
			// db status is set to 0 and the row is redrawn.
			for (int i = 0; i < rows.length; i++) {
				String usestatus = getItemValue(rows[i], "usestatus");
				if(usestatus !=null && "1".equals(usestatus)){
					this.setItemValue(rows[i], "usestatus", "2");
					this.setItemValue(rows[i], "confimmanid", ClientUserManager.getCurrentUser().getUserid());
					this.setItemValue(rows[i], "confimmanname", ClientUserManager.getCurrentUser().getUsername());
					this.setItemValue(rows[i], "confimdate", NpbusiDBHelper.getSysdate());
					this.setdbStatus(rows[i], 0);
					this.tableChanged(rows[i]);
				}
			}
			infoMessage("提示", "确定成功！");

		} else {
			// On failure nothing in the table changes, and the server reply is appended to the
			// message.
			conserveids.clear();
			infoMessage("提示", "确定失败！"+ response.getString());
		}
        
    }

    /**
     * Stores the flag before generating because doGenerate reads it back through getFlag.
     * Generation goes through the no-argument doGenerate, so no days value is sent on this path.
     */
    private void genConserveRec(String flag) {

    	
    	this.setFlag(flag);
    	DBTableModel modifydbmodel =  getModifiedDbmodel();
    	if(modifydbmodel.getRowCount() >0){
    		infoMessage("提示", "有尚未保存的记录，请先做保存!~");
    		return;
    	}else{
    		doGenerate();
            
    	}
    }

	
    public void doGenerate() {
        StringCommand sc = null;
        // The server request is a command string followed by a parameter command. GenerateThread
        // expects the reply to follow the same shape.
        sc = new StringCommand("ngpc:药品养护-生成养护记录");
        ClientRequest req = new ClientRequest();
        req.addCommand(sc);
        ParamCommand pc=new ParamCommand();
        pc.addParam("flag", this.getFlag());
        req.addCommand(pc);
        CDefaultProgress process = new CDefaultProgress(getParentFrame());
        // The thread is started before the progress dialog is shown, so the request runs while the
        // dialog is on screen.
        Conserve_ste.GenerateThread generate = new GenerateThread(process, req);
        generate.start();
        process.show();

    }

    /**
     * Builds the same request as doGenerate() and adds conservedays and medicinetype "1"; the flag
     * comes from getFlag, not from the command argument.
     */
    public void doGenerate(String command,String conservedays) {
        StringCommand sc = null;
        sc = new StringCommand("ngpc:药品养护-生成养护记录");
        ClientRequest req = new ClientRequest();
        req.addCommand(sc);
        ParamCommand pc=new ParamCommand();
        pc.addParam("conservedays", conservedays);
        pc.addParam("flag", this.getFlag());
        pc.addParam("medicinetype", "1");
        req.addCommand(pc);
        CDefaultProgress process=new CDefaultProgress(getParentFrame());
        Conserve_ste.GenerateThread generate =new GenerateThread(process, req);
        generate.start();
        process.show();
    }

    /**
     * Sends the request off the caller's thread. Reply command 0 must start with "+OK", or its
     * text becomes the error shown in the progress dialog; reply command 1 carries the seqid used
     * to reload the generated rows.
     */
    class GenerateThread extends Thread {
        CDefaultProgress process = null;

        ClientRequest req = null;

        public GenerateThread(CDefaultProgress process, ClientRequest req) {

            this.process = process;
            this.req = req;
        }

        public void run() {
            ServerResponse res;
            try {
                process.appendMessage("正在连接服务器......");
                res = SendHelper.sendRequest(req);
                process.appendMessage("服务器相应，请稍候......");
                StringCommand sc = (StringCommand) res.commandAt(0);
                if (!sc.getString().startsWith("+OK")) {
                    throw new RuntimeException(sc.getString());
                }
                ParamCommand pc = (ParamCommand) res.commandAt(1);
                String seqid = pc.getValue("seqid");
                System.out.println(seqid);
                // For seqid 57 this retrieves with the clause "seqid = 57", and it is called from
                // this background thread.
                doRetrieve("seqid = " + seqid);
                process.messageBox("响应信息:", sc.getString());
            } catch (Exception ex) {
                ex.printStackTrace();
                process.messageBox("错误", ex.getMessage());
            }
        }
    }

    /**
     * An empty or null id reports that no records were generated; otherwise it retrieves the rows
     * with "seqid=" followed by ids.
     */
    private void showRecord(String ids) {
        if (ids == null || "".equals(ids)) {
            infoMessage("提示", "无记录生成！");
        } else {
            doRetrieve("seqid="+ids);
        }
    }

    public JDialog showConservedaysInputDialog(JDialog dialog, Frame frame,
            String message, String title) {

        // The dialog argument is replaced by a new dialog, which is also kept in dlog for
        // on_actionPerformed.
        dialog = new JDialog(frame, title);
        dlog = dialog;

        JPanel panel = new JPanel(new GridBagLayout());
        JLabel label = new JLabel(message);

        panel.add(label, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));

        // Adding the panel's components in a different order would break the JTextField cast in
        // on_actionPerformed.
        JTextField tf = new JTextField();

        panel.add(tf, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));

        JButton bn1 = new JButton(Conserve_ste.ACTION_CONFIRM);
        bn1.addActionListener(this);
        JButton bn2 = new JButton(Conserve_ste.ACTION_CANCEL);
        bn2.addActionListener(this);

        panel.add(bn1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        panel.add(bn2, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));

        dialog.getContentPane().add(panel);
        Dimension screensize = dialog.getToolkit().getScreenSize();
        Dimension csize = dialog.getPreferredSize();
        // The dialog is centred horizontally and raised by its own height: for a 1080-pixel-high
        // screen and a 100-pixel preferred height, y = (1080 - 100) / 2 - 100 = 390.
        double x = (screensize.getWidth() - csize.getWidth()) / 2;
        double y = (screensize.getHeight() - csize.getHeight()) / 2
                - csize.getHeight();
        dialog.setLocation((int) x, (int) y);
        // The 240 by 180 size is set after the position has been computed from the earlier
        // preferred size, so the centring uses the old size.
        dialog.setPreferredSize(new Dimension(240, 180));
        dialog.pack();
        dialog.setVisible(true);
        return dialog;
    }
    /**
     * Limits the goods lookup for goodsopcode to the user's storage and excludes medicinetype 32;
     * for storage 5 this gives "storageid=5 and medicinetype<>32". Every other column returns
     * null.
     */
    public String getHovOtherWheres(int row,String colname){
    	new ClientUserManager();
		Userruninfo userinfo=ClientUserManager.getCurrentUser();
		String storageid=userinfo.getStorageid();
		String wheres=null;
		if(colname.equalsIgnoreCase("goodsopcode")) 
			wheres="storageid="+storageid+" and medicinetype<>32";
		return wheres;
	}

}
