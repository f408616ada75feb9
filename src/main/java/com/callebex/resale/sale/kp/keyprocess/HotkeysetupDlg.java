/*
 * Shows an editable table of hotkey bindings and writes the edited bindings back to the default
 * hotkey properties file. The constructor loads that file into config. Then init builds the table
 * model and buttons, and bind fills one row per stored key with its command, display name, CTRL
 * and ALT flags and key value. init must run before bind, because bind writes into dbmodel and
 * table. On OK the rows are rebuilt into key strings, checked pairwise for clashes and saved,
 * while the restore button rewrites the file from HotkeyConfig's built-in defaults instead; both
 * paths close the window after saving.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.gui.control.CEditableTable;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.control.Sumdbmodel;
import com.callebex.np.gui.ste.COpframe;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Category;

public class HotkeysetupDlg extends COpframe {

	/**
	 * Bindings being edited; its property table maps key strings such as CTRL+ALT+A to command
	 * names, and onOk clears and refills it in place from the table rows.
	 */
	HotkeyConfig config;
	/**
	 * Set from HotkeyConfig.getDefaultconfigfile in the constructor; onOk and the restore branch
	 * look that path up again rather than reading this field.
	 */
	File configfile=null;
	Category logger = Category.getInstance(HotkeysetupDlg.class);
	
	public HotkeysetupDlg() {
		super("热键定义");
		
		HotkeyConfig hkc=new HotkeyConfig();
		// 加载并创建默认文件
		configfile=HotkeyConfig.getDefaultconfigfile();
		// When the default file is absent, an empty file is created at the relative path
		// conf/kphotkey.properties, resolved against the working directory; an IOException is only
		// logged and printed, and construction goes on to the load.
		if (!configfile.exists()){
			try {
				File f=new File("conf/kphotkey.properties");
				f.createNewFile();
			} catch (IOException e) {
				
				logger.info("创建文件出错........");
				e.printStackTrace();
			}
		}
		
		hkc.loadConfigfile(configfile);
		
		// config must be set before bind runs, since bind enumerates its property table.
		config = hkc;
		
		init();       
		
		bind();
		
		this.localCenter();
	}
	/**
	 * Centres the window from its preferred size, which depends on the components added by init; a
	 * 1024x768 screen and a 600x400 preferred size give the position (212, 184).
	 */
	public void localCenter(){
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dimension1 = this.getPreferredSize();
		double d = (dimension.getWidth()- dimension1.getWidth()) / 2D;
		double d1 = (dimension.getHeight()- dimension1.getHeight()) / 2D;
		this.setLocation((int)d, (int)d1);
	}
	DBTableModel dbmodel = null;
	CEditableTable table=null;
	
	/**
	 * Each property key becomes one row, split by plain substring search: any key containing CTRL
	 * or ALT sets that flag to 1, and the text after the last plus sign becomes the key value. For
	 * example, CTRL+ALT+F5 gives ctrl 1, alt 1 and keychar F5, while a bare DELETE gives keychar
	 * DELETE with both flags left unset.
	 */
	void bind(){
		
		Enumeration en = config.getHotkeydefine().keys();
		while (en.hasMoreElements()){
			String hotkey=(String) en.nextElement();
			
				System.out.println(hotkey);
				
			String command= config.getHotkeydefine().getProperty(hotkey);
			
			//根据命令 找到功能名称
			String funcname=getfuncbycomm(command);
//			给表格赋值
			int row=dbmodel.getRowCount();
			//添加行数据
			dbmodel.appendRow();
			// 命令
			dbmodel.setItemValue(row, "command", command);
			// 功能名称
			dbmodel.setItemValue(row, "funcname", funcname);
			
			// 各种键
			if (hotkey.indexOf("CTRL")>=0)
				dbmodel.setItemValue(row, "ctrl", "1");
			if (hotkey.indexOf("ALT")>=0)
				dbmodel.setItemValue(row, "alt", "1");
			// 键值
			int p=hotkey.lastIndexOf("+");
			// With no plus sign the whole key string is the key value; otherwise start just past
			// the plus.
			if (p<0)
				p=0;
			else p++;
			String letter=hotkey.substring(p);
			dbmodel.setItemValue(row, "keychar", letter);
			
			
		}
		
		// Sorting by command puts rows in a stable order instead of the properties enumeration
		// order; if the sort throws, the exception is swallowed and the rows keep enumeration
		// order.
		try {
			dbmodel.sort("command,asc");
		}
		catch(Exception ex){
			
		}
		
		// Signals a whole-model change so the table shows the appended rows, then sizes its
		// columns to their content.
		table.tableChanged(new TableModelEvent(table.getModel()));
		table.autoSize();
	}
	
	void init(){
		Container cp=getContentPane();
		
		cp.setLayout(new BorderLayout());
		
		dbmodel = createDbmodel();
		// The table shows dbmodel through a Sumdbmodel wrapper, while bind and onOk read and write
		// dbmodel directly.
		table=new CEditableTable(new Sumdbmodel(dbmodel, null));
		cp.add(new JScrollPane(table),BorderLayout.CENTER);
		
		JPanel jp=new JPanel();
		
		JButton btn;
		
		// The action commands ok, cancel and default are what actionPerformed dispatches on.
		btn=new JButton("确定");
		btn.setActionCommand("ok");
		btn.addActionListener(this);
		jp.add(btn);
		
		btn=new JButton("取消");
		btn.setActionCommand("cancel");
		btn.addActionListener(this);
		jp.add(btn);
		
		btn=new JButton("恢复出厂设置");
		btn.setActionCommand("default");
		btn.addActionListener(this);
		jp.add(btn);
		
		
		cp.add(jp,BorderLayout.SOUTH);
	}
	
	
	
	/**
	 * Column names here are the keys bind and onOk use. Function name and command are read-only,
	 * so only the key value and the two modifier checkboxes can be edited. bind writes 1 into a
	 * modifier column, and onOk treats only 1 as set.
	 */
	DBTableModel createDbmodel(){
		Vector<DBColumnDisplayInfo> cols=new Vector<DBColumnDisplayInfo>();
		
		DBColumnDisplayInfo col;
		
		col=new DBColumnDisplayInfo("funcname","varchar","功能名称");
		col.setReadonly(true);
		
		cols.add(col);
		
		col=new DBColumnDisplayInfo("keychar","varchar","键值");
		col.setEditcomptype("combobox");
		setDropdownvalue(col);
		cols.add(col);
		
		col=new DBColumnDisplayInfo("ctrl","varchar","CTRL键");
		col.setEditcomptype("checkbox");
		cols.add(col);
		
		col=new DBColumnDisplayInfo("alt","varchar","ALT键");
		col.setEditcomptype("checkbox");
		cols.add(col);
		
		col=new DBColumnDisplayInfo("command","varchar","命令");
		col.setReadonly(true);
		cols.add(col);
		
		return new DBTableModel(cols);
	}
	
	/**
	 * The key value choices are the letters A to Z, F1 to F12 and ten navigation and editing keys,
	 * each with the same shown text and stored value.
	 */
	void setDropdownvalue(DBColumnDisplayInfo col){
		col.addComboxBoxItem("A","A");
		col.addComboxBoxItem("B","B");
		col.addComboxBoxItem("C","C");
		col.addComboxBoxItem("D","D");
		col.addComboxBoxItem("E","E");
		col.addComboxBoxItem("F","F");
		col.addComboxBoxItem("G","G");
		col.addComboxBoxItem("H","H");
		col.addComboxBoxItem("I","I");
		col.addComboxBoxItem("J","J");
		col.addComboxBoxItem("K","K");
		col.addComboxBoxItem("L","L");
		col.addComboxBoxItem("M","M");
		col.addComboxBoxItem("N","N");
		col.addComboxBoxItem("O","O");
		col.addComboxBoxItem("P","P");
		col.addComboxBoxItem("Q","Q");
		col.addComboxBoxItem("R","R");
		col.addComboxBoxItem("S","S");
		col.addComboxBoxItem("T","T");
		col.addComboxBoxItem("U","U");
		col.addComboxBoxItem("V","V");
		col.addComboxBoxItem("W","W");
		col.addComboxBoxItem("X","X");
		col.addComboxBoxItem("Y","Y");
		col.addComboxBoxItem("Z","Z");
		col.addComboxBoxItem("F1","F1");
		col.addComboxBoxItem("F2","F2");
		col.addComboxBoxItem("F3","F3");
		col.addComboxBoxItem("F4","F4");
		col.addComboxBoxItem("F5","F5");
		col.addComboxBoxItem("F6","F6");
		col.addComboxBoxItem("F7","F7");
		col.addComboxBoxItem("F8","F8");
		col.addComboxBoxItem("F9","F9");
		col.addComboxBoxItem("F10","F10");
		col.addComboxBoxItem("F11","F11");
		col.addComboxBoxItem("F12","F12");
        col.addComboxBoxItem("INSERT","INSERT");
        col.addComboxBoxItem("DELETE","DELETE");
        col.addComboxBoxItem("HOME","HOME");
        col.addComboxBoxItem("END","END");
        col.addComboxBoxItem("PAGEUP","PAGEUP");
        col.addComboxBoxItem("PAGEDOWN","PAGEDOWN");
        col.addComboxBoxItem("UP","UP");
        col.addComboxBoxItem("DOWN","DOWN");
        col.addComboxBoxItem("LEFT","LEFT");
        col.addComboxBoxItem("RIGHT","RIGHT");
	}
	
	public void actionPerformed(ActionEvent e){
		if (e.getActionCommand().equals("ok")) {
			onOk();
		} else if (e.getActionCommand().equals("cancel")) {
			
			// Cancel closes without saving, since config and the file are only changed in onOk.
			dispose();
		} else if (e.getActionCommand().equals("default")) {
			
			// Restore deletes the file at conf/kphotkey.properties and builds a fresh HotkeyConfig
			// from createDefaultconfig. It re-adds each default key through addHotkey with the
			// command already set for it, then saves to the default path and closes, discarding
			// any edits in the table.
			File f=new File("conf/kphotkey.properties");
			HotkeyConfig hkc=new HotkeyConfig();
			hkc.loadConfigfile(HotkeyConfig.getDefaultconfigfile());
			f.delete();
			
			File configfile=HotkeyConfig.getDefaultconfigfile();
			HotkeyConfig hconfig=new HotkeyConfig();
			
			hconfig.setHotkeydefine(HotkeyConfig.createDefaultconfig());
			
			Enumeration en = HotkeyConfig.createDefaultconfig().keys();
			while (en.hasMoreElements()){
				String hotkey=(String) en.nextElement();
				String command= hconfig.getHotkeydefine().getProperty(hotkey);
				
				hconfig.addHotkey(hotkey, command);
			}
			hconfig.saveConfigfile(configfile);
			dispose();
			return;
		}
		
	}
	/**
	 * stopCellEditing commits a cell that is still being edited, so its value is in dbmodel before
	 * the rows are read. config's properties are cleared and refilled row by row before clashes
	 * are known, so when a clash is reported the file stays unwritten but config already holds the
	 * table's rows.
	 */
	void onOk(){
		
		TableCellEditor tce=table.getCellEditor();
		if (tce!=null) tce.stopCellEditing();
		
		Properties props=config.getHotkeydefine();
		props.clear();
		String errstr="";
		for (int i=0;i<dbmodel.getRowCount();i++){
			
			StringBuffer sb=new StringBuffer();
			                                                                 
			// The key string is always built as CTRL+ then ALT+ then the key value, the form bind
			// parses; for example ctrl 1, alt unset and keychar P give CTRL+P.
			String ctrl=dbmodel.getItemValue(i, "ctrl");
			if (ctrl.equals("1")) sb.append("CTRL+");
			
			String alt=dbmodel.getItemValue(i, "alt");
			if (alt.equals("1")) sb.append("ALT+");
			
			String key=dbmodel.getItemValue(i, "keychar");
			sb.append(key);
			
			String command=dbmodel.getItemValue(i, "command");
			String funcname=dbmodel.getItemValue(i, "funcname");
			
			// 检查与后续行的热键是否重复
			for (int j=i+1;j<dbmodel.getRowCount();j++){
				StringBuffer sb2=new StringBuffer();
				String ctrl2=dbmodel.getItemValue(j, "ctrl");
				if (ctrl2.equals("1")) sb2.append("CTRL+");
				
				String alt2=dbmodel.getItemValue(j, "alt");
				if (alt2.equals("1")) sb2.append("ALT+");

				String key2=dbmodel.getItemValue(j, "keychar");
				sb2.append(key2);
				
				dbmodel.getItemValue(j, "command");
				String funcname2=dbmodel.getItemValue(j, "funcname");
				
				// Each row is compared case-insensitively with every later row, so each clashing
				// pair is reported once; three rows all set to CTRL+A give three messages.
				if (sb.toString().equalsIgnoreCase(sb2.toString())){
					
					errstr=errstr+"“"+funcname+"”"+"和"+"“"+funcname2+"”"+"热键值同为："+sb.toString()+";\n";
				}
			}
			// Added even when a clash was found; the error check comes only after all rows.
			config.addHotkey(sb.toString(), command);
		}
		// Any clash shows every clashing pair in one message and keeps the dialog open without
		// saving, so the user can change keys and press OK again.
		if (errstr.length()>0&&errstr!=null){
			
			errorMessage("提示", errstr+"请重新设置快捷键后再确定！");
			return;
		}else{
		
		// With no clashes, the rebuilt bindings are saved to the default file and the window
		// closes.
		File configfile=HotkeyConfig.getDefaultconfigfile();
		config.saveConfigfile(configfile);
		dispose();
		}
	}
	
	/**
	 * Maps a command to its display name by case-insensitive comparison; an unknown command gives
	 * an empty string, so its row shows a blank function name.
	 */
	private String getfuncbycomm(String command){
		String funcname=""; 
		System.out.println("1================================1="+command);
		if (command.equalsIgnoreCase("MAINCNCARDNO"))
			funcname="医保卡号输入";
		else if (command.equalsIgnoreCase("MAININSIDERNO"))
			funcname="会员卡号输入";
		else if (command.equalsIgnoreCase("DTLCLERKER"))
			funcname="营业员修改";
		else if (command.equalsIgnoreCase("MAINCOMB"))
			funcname="选取组合商品";
		else if (command.equalsIgnoreCase("NOPACK"))
			funcname="拆零销售";
		else if (command.equalsIgnoreCase("ECALCEL"))
			funcname="取消组合商品";
		else if (command.equalsIgnoreCase("SHOPPEGOODS"))
			funcname="选择专柜货品";
		else if (command.equalsIgnoreCase("F12"))
			funcname="输入操作码查询货品";
		else if (command.equalsIgnoreCase("PAGEDOWN"))
			funcname="保存挂单";
		else if (command.equalsIgnoreCase("END"))
			funcname="查询挂单";
		else if (command.equalsIgnoreCase("CHANGEQTY"))
			funcname="修改数量";
		else if (command.equalsIgnoreCase("DTLGOODSSTQTY"))
			funcname="库存查看";
		else if (command.equalsIgnoreCase("CALLPRESCRIPDO"))
			funcname="药方维护";
		else if (command.equalsIgnoreCase("F11"))
			funcname="调用零售退货";
		else if (command.equalsIgnoreCase("DELETE"))
			funcname="删除选中细单";
		else if (command.equalsIgnoreCase("DTLDISC"))
			funcname="单品手工折扣";
		else if (command.equalsIgnoreCase("CANCELMANUALRATE"))
			funcname="单品取消折扣";
		else if (command.equalsIgnoreCase("DTLSUBPRICE"))
			funcname="单品手工减价";
		else if (command.equalsIgnoreCase("DTLMANUALPREMONEY"))
			funcname="单品手工优惠";
		else if (command.equalsIgnoreCase("DTLPRESENT"))
			funcname="单品手工赠品";
		else if (command.equalsIgnoreCase("F9"))
			funcname="清除挂单";
		else if (command.equalsIgnoreCase("MAINDESTROY"))
			funcname="整单作废";
		else if (command.equalsIgnoreCase("MAINMANUALRATE"))
			funcname="整单手工折扣";
		else if (command.equalsIgnoreCase("MAINMANUALPREMONEY"))
			funcname="整单手工优惠";
		else if (command.equalsIgnoreCase("MAINPRESENT"))
			funcname="整单手工赠送";
		else if (command.equalsIgnoreCase("PRESCRIBE"))
			funcname="添加处方";
		else if (command.equalsIgnoreCase("BAGCALL"))
			funcname="药方调入";
		else if (command.equalsIgnoreCase("DTLPOS"))
			funcname="重新选择货架（脱机）";
		else if (command.equalsIgnoreCase("F1"))
			funcname="帮助";
		else if (command.equalsIgnoreCase("F3"))
			funcname="输入购物者信息";
		else if (command.equalsIgnoreCase("UP"))
			funcname="表格选中上一条记录";
		else if (command.equalsIgnoreCase("DOWN"))
			funcname="表格选中下一条记录";
		else if (command.equalsIgnoreCase("PAGEUP"))
			funcname="收款";
		else if (command.equalsIgnoreCase("HOME"))
			funcname="开钱箱";
		else if (command.equalsIgnoreCase("BAGQTY"))
			funcname="输入药方数量";
		else if (command.equalsIgnoreCase("INSIDERHOV"))
			funcname="选择会员HOV";
		else if (command.equalsIgnoreCase("CLEANSTIOTMP"))
			funcname="清除未记账单据";
		else if (command.equalsIgnoreCase("ZXCANCELMANUALRATE"))
			funcname="取消总单折扣";
		else if (command.equalsIgnoreCase("ECODES"))
			funcname="采集电子监管码";
		return funcname;
	}
	/**
	 * Standalone launcher: builds the dialog, packs it to its preferred size and shows it.
	 */
	public static void main(String[] args) {
		HotkeyConfig hkc=new HotkeyConfig();
		hkc.loadConfigfile(HotkeyConfig.getDefaultconfigfile());
		HotkeysetupDlg dlg = new HotkeysetupDlg();
		dlg.pack();
		
		dlg.setVisible(true);
	}
}
