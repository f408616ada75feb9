/*
 * Builds a monthly single-item sales report window. A top tabbed pane holds eight report pages,
 * and each page is a left-tabbed pair of a list panel and a chart panel showing top-five or ABC
 * views of sales or gross margin, by goods or by category. The list models are kept in the model
 * vector in the same order as the top tabs, so toolbar commands other than query can be routed by
 * the selected tab index. doQuery shows a reusable condition dialog, adds the user's place point
 * to the condition, starts retrieval and hands the list models to a ReportQueryThread that clears
 * the querying flag when it is done. Listeners on each list model push the retrieved data into the
 * matching chart.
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
import com.callebex.resale.reportpackassist.ReportQueryThread;
import com.callebex.resale.reportsinglesalemonth.classgrossabc.ClassGrossABC_ste;
import com.callebex.resale.reportsinglesalemonth.classgrossfive.ClassGrossFive_ste;
import com.callebex.resale.reportsinglesalemonth.classsaleabc.ClassSaleABC_ste;
import com.callebex.resale.reportsinglesalemonth.classsalefive.ClassSaleFive_ste;
import com.callebex.resale.reportsinglesalemonth.goodsgrossabc.GoodsGrossABC_ste;
import com.callebex.resale.reportsinglesalemonth.goodsgrossfive.GoodsGrossFive_ste;
import com.callebex.resale.reportsinglesalemonth.goodssaleabc.GoodsSaleABC_ste;
import com.callebex.resale.reportsinglesalemonth.goodssalefive.GoodsSaleFive_ste;
import com.callebex.resale.reportsinglesalemonthcaky.ClassGrossABCCaky.ClassGrossABCCaky_ste;
import com.callebex.resale.reportsinglesalemonthcaky.ClassSaleABCCaky.ClassSaleABCCaky_ste;
import com.callebex.resale.reportsinglesalemonthcaky.GoodsGrossABCCaky.GoodsGrossABCCaky_ste;
import com.callebex.resale.reportsinglesalemonthcaky.GoodsSaleABCCaky.GoodsSaleABCCaky_ste;
import com.callebex.resale.reportsinglesalemonthcaky.classgrossfivecaky.ClassGrossFiveCaky_ste;
import com.callebex.resale.reportsinglesalemonthcaky.classsalefivecaky.ClassSaleFiveCaky_ste;
import com.callebex.resale.reportsinglesalemonthcaky.goodsgrossfivecaky.GoodsGrossFiveCaky_ste;
import com.callebex.resale.reportsinglesalemonthcaky.goodssalefivecaky.GoodsSaleFiveCaky_ste;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.apache.log4j.Category;

public class MonthSingleGoodsSale_frame extends COpframe {
	/**
	 * Holds the list models only, in top-tab order 0 to 7. actionPerformed and stopQuery index
	 * into it, so a new page must be added here at the same position as its tab.
	 */
	Vector<CSteModel> model=new Vector<CSteModel>();
   
	CSteModel   goodssalefive=null; //创建列表Model: 商品销售量前5
    CStePiechartModel pgoodssalefive=null; //图形
    CSteModel classfive=null;//创建列表Model: 品类销售量前5
    CStePiechartModel pclassfive=null;
    CSteModel goodsgross=null;//创建列表Model: 商品毛利前5
    CStePiechartModel pgoodsgross=null; 
    CSteModel classgrossfive=null;//创建列表Model: 品类毛利前5
    CStePiechartModel pclassgrossfive=null;
    CSteModel goodsabc=null;
    CStePiechartModel pgoodsabc=null;
    CSteModel classabc=null;
    CStePiechartModel pclassabc=null;
    CSteModel goodsgrossabc=null;
    CStePiechartModel pgoodsgrossabc=null;
    CSteModel classgrossabc=null;
    CStePiechartModel pclassgrossabc=null;
    JTabbedPane tablepane=null;
	JTabbedPane tabgoodssalefive=new JTabbedPane ();
	JTabbedPane tabclassfive=new JTabbedPane ();
	JTabbedPane tabgoodsgross=new JTabbedPane ();
	JTabbedPane tabclassgrossfive=new JTabbedPane();
    JTabbedPane tabgoodsabc=new  JTabbedPane ();
    JTabbedPane tabclassabc =new JTabbedPane();
    JTabbedPane tgoodsgrossabc=new JTabbedPane();
    JTabbedPane tclassgrossabc=new JTabbedPane();
    public static  String wheres=null;
    CStetoolbar toolbar=null;
    Category  logger = Category.getInstance(SaleIncomeMonthReport_frame.class);
	public MonthSingleGoodsSale_frame()  throws HeadlessException  {
		super("单品销售月报");
		initControl();
		}
	protected void initControl()
	{
		Container cp=getContentPane();
		cp.setLayout(new BorderLayout());
		
		tablepane=new JTabbedPane();
		// The eight pages are added to this pane at indexes 0 to 7, matching the order in which
		// their list models are added to the model vector.
		cp.add(tablepane,BorderLayout.CENTER);
		//创建列表Model: 商品销售量前5
		goodssalefive=new GoodsSaleFive_ste(this);
		pgoodssalefive=new GoodsSaleFiveCaky_ste(this);
		// The listener is attached to the list model, so the chart is filled from the list's data
		// once the list finishes retrieving. For this page the chart itself is not retrieved in
		// doQuery.
		goodssalefive.addActionListener(new GoodsSaleFiveListener());
		// The HTML labels stack the characters vertically to fit the left tab placement.
		tabgoodssalefive.add(goodssalefive.getRootpanel(),"<html>列<br>表<br></html>",0);
		tabgoodssalefive.add(pgoodssalefive.getRootpanel(),"<html>图<br>形</html>",1);
		tabgoodssalefive.setTabPlacement(JTabbedPane.LEFT);
		// Added as the first page, so its vector index 0 matches its tab index 0.
		model.add(goodssalefive);
		tablepane.add(tabgoodssalefive,"单品销售前五",0);
		//创建列表Model: 品类销售额前5
		classfive=new ClassSaleFive_ste(this);
		pclassfive=new ClassSaleFiveCaky_ste(this);
		classfive.addActionListener(new ClassFiveListener());
		tabclassfive.add(classfive.getRootpanel(),"<html>列<br>表<br></html>",0);
		tabclassfive.add(pclassfive.getRootpanel(),"<html>图<br>形</html>",1);
		tabclassfive.setTabPlacement(JTabbedPane.LEFT);
		model.add(classfive);
		tablepane.add(tabclassfive,"品类销售前五",1);
		//创建列表Model: 商品毛利前5
		goodsgross=new GoodsGrossFive_ste(this);
		pgoodsgross=new GoodsGrossFiveCaky_ste(this);
		goodsgross.addActionListener(new GoodsGrossListener());
		tabgoodsgross.add(goodsgross.getRootpanel(),"<html>列<br>表<br></html>",0);
		tabgoodsgross.add(pgoodsgross.getRootpanel(),"<html>图<br>形</html>",1);
		tabgoodsgross.setTabPlacement(JTabbedPane.LEFT);
		model.add(goodsgross);
		tablepane.add(tabgoodsgross,"单品毛利前五",2);
		//创建列表Model: 品类毛利前五
		classgrossfive=new ClassGrossFive_ste(this);
		pclassgrossfive=new ClassGrossFiveCaky_ste(this);
		classgrossfive.addActionListener(new GrossFiveListener());
		tabclassgrossfive.add(classgrossfive.getRootpanel(),"<html>列<br>表<br></html>",0);
		tabclassgrossfive.add(pclassgrossfive.getRootpanel(),"<html>图<br>形</html>",1);
		tabclassgrossfive.setTabPlacement(JTabbedPane.LEFT);
		model.add(classgrossfive);
		tablepane.add(tabclassgrossfive,"品类毛利前五",3);
		//创建列表Model: 商品销售额ABC
		goodsabc=new GoodsSaleABC_ste(this);
		pgoodsabc=new GoodsSaleABCCaky_ste(this);
		goodsabc.addActionListener(new GoodssabcListener());
		tabgoodsabc.add(goodsabc.getRootpanel(),"<html>列<br>表<br></html>",0);
		tabgoodsabc.add(pgoodsabc.getRootpanel(),"<html>图<br>形<br></html>",1);
		tabgoodsabc.setTabPlacement(JTabbedPane.LEFT);
		model.add(goodsabc);
		tablepane.add(tabgoodsabc,"单品销售ABC",4);
		//创建列表Model: 品类销售额ABC
		classabc=new ClassSaleABC_ste(this);
		pclassabc=new ClassSaleABCCaky_ste(this);
		classabc.addActionListener(new ClassabcListener());
		tabclassabc.add(classabc.getRootpanel(),"<html>列<br>表<br></html>",0);
		tabclassabc.add(pclassabc.getRootpanel(),"<html>图<br>形<br></html>",1);
		tabclassabc.setTabPlacement(JTabbedPane.LEFT);
		model.add(classabc);
		tablepane.add(tabclassabc,"品类销售ABC",5);
		//创建列表Model: 商品毛利ABC
		goodsgrossabc=new GoodsGrossABC_ste(this);
		pgoodsgrossabc=new GoodsGrossABCCaky_ste(this);
		goodsgrossabc.addActionListener(new GoodsGrossabcListener());
		tgoodsgrossabc.add(goodsgrossabc.getRootpanel(),"<html>列<br>表</html>",0);
		// Added without an index, which appends it and gives it the same position 1 as the other
		// pages' chart tabs.
		tgoodsgrossabc.add(pgoodsgrossabc.getRootpanel(),"<html>图<br>形</html>");
		tgoodsgrossabc.setTabPlacement(JTabbedPane.LEFT);
		model.add(goodsgrossabc);
		tablepane.add(tgoodsgrossabc,"单品毛利ABC",6);
		//创建列表Model: 品类毛利ABC
		classgrossabc=new ClassGrossABC_ste(this);
		pclassgrossabc=new ClassGrossABCCaky_ste(this);
		classgrossabc.addActionListener(new ClassGrossabcListener());
		tclassgrossabc.add(classgrossabc.getRootpanel(),"<html>列<br>表<br></html>",0);
		tclassgrossabc.add(pclassgrossabc.getRootpanel(),"<html>图<br>形</html>",1);
		tclassgrossabc.setTabPlacement(JTabbedPane.LEFT);
		model.add(classgrossabc);
		tablepane.add(tclassgrossabc,"品类毛利ABC",7);
		 ReportAssist.setHotkey(getRootPane(),this);  
		 // The preferred size is the full screen size, so pack in main sizes the window to cover
		 // the screen from the top-left corner.
		 setPreferredSize(getToolkit().getScreenSize());
	        setLocation(0, 0);
	        toolbar=new ReportToolBar(this);
	        cp.add(toolbar,BorderLayout.NORTH);
	       
		
	}
  private Querycond  querycond= null;
  private MonthSingleGoodsSale_dialog  querydlg = null;
  private boolean isquerying=false;
  /**
   * Instance initializers run before the constructor body, so the current user and its place point
   * id are read once, when the frame is created, and reused for every query.
   */
  Userruninfo userinfo=ClientUserManager.getCurrentUser();
  String placepointid=userinfo.getPlacepointid();
  public void doQuery()
	{
		// The dialog and its condition object are built on the first query only and then reused,
		// so earlier entries stay in the dialog for later queries.
		if (querydlg == null) {
			querydlg = new MonthSingleGoodsSale_dialog(this, " 查询条件 ");
			querycond = querydlg.getQuerycond();
			querydlg.initControl(querycond);
			querydlg.pack();
		}
		querydlg.setVisible(true);
		// Reading the result right after setVisible relies on the dialog blocking until the user
		// closes it. A cancel returns before the flag and the button text change.
		boolean confirm = querydlg.isConfirm();
		if (!confirm) { 
			return;
		}
	
	
		try {
		         mywheres=querydlg.wheres;
		         // The button text and the flag are set before retrieval, so a second press of the
		         // query button calls stopQuery instead of starting another query.
		         toolbar.setQuerybuttonText("停止");
		         isquerying=true;
		       System.out.println(" the wheres is"+mywheres);
		       // Each model gets the dialog condition plus the place point filter. With condition
		       // C and place point 12, the text sent is "C and placepointid = 12", with the id
		       // appended as is, without quotes.
		       goodssalefive.doRetrieve(mywheres+" and placepointid = "+placepointid);
		       classfive.doRetrieve(mywheres+" and placepointid = "+placepointid);
		       goodsgross.doRetrieve(mywheres+" and placepointid = "+placepointid);
		       classgrossfive.doRetrieve(mywheres+" and placepointid = "+placepointid);
		       goodsabc.doRetrieve(mywheres+" and placepointid = "+placepointid);
		       // For the ABC pages the chart models are retrieved here as well, while the top-five
		       // charts get their data only through the list listeners.
		       pgoodsabc.doRetrieve(mywheres+" and placepointid = "+placepointid);
		       classabc.doRetrieve(mywheres+" and placepointid = "+placepointid);
		       pclassabc.doRetrieve(mywheres+" and placepointid = "+placepointid);
		       goodsgrossabc.doRetrieve(mywheres+" and placepointid = "+placepointid);
		       pgoodsgrossabc.doRetrieve(mywheres+" and placepointid = "+placepointid);
		       classgrossabc.doRetrieve(mywheres+" and placepointid = "+placepointid);
		       pclassgrossabc.doRetrieve(mywheres+" and placepointid = "+placepointid);
		      
		       // Only the list models are passed to the thread, and the callback resets isquerying
		       // so that the next press starts a new query. If any retrieval above throws, this
		       // start is skipped and the catch only logs the error.
		       new ReportQueryThread(model,() -> isquerying=false,toolbar).start();
		       
		
		}catch (Exception e) {
			e.printStackTrace();
			logger.error("daysinglegoodssale_frame", e);
		}
		
	}
	  
	  

    String mywheres=null;
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
	    // The query command toggles: it starts a query when idle and stops the running one
	    // otherwise.
	    if(command.equals("查询")){
	    	if(!isquerying)
	   	  doQuery();
	    	else 
	    	stopQuery();
	    } else
		  model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e);
	
	}
	protected void stopQuery() {
		// Stops only the list models in the vector. The chart models retrieved in doQuery are not
		// stopped here.
		for(int i=0;i<model.size();i++){
			model.elementAt(i).stopQuery();
		}
		toolbar.setQuerybuttonText("查询");
		isquerying=false;
	}
	class ClassGrossabcListener extends CSteModelListenerAdaptor
	{
		public void on_retrieved()
		{
			// Hands the chart its own table model again, since this chart is retrieved on its own
			// in doQuery rather than from the list.
			pclassgrossabc.setDBtableModel(pclassgrossabc.getDBtableModel());
			
		}
	}
	class GoodsGrossabcListener extends CSteModelListenerAdaptor
	{
		public void on_retrieved()
		{ 
			
			// Same as the category gross ABC listener: the chart takes back its own table model,
			// which doQuery retrieved separately.
			pgoodsgrossabc.setDBtableModel(pgoodsgrossabc.getDBtableModel());
			
		}
	}
    class ClassabcListener extends CSteModelListenerAdaptor
    {
    	public void on_retrieved()
    	{
    		pclassabc.setDBtableModel(pclassabc.getDBtableModel());
    		
    	}
    }
	class GoodssabcListener extends CSteModelListenerAdaptor
	{
		public void on_retrieved()
		{
			pgoodsabc.setDBtableModel(pgoodsabc.getDBtableModel());
			
		}
	}
	class GoodsSaleFiveListener extends CSteModelListenerAdaptor
	{
		public void on_retrieved()
		{
			// Shares the list model's retrieved table with the chart, so both views show the same
			// rows.
			pgoodssalefive.setDBtableModel(goodssalefive.getDBtableModel());
			
		}
	}
	class GoodsGrossListener extends CSteModelListenerAdaptor
	{
		public void on_retrieved()
		{
			pgoodsgross.setDBtableModel(goodsgross.getDBtableModel());
			
		}
	}
	class ClassFiveListener extends CSteModelListenerAdaptor{
		public void on_retrieved()
		{
			// The category sales chart takes the list's table once the list retrieval completes.
			pclassfive.setDBtableModel(classfive.getDBtableModel());
		}
	}
	class GrossFiveListener extends CSteModelListenerAdaptor
	{
		public void on_retrieved()
		{
			// The category gross chart takes the list's table once the list retrieval completes.
			pclassgrossfive.setDBtableModel(classgrossfive.getDBtableModel());
		}
	}
	
	public static void main(String[] args)
	{
	   MonthSingleGoodsSale_frame w=new MonthSingleGoodsSale_frame();
	  w.addWindowListener(new WindowAdapter(){
		// Closing the window ends the whole process.
		public void windowClosing(WindowEvent e)
		{
			System.exit(0);
			}
		
		});
	  w.setVisible(true);
	   // pack runs after the window is shown and uses the screen-sized preferred size set in
	   // initControl.
	   w.pack();
	}

	

}
