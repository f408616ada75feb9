/*
 * Builds a daily single-goods sales report window with eight report tabs: top-five and ABC views
 * of quantity and gross profit, each for single goods and for categories, and each shown as a list
 * and a pie chart on left-side inner tabs. A confirmed query dialog condition is wrapped with the
 * current user's place point filter and sent to all eight list models and the four ABC pie models.
 * The four top-five pie charts take their list model's table data when that list's listener
 * reports a retrieval. A background thread polls the list models and resets the query state once
 * none is still querying. Toolbar commands other than query and exit go to the list model of the
 * selected tab.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.CSteModelListenerAdaptor;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportsinglesaleday.classgrossabc.ClassGrossABC_ste;
import com.callebex.resale.reportsinglesaleday.classgrossfive.ClassGrossFive_ste;
import com.callebex.resale.reportsinglesaleday.classsaleabc.ClassSaleABC_ste;
import com.callebex.resale.reportsinglesaleday.classsalefive.ClassSaleFive_ste;
import com.callebex.resale.reportsinglesaleday.goodsgrossabc.GoodsGrossABC_ste;
import com.callebex.resale.reportsinglesaleday.goodsgrossfive.GoodsGrossFive_ste;
import com.callebex.resale.reportsinglesaleday.goodssaleabc.GoodsSaleABC_ste;
import com.callebex.resale.reportsinglesaleday.goodssalefive.GoodsSaleFive_ste;
import com.callebex.resale.reportsinglesaledaycaky.ClassGrossABCCaky.ClassGrossABCCaky_ste;
import com.callebex.resale.reportsinglesaledaycaky.ClassSaleABCCaky.ClassSaleABCCaky_ste;
import com.callebex.resale.reportsinglesaledaycaky.GoodsGrossABCCaky.GoodsGrossABCCaky_ste;
import com.callebex.resale.reportsinglesaledaycaky.GoodsSaleABCCaky.GoodsSaleABCCaky_ste;
import com.callebex.resale.reportsinglesaledaycaky.classgrossfivecaky.ClassGrossFiveCaky_ste;
import com.callebex.resale.reportsinglesaledaycaky.classsalefivecaky.ClassSaleFiveCaky_ste;
import com.callebex.resale.reportsinglesaledaycaky.goodsgrossfivecaky.GoodsGrossFiveCaky_ste;
import com.callebex.resale.reportsinglesaledaycaky.goodssalefivecaky.GoodsSaleFiveCaky_ste;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.apache.log4j.Category;

/**
 * 单品销售日报
 */
public class DaySingleGoodsSale_frame extends COpframe {
	/**
	 * Holds the eight list models in the same order as the outer tabs, indexes 0 to 7;
	 * actionPerformed picks a model by the selected tab index, so adding or reordering tabs must
	 * keep both in step.
	 */
	Vector<CSteModel> model = new Vector<CSteModel>();
	/**
	 * 单品数量五条记录;
	 */
	CSteModel goodssalefive = null; 
	/**
	 * 品类数量五条记录;
	 */
	CSteModel classfive = null; 
	/**
	 * 单品毛利五条记录;
	 */
	CSteModel goodsgross = null; 
	/**
	 * 品类毛利五条记录;
	 */
	CSteModel classgrossfive = null; 
	/**
	 * 单品数量ABC;
	 */
	CSteModel goodsabc = null; 
	/**
	 * 品类数量ABC;
	 */
	CSteModel classabc = null; 
	/**
	 * 单品毛利ABC;
	 */
	CSteModel goodsgrossabc = null; 
	/**
	 * 品类毛利ABC;
	 */
	CSteModel classgrossabc = null; 
	
	/**
	 * 单品数量五条记录;
	 */
	CStePiechartModel pgoodssalefive = null; 
	/**
	 * 品类数量五条记录;
	 */
	CStePiechartModel pclassfive = null; 
	/**
	 * 单品毛利五条记录;
	 */
	CStePiechartModel pgoodsgross = null; 
	/**
	 * 品类毛利五条记录;
	 */
	CStePiechartModel pclassgrossfive = null; 
	/**
	 * 单品数量ABC;
	 */
	CStePiechartModel pgoodsabc = null; 
	/**
	 * 品类数量ABC;
	 */
	CStePiechartModel pclassabc = null; 
	/**
	 * 单品毛利ABC;
	 */
	CStePiechartModel pgoodsgrossabc = null; 
	/**
	 * 品类毛利ABC;
	 */
	CStePiechartModel pclassgrossabc = null; 
	
	
    
