/*
 * Shows a full-screen window with five monthly sales report tabs, each backed by a report model
 * built with this frame as its owner. One query dialog, created on first use and then reused,
 * returns a year-month range clause. doQuery prefixes that clause with the current user's
 * placepointid and hands the same string to all five models' doRetrieve. Any other toolbar or
 * hotkey command is forwarded to the model of the tab being shown, so the order of the model
 * vector must match the tab indexes.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportsaledismonth.cashiersale.CashierSale_ste;
import com.callebex.resale.reportsaledismonth.clerkersale.ClerkerSale_ste;
import com.callebex.resale.reportsaledismonth.countersale.CounterSale_ste;
import com.callebex.resale.reportsaledismonth.placepointsale.PlacepointSale_ste;
import com.callebex.resale.reportsaledismonth.rsclasssale.RsclassSale_ste;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.apache.log4j.Category;

public class SaleDisMonth_frame extends COpframe  {
	/**
	 * Index i holds the model shown in tab i; actionPerformed looks models up by the selected tab
	 * index.
	 */
	Vector<CSteModel> model = new Vector<CSteModel>();
	
	CSteModel placepoint = null;// 分部月报
	CSteModel counter = null;// 统货收银员
	CSteModel rsaclass = null;//分柜组月报
	CSteModel cashier = null;// 散货收银员
	CSteModel clerker = null;// 销货员
	
	JTabbedPane tablepane = null;
	CStetoolbar toolbar = null;

	Category logger = Category.getInstance(SaleDisMonth_frame.class);
	public SaleDisMonth_frame() throws HeadlessException {
		super("销售分部月报");
		  initControl(); 
	}
	protected void initControl() { 
		 Container cp = this.getContentPane();
		 cp.setLayout(new BorderLayout());
		 // 创建Tab页 
		 tablepane = new JTabbedPane();
		 cp.add(tablepane, BorderLayout.CENTER);
		 placepoint = new PlacepointSale_ste( this ); 
		 counter = new CounterSale_ste( this );
		 rsaclass = new RsclassSale_ste(this);
		 cashier = new CashierSale_ste(this);
		 clerker = new ClerkerSale_ste( this );
		
		// Added in the same order as the tabs inserted at indexes 0 to 4 below.
		model.add(placepoint);
		model.add(counter);
		model.add(rsaclass);
		model.add(cashier);
		model.add(clerker);
		
		// Each tab's title is its model's save-command string.
		tablepane.add( placepoint.getRootpanel(),placepoint.getSaveCommandString() , 0 );
		tablepane.add( counter.getRootpanel(), counter.getSaveCommandString(), 1 );
		tablepane.add( rsaclass.getRootpanel(),rsaclass.getSaveCommandString(), 2);
		tablepane.add( cashier.getRootpanel(), cashier.getSaveCommandString(), 3 );
		tablepane.add( clerker.getRootpanel(), clerker.getSaveCommandString(), 4 );
		
		ReportAssist.setHotkey(this.getRootPane(), this);//设置功能键
		//设置窗口大小
		this.setPreferredSize(this.getToolkit().getScreenSize());
		this.setLocation(0, 0);
		//工具栏
		toolbar = new ReportToolBar( this) ;
		cp.add(toolbar, BorderLayout.NORTH);
 }
	public void actionPerformed(ActionEvent e) { 
		 // While a query is flagged as running, the same query command stops all models instead of
		 // starting another.
		 if (e.getActionCommand().equals("查询")) {
			 if (!isquerying) {
				 doQuery();
			 }
			 else {
				 stopQuery();
			 }
		 }
		 else
			 model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e) ; 
	}
	
	private Querycond querycond = null;
	
	private SaleIncomQueryDialog querydlg = null;
	public void doQuery() { // 点重新查询
		// Only the first call builds the dialog and its condition set, so the values entered last
		// time are shown again next time.
		if (querydlg == null) {
			querydlg = new SaleIncomQueryDialog(this,"查询条件");
			
			querycond = querydlg.getQuerycond();
			querydlg.initControl(querycond);

			querydlg.pack();
			 
		 }
		 querydlg.setVisible(true);
		 boolean confirm = querydlg.isConfirm();
		 // Cancel, a failed check or a reversed range in the dialog all leave confirm false, and
		 // nothing is retrieved.
		 if (!confirm)
			 return ;
		try {
			
			Userruninfo user = ClientUserManager.getCurrentUser();
			String mode="3";
			// The dialog clause already holds placepointid and ends with "order by rptmonth", so
			// it is appended last; for user placepoint 7 it reads "placepointid=7 and
			// (rptyear*12+rptmonth) between ... and placepointid=7 order by rptmonth".
			mywheres= "placepointid="+user.getPlacepointid()+" and "+ querydlg.wheres ; 
			
			System.out.println("mywheres = "+mywheres);
			placepoint.doRetrieve(mywheres);
			counter.doRetrieve(mywheres);
			rsaclass.doRetrieve(mywheres);
			cashier.doRetrieve(mywheres);
			clerker.doRetrieve(mywheres);
		}
		 catch (Exception e) {
		 	e.printStackTrace();
		 	logger.error("singlegoodsintegral",e); 
		 }
	}
   String   mywheres  = null;
	protected void processWindowEvent(WindowEvent e)
	{ 
	 super.processWindowEvent(e);
	 
	 } 
	public static void main(String[] args) {
		 SaleDisMonth_frame w = new SaleDisMonth_frame();
		 // When run on its own, closing the window ends the JVM.
		 w.addWindowListener(new WindowAdapter() {
		 	public void windowClosing(WindowEvent e) {
					System.exit(0);
				} 
			});
		w.setVisible(true);
		w.pack();
	}
	 
	 private boolean isquerying = false;
	/**
	 * Stops every model, then puts the toolbar button back to its query label and clears the
	 * running flag.
	 */
	protected void stopQuery() {
		 for (int i = 0 ; i < model.size() ; i ++) {
			 model.elementAt(i).stopQuery();
		 }
		 toolbar.setQuerybuttonText("查询");
		 isquerying = false;
	 }
}
