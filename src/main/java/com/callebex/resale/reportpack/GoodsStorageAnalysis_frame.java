/*
 * Storage analysis window with three tabs, one for unsalable goods, one for recent effect and one
 * for counter age, each backed by a CSteModel. Models are kept in the model vector in tab order,
 * so the selected tab index picks the model that receives commands. The query command calls
 * doQuery on the selected tab's model when isquerying is false, and otherwise stops all models;
 * every other command is forwarded to the selected model.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportstorageanalysis.goodscounterage.GoodsCounterAge_ste;
import com.callebex.resale.reportstorageanalysis.goodsrecenteffect.GoodsRecentEffect_ste;
import com.callebex.resale.reportstorageanalysis.goodsunsalableanalysis.GoodsUnsalableAnalysis_ste;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.apache.log4j.Category;

public class GoodsStorageAnalysis_frame extends COpframe{
	public GoodsStorageAnalysis_frame() throws HeadlessException
	{
		super("货品库存分析");
		//
		initControl();
	}
	
	/**
	 * Entries 0 to 2 must stay in the same order as the tabs added in initControl.
	 */
	Vector<CSteModel> model=new Vector<CSteModel>();
	
	//子窗口  的  事元
	CSteModel unsale = null;
	CSteModel efficent = null;
	CSteModel age= null;
	
	JTabbedPane tablepane=null;
	
	protected void initControl()
	{
		Container cp=getContentPane();
		
		cp.setLayout(new BorderLayout());
		//初始化内部标签页
		tablepane=new JTabbedPane();
		cp.add(tablepane,BorderLayout.CENTER);
		
		unsale=new GoodsUnsalableAnalysis_ste(this);
		efficent = new GoodsRecentEffect_ste(this);
		age = new GoodsCounterAge_ste(this);
		model.add(unsale);
		model.add(efficent);
		model.add(age);
		
		tablepane.add(unsale.getRootpanel(),unsale.getSaveCommandString(),0);
		tablepane.add(efficent.getRootpanel(),efficent.getSaveCommandString(),1);
		tablepane.add(age.getRootpanel(),age.getSaveCommandString(),2);
		
		// Installs the report hotkeys on the root pane and routes them to this frame.
		ReportAssist.setHotkey(this.getRootPane(),this);
		this.setPreferredSize(this.getToolkit().getScreenSize());
		this.setLocation(0, 0);
		
		//添加工具栏
		toolbar=new ReportToolBar(this);
		cp.add(toolbar,BorderLayout.NORTH);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals("查询")){
			if(isquerying == false){
			doQuery();
			}
			else{
				stopQuery();
			}
		}
		else
		{
			// The selected tab index doubles as the index into model.
			CSteModel querymodel=model.elementAt(tablepane.getSelectedIndex());
			querymodel.actionPerformed(e);
		}
	}
	
	CStetoolbar toolbar=null;
	
	Category logger=Category.getInstance(SaleIncomeMonthReport_frame.class);
	
	Userruninfo user=ClientUserManager.getCurrentUser();
	
	public void doQuery()
	{
		// Only the model on the visible tab is queried; this window opens no condition dialog.
		model.elementAt(tablepane.getSelectedIndex()).doQuery();
	}
	
	

	/**
	 * Standalone launcher; closing the window ends the JVM.
	 */
	public static void main(String args[]) {
		GoodsStorageAnalysis_frame w = new GoodsStorageAnalysis_frame();
		w.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
             System.exit(0);
         }
     }); 
     w.setVisible(true);
     w.pack();
	}
	
	protected boolean isquerying = false;
	
	/**
	 * Stops all three models, even if only one was querying, then resets the button text and
	 * isquerying.
	 */
	public void stopQuery() {
		for (int i = 0; i < model.size(); i ++) {
			model.elementAt(i).stopQuery();
		}
		toolbar.setQuerybuttonText("查询");
		isquerying = false;
	}
}