	/**
	 * Outer tab pane, created in initControl; each of its tabs holds one of the inner panes below,
	 * whose list and chart tabs sit on the left.
	 */
	JTabbedPane tablepane = null;
	JTabbedPane tabgoodssalefive = new JTabbedPane();
	JTabbedPane tabclassfive = new JTabbedPane();
	JTabbedPane tabgoodsgross = new JTabbedPane();
	JTabbedPane tabclassgrossfive = new JTabbedPane();
	JTabbedPane tabgoodsabc = new JTabbedPane();
	JTabbedPane tabclassabc = new JTabbedPane();
	JTabbedPane tgoodsgrossabc = new JTabbedPane();
	JTabbedPane tclassgrossabc = new JTabbedPane();
	
	public static String wheres  = null;
	CStetoolbar toolbar = null;
	Category logger =Category.getInstance(SaleIncomeMonthReport_frame.class);
	public DaySingleGoodsSale_frame()
		throws HeadlessException {
		super("单品销售日报");
		initControl();
	}
	
	protected void initControl() {
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
        tablepane = new JTabbedPane();       
        cp.add(tablepane,BorderLayout.CENTER); 
        /*单品数量前五条记录*/
    	goodssalefive = new GoodsSaleFive_ste(this);
		//饼状图数据源
		pgoodssalefive = new GoodsSaleFiveCaky_ste(this);
		goodssalefive.addActionListener(new GoodsSaleFiveListener());
		// The HTML title puts one character per line, so the label reads vertically on the
		// left-placed tab.
		tabgoodssalefive.add(goodssalefive.getRootpanel(),"<html>列<br>表<br></html>",0);
		tabgoodssalefive.add(pgoodssalefive.getRootpanel(),"<html>图<br>形</html>",1);
		tabgoodssalefive.setTabPlacement(SwingConstants.LEFT);		
		model.add(goodssalefive);
		// Tab index 0 here matches element 0 of model, and the blocks below use 1 to 7 the same
		// way; the title comes from the model's save command string.
		tablepane.add(tabgoodssalefive,goodssalefive.getSaveCommandString(),0);
		/*品类数量前五条记录*/
		classfive = new ClassSaleFive_ste(this);
		pclassfive = new ClassSaleFiveCaky_ste(this);
		classfive.addActionListener(new ClassFiveListener());
		tabclassfive.add(classfive.getRootpanel(),"<html>列<br>表<br></html>",0);
		tabclassfive.add(pclassfive.getRootpanel(),"<html>图<br>形</html>",1);
		tabclassfive.setTabPlacement(SwingConstants.LEFT);		
		model.add(classfive);
		tablepane.add(tabclassfive,classfive.getSaveCommandString(),1);
		/*单品毛利前五条记录*/
		goodsgross = new GoodsGrossFive_ste(this);
		pgoodsgross = new GoodsGrossFiveCaky_ste(this);
		goodsgross.addActionListener(new GoodsGrossListener());
		tabgoodsgross.add(goodsgross.getRootpanel(),"<html>列<br>表<br></html>",0);
		tabgoodsgross.add(pgoodsgross.getRootpanel(),"<html>图<br>形</html>",1);
		tabgoodsgross.setTabPlacement(SwingConstants.LEFT);	
		model.add(goodsgross);
		tablepane.add(tabgoodsgross,goodsgross.getSaveCommandString(),2);
		/*品类毛利前五条记录*/
		classgrossfive = new ClassGrossFive_ste(this);
		pclassgrossfive = new ClassGrossFiveCaky_ste(this);
		classgrossfive.addActionListener(new GrossFiveListener());
		tabclassgrossfive.add(classgrossfive.getRootpanel(),"<html>列<br>表<br></html>",0);
		tabclassgrossfive.add(pclassgrossfive.getRootpanel(),"<html>图<br>形</html>",1);
		tabclassgrossfive.setTabPlacement(SwingConstants.LEFT);	
		model.add(classgrossfive);
		tablepane.add(tabclassgrossfive,classgrossfive.getSaveCommandString(),3);
		/*单品数量ABC*/
		goodsabc = new GoodsSaleABC_ste(this);
		pgoodsabc = new GoodsSaleABCCaky_ste(this);
		goodsabc.addActionListener(new GoodssabcListener());
		tabgoodsabc.add(goodsabc.getRootpanel(),"<html>列<br>表<br></html>",0);
		tabgoodsabc.add(pgoodsabc.getRootpanel(),"<html>图<br>形<br></html>",1);
		tabgoodsabc.setTabPlacement(SwingConstants.LEFT);	
		model.add(goodsabc);
		// From here on the outer tab titles are fixed strings rather than the model's save command
		// string.
		tablepane.add(tabgoodsabc,"单品销售ABC",4);
		/*品类数量ABC*/
		classabc = new ClassSaleABC_ste(this);
		pclassabc = new ClassSaleABCCaky_ste(this);
		classabc.addActionListener(new ClassabcListener());
		tabclassabc.add(classabc.getRootpanel(),"<html>列<br>表<br></html>",0);
		tabclassabc.add(pclassabc.getRootpanel(),"<html>图<br>形<br></html>",1);
		tabclassabc.setTabPlacement(SwingConstants.LEFT);	
		model.add(classabc);
		tablepane.add(tabclassabc,"品类销售ABC",5);
		/*单品毛利ABC*/
		goodsgrossabc = new GoodsGrossABC_ste(this);
		pgoodsgrossabc = new GoodsGrossABCCaky_ste(this);
		goodsgrossabc.addActionListener(new GoodsGrossabcListener());
		tgoodsgrossabc.add(goodsgrossabc.getRootpanel(),"<html>列<br>表</html>",0);
		tgoodsgrossabc.add(pgoodsgrossabc.getRootpanel(),"<html>图<br>形</html>",1);
		tgoodsgrossabc.setTabPlacement(SwingConstants.LEFT);	
		model.add(goodsgrossabc);
		tablepane.add(tgoodsgrossabc,"单品毛利ABC",6);
		/*品类毛利ABC*/
		classgrossabc = new ClassGrossABC_ste(this);
		pclassgrossabc = new ClassGrossABCCaky_ste(this);		
		classgrossabc.addActionListener(new ClassGrossabcListener());
		tclassgrossabc.add(classgrossabc.getRootpanel(),"<html>列<br>表<br></html>",0);
		tclassgrossabc.add(pclassgrossabc.getRootpanel(),"<html>图<br>形</html>",1);
		tclassgrossabc.setTabPlacement(SwingConstants.LEFT);	
		model.add(classgrossabc);
		tablepane.add(tclassgrossabc,"品类毛利ABC",7);
      	ReportAssist.setHotkey(this.getRootPane(),this);
		// Sizes the frame to the whole screen and puts it at the top-left corner.
		setPreferredSize(getToolkit().getScreenSize());
		setLocation(0, 0);
		// doQuery, stopQuery and IsQueryThread change this toolbar's query button text, so it must
		// exist before any query runs.
		toolbar = new ReportToolBar(DaySingleGoodsSale_frame.this);
		cp.add(toolbar, BorderLayout.NORTH);
	}
	
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// The query command toggles: while a query runs the same button stops it, otherwise it
		// opens the condition dialog.
		if (command.equals("查询")) {
			if (isquerying) {
				stopQuery();
			} else {
				doQuery();
			}
		} else if (command.equals("退出功能")) {
			dispose();
		} else {
			// With the third tab selected, for example, index 2 sends the command to goodsgross.
			model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e);
		}
	}
    
    private Querycond querycond = null;
	private DaySingleGoodsSale_dialog querydlg = null;
	/**
	 * Read once when the frame is built, so every query of this frame filters by the place point
	 * of the user current at that time.
	 */
	Userruninfo userinfo = ClientUserManager.getCurrentUser();
	String placepointid = userinfo.getPlacepointid();


	public void doQuery() {
		// The dialog and its condition object are built only on the first query and reused by
		// later ones.
		if (querydlg == null) {
			querydlg = new DaySingleGoodsSale_dialog(this, " 查询条件 ");
			querycond = querydlg.getQuerycond();
			querydlg.initControl(querycond);
			querydlg.pack();
		}
		querydlg.setVisible(true);
		// Confirmation is read after setVisible returns; if not confirmed, nothing is retrieved
		// and the query state is left as it was.
		boolean confirm = querydlg.isConfirm();
		if(!confirm){
			return;
		}
		try {
			// Flag and button text are set before retrieval starts, so pressing the query button
			// again stops the query instead of opening the dialog.
			isquerying = true;
			toolbar.setQuerybuttonText("停止");
			mywheres = querydlg.wheres;
			String placewheres = buildPlaceWheres(mywheres);
			// All eight list models get the same place-filtered condition.
			for(int i=0;i<model.size();i++){
			model.elementAt(i).doRetrieve(placewheres);
			}
			// Only the four ABC pie models retrieve on their own; the four top-five pie models get
			// their rows through the list listeners.
			pclassgrossabc.doRetrieve(placewheres);
			pgoodsgrossabc.doRetrieve(placewheres);
			pclassabc.doRetrieve(placewheres);
			pgoodsabc.doRetrieve(placewheres);
			// The thread clears the flag and restores the button text once every list model has
			// finished.
			new IsQueryThread().start();
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("daysinglegoodssale_frame",e);
		}
	}
	String mywheres = null;

	private String buildPlaceWheres(String wheres) {
		// The parentheses keep an OR from the dialog inside the place filter: a=1 or b=2 with
		// place point 7 gives (a=1 or b=2) and placepointid = 7. The id is appended as it stands,
		// without quotes.
		return "(" + wheres + ") and placepointid = " + placepointid;
	}
	
	public static void main(String[] args) {
		// Starts the frame alone; the current user is read while it is built.
		DaySingleGoodsSale_frame w = new DaySingleGoodsSale_frame();
		w.setVisible(true);
		w.pack();
	}

	protected void processWindowEvent(WindowEvent e) {
		// Only passes the event on to COpframe.
		super.processWindowEvent(e);
	}	
	
	//品类毛利ABC
	class ClassGrossabcListener extends CSteModelListenerAdaptor {
		/**
		 * Runs when the category gross ABC list finishes retrieving and sets the pie model's own
		 * table model back on itself; the pie rows come from its own retrieve in doQuery.
		 */
		public void on_retrieved() {
			pclassgrossabc.setDBtableModel(pclassgrossabc.getDBtableModel());
		}
	}	
	
	//单品毛利ABC
	class GoodsGrossabcListener extends CSteModelListenerAdaptor {
		public void on_retrieved() {
			pgoodsgrossabc.setDBtableModel(pgoodsgrossabc.getDBtableModel());
		}
	}	
	
	//品类销售Abc
	class ClassabcListener extends CSteModelListenerAdaptor {
		public void on_retrieved() {
			pclassabc.setDBtableModel(pclassabc.getDBtableModel());
		}
	}		
	//单品销售Abc
	class GoodssabcListener extends CSteModelListenerAdaptor {
		public void on_retrieved() {
			pgoodsabc.setDBtableModel(pgoodsabc.getDBtableModel());
		}
	}		
	
	//单品销售五条记录
	class GoodsSaleFiveListener extends CSteModelListenerAdaptor {
		/**
		 * Hands the list model's retrieved table model to the pie chart, so the chart shows the
		 * same rows as the list without a query of its own.
		 */
		public void on_retrieved() {
			pgoodssalefive.setDBtableModel(goodssalefive.getDBtableModel());
		}
	}	
		
	//单品毛利五条记录
	class GoodsGrossListener extends CSteModelListenerAdaptor {
		public void on_retrieved() {
			pgoodsgross.setDBtableModel(goodsgross.getDBtableModel());
		}
	}	
	
	//品类销售五条记录
	class ClassFiveListener extends CSteModelListenerAdaptor {
		public void on_retrieved() {
			pclassfive.setDBtableModel(classfive.getDBtableModel());
		}
	}	
	
	//品类毛利五条记录
	class GrossFiveListener extends CSteModelListenerAdaptor {
		public void on_retrieved() {
			pclassgrossfive.setDBtableModel(classgrossfive.getDBtableModel());
		}
	}	
	/**
	 * True from a confirmed query until IsQueryThread sees all list models done or stopQuery runs;
	 * actionPerformed uses it to choose between starting and stopping.
	 */
	protected boolean isquerying = false;
	class IsQueryThread extends Thread {
		public void run() {
			// Waits on the list models one at a time: each inner loop sleeps 100 ms until that
			// model stops querying, so the outer loop ends only when all eight are done. The ABC
			// pie models are not checked.
			Enumeration<CSteModel> en = model.elements();
			while (en.hasMoreElements()) {
				CSteModel model  = en.nextElement();
				while (model.isquerying()) {
					try {//如果有一个查询没有完成，则线程睡眠0.1秒
						Thread.sleep(100);
					} catch (Exception e) {
						logger.error("查询错误",e);
						e.printStackTrace();
					}
				}
			}
			System.out.println("================query");
			isquerying = false;
			toolbar.setQuerybuttonText("查询");
		}
	}
	 /**
	  * Stops each of the eight list models and clears the flag at once; the four ABC pie model
	  * retrievals are not stopped here.
	  */
	 public void stopQuery() {
		 	toolbar.setQuerybuttonText("查询");
			for(int i=0;i<model.size();i++){
				model.elementAt(i).stopQuery();	
			}
			isquerying = false;
	 }
}
