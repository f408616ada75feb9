/*
 * Builds a full-screen window holding six sales income reports. Each report shows as a pair of
 * tabs placed on the left: a table view and a chart view. Each table model is added to the model
 * list in the same order as its outer tab, so the selected tab index picks the model that receives
 * toolbar commands. A query collects conditions from one dialog and runs them on all six table
 * models at once. A listener on each table model then hands its retrieved data to the matching
 * chart model, and a polling thread puts the toolbar button back to its query label once every
 * model is done.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.CSteModelListenerAdaptor;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportgoodsclasssale.ReportGoodsClassSale_ste;
import com.callebex.resale.reportgoodsclasssalepic.ReportGoodsClassSalePic_ste;
import com.callebex.resale.reportinsiderreceive.ReportInsiderReceive_ste;
import com.callebex.resale.reportinsiderreceivepic.ReportInsiderReceivePic_ste;
import com.callebex.resale.reportmedicarereceive.ReportMedicareReceive_ste;
import com.callebex.resale.reportmedicarereceivepic.ReportMedicaRereceivePic_ste;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportphysicreceive.ReportPhysicReceive_ste;
import com.callebex.resale.reportphysicreceivepic.ReportPhysicReceivePic_ste;
import com.callebex.resale.reportrecipereceive.ReportRecipeReceive_ste;
import com.callebex.resale.reportrecipereceivepic.ReportRecipeReceivePic_ste;
import com.callebex.resale.reportsalereceive.ReportSaleReceive_ste;
import com.callebex.resale.reportsalereceivepic.ReportSaleReceivePic_ste;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.apache.log4j.Category;

/**
 * 销售构成月报
 * <p>
 *  该窗口包括6个报表,分别是:
 *  <br> 1.销售构成月报
 *  <br> 2.内柜收货
 *  <br> 3.医保处方
 *  <br> 4.商品小类销售
 *  <br> 5.处方类型汇总
 *  <br>6.处方结构分析
 *  <br>
 * </p>
 */
public class SaleIncomeMonthReport_frame
    extends COpframe
{
	/**
	 * Table report models; each one's retrieved data also feeds the chart model of the same name
	 * with a p prefix.
	 */
	CSteModel saleincome = null;   //销售收入
	CSteModel insiderincome = null;//内柜收货
	CSteModel medicareincome = null;//医保报卡
	CSteModel goodsclassincome = null;//商品小类销售
	CSteModel recipeincome = null;//处方类别
	CSteModel physicincome = null;//病历结构
	
	CStechartModel psaleincome = null;
	CStechartModel pinsiderincome = null;
	CStechartModel pmedicareincome = null;
	CStechartModel pgoodsclassincome = null;
	CStechartModel precipeincome = null;
	CStechartModel pphysicincome = null;
	

  /**
   * Outer tab pane; each of the six inner panes below holds the table tab at index 0 and the chart
   * tab at index 1.
   */
  JTabbedPane tablepane = null;
  JTabbedPane saleincometab = new JTabbedPane();
  JTabbedPane insiderincometab = new JTabbedPane();
  JTabbedPane medicareincometab = new JTabbedPane();
  JTabbedPane goodsclassincometab = new JTabbedPane();
  JTabbedPane recipeincometab = new JTabbedPane();
  JTabbedPane physicincometab = new JTabbedPane();
  
  
  public  static String wheres=null;
  CStetoolbar toolbar = null;
  /**
   * Table models in outer tab order. actionPerformed indexes this list with getSelectedIndex, and
   * the query, polling and stop paths loop over it, so any new report must be added here at the
   * same position as its tab.
   */
  Vector<CSteModel> model=new Vector<CSteModel>();
  Category logger = Category.getInstance(SaleIncomeMonthReport_frame.class);
  
  public SaleIncomeMonthReport_frame() throws HeadlessException {
    super("销售构成月报");
    initControl();
  }
  
  protected void initControl() {
 	 Container cp = getContentPane();
 	 cp.setLayout(new BorderLayout());
 	 // 收入支出部分 
 	 tablepane = new JTabbedPane();
 	 cp.add(tablepane, BorderLayout.CENTER);
//销售构成月报
 	  saleincome = new ReportSaleReceive_ste(this); //销售报表
 	  model.add(saleincome);
 	  // Without this listener the chart tab would never get data, since on_retrieved is the only
 	  // place a chart receives the table's model.
 	  saleincome.addActionListener(new SalesincomingListener());
   	  psaleincome=new ReportSaleReceivePic_ste(this); //销售表图形
   	  // HTML labels with line breaks stack the characters vertically, which suits the left-placed
   	  // tabs set just below.
   	  saleincometab.add(saleincome.getRootpanel(), "<html>列<br>表<br></html>", 0);
   	  saleincometab.add(psaleincome.getRootpanel(), "<html>图<br>形</html>", 1);
   	  saleincometab.setTabPlacement(JTabbedPane.LEFT);
   	  // The outer tab title comes from the model's save command string. Index 0 here matches the
   	  // list position the model was given above.
   	  tablepane.add(saleincometab, saleincome.getSaveCommandString(), 0);
//内柜收货
   	 insiderincome = new ReportInsiderReceive_ste(this);//内柜收货
   	  insiderincome.addActionListener(new InsiderReceiveListener());
   	  pinsiderincome = new ReportInsiderReceivePic_ste(this);//内柜收货图形
   	  insiderincometab.add(insiderincome.getRootpanel(), "<html>列<br>表<br></html>", 0);
   	  insiderincometab.add(pinsiderincome.getRootpanel(), "<html>图<br>形</html>", 1);
   	  insiderincometab.setTabPlacement(JTabbedPane.LEFT);
   	  model.add(insiderincome);
	   tablepane.add(insiderincometab, insiderincome.getSaveCommandString(), 1);
//医保报卡
	  medicareincome = new ReportMedicareReceive_ste(this);//医保报卡
	  medicareincome.addActionListener(new PmedicareListener());
	  pmedicareincome = new ReportMedicaRereceivePic_ste(this);//医保报卡图形
      medicareincometab.add(medicareincome.getRootpanel(), "<html>列<br>表<br></html>", 0);
	  medicareincometab.add(pmedicareincome.getRootpanel(), "<html>图<br>形</html>", 1);
	   medicareincometab.setTabPlacement(JTabbedPane.LEFT);
      model.add(medicareincome);
	   tablepane.add(medicareincometab, medicareincome.getSaveCommandString(), 2);
//商品小类
	  goodsclassincome = new ReportGoodsClassSale_ste(this);//商品小类销售
	  goodsclassincome.addActionListener(new PgoodsClassListener());
	  pgoodsclassincome = new ReportGoodsClassSalePic_ste(this);//商品分类图形
	  goodsclassincometab.add(goodsclassincome.getRootpanel(), "<html>列<br>表<br></html>", 0);
	  goodsclassincometab.add(pgoodsclassincome.getRootpanel(), "<html>图<br>形</html>", 1);
	  goodsclassincometab.setTabPlacement(JTabbedPane.LEFT);
	  model.add(goodsclassincome);
	   tablepane.add(goodsclassincometab, goodsclassincome.getSaveCommandString(), 3);
//处方汇总
	   recipeincome =new ReportRecipeReceive_ste(this);//处方汇总
	   recipeincome.addActionListener(new PRecipeListener());
	   precipeincome = new ReportRecipeReceivePic_ste(this);//处方汇总图形
	  recipeincometab.add(recipeincome.getRootpanel(), "<html>列<br>表<br></html>", 0);
      recipeincometab.add(precipeincome.getRootpanel(), "<html>图<br>形</html>", 1);
      recipeincometab.setTabPlacement(JTabbedPane.LEFT);
	  model.add(recipeincome);
	   tablepane.add(recipeincometab, recipeincome.getSaveCommandString(), 4);
//病历结构
	  physicincome = new ReportPhysicReceive_ste(this);//病历结构
	  physicincome.addActionListener(new PPhysicListener());
	   pphysicincome = new ReportPhysicReceivePic_ste(this);//病历结构图形
	  physicincometab.add(physicincome.getRootpanel(), "<html>列<br>表<br></html>", 0);
      physicincometab.add(pphysicincome.getRootpanel(), "<html>图<br>形</html>", 1);
      physicincometab.setTabPlacement(JTabbedPane.LEFT);
	  model.add(physicincome);
	   tablepane.add(physicincometab, physicincome.getSaveCommandString(), 5);
	 ReportAssist.setHotkey(this.getRootPane(), this);
	 // Preferred size equals the screen size and the origin is the top-left corner, so a pack
	 // fills the screen.
	 this.setPreferredSize(this.getToolkit().getScreenSize());
     this.setLocation(0, 0);  
	 toolbar = new ReportToolBar(this);
	 cp.add(toolbar, BorderLayout.NORTH);

  }

  /**
   * isquerying holds from a confirmed query until the polling thread finishes or stopQuery runs;
   * it decides whether the query command starts or stops.
   */
  boolean isquerying=false;IsQueryThread querythread=null;
  /**
   * The query command toggles between running and stopping; every other command goes only to the
   * model of the currently selected outer tab.
   */
  public void actionPerformed(ActionEvent e) {
	  if(!(e.getActionCommand().equals("查询")))
		  model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e);
	  else 
		  if(!isquerying)doQuery();
		  else{
			  stopQuery();
		  }
  }

  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
 
  }

private Querycond querycond = null;
private SaleIncomQueryDialog querydlg = null;
/**
 * The dialog and its conditions are built on the first call and the same instance is reused on
 * later queries.
 */
public void doQuery() {
	     if (querydlg == null) {
	            querydlg = new SaleIncomQueryDialog( this, " 查询条件 ");
	            querycond = querydlg.getQuerycond();
	            querydlg.initControl(querycond);
	            querydlg.pack();
	       }
	     querydlg.setVisible(true);
	     boolean confirm = querydlg.isConfirm();
		        // Cancelling returns before the flag or the toolbar label is touched.
		        if (!confirm)return;
		try {
			// The label switches to the stop text before retrieving, so a second press during the
			// run reaches stopQuery.
			toolbar.setQuerybuttonText("停止");
			isquerying=true;
			mywheres = querydlg.wheres;
			System.out.println(mywheres);	
	 		// All six reports get the same where clause from the dialog; the charts fill later
	 		// through the on_retrieved listeners.
	 		saleincome.doRetrieve(mywheres);
	 		insiderincome.doRetrieve(mywheres);
	 		medicareincome.doRetrieve(mywheres);
	 		goodsclassincome.doRetrieve(mywheres);
	 		recipeincome.doRetrieve(mywheres);
	 		physicincome.doRetrieve(mywheres);
	 		// The polling thread starts only after every retrieve call has been issued. If a
	 		// retrieve throws, the catch skips this step, leaving isquerying true and the button
	 		// showing the stop text.
	 		querythread = new IsQueryThread();
			querythread.start();
			
		} catch (Exception e) {
			logger.error("saleincomemonthreport",e);
			e.printStackTrace();
		}
	
  }
  
  String mywheres=null;

  /**
   * Standalone launch; closing the window exits the JVM.
   */
  public static void main(String[] args) {
	  SaleIncomeMonthReport_frame w = new SaleIncomeMonthReport_frame();
    w.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    w.setVisible(true);
    w.pack();
  }

  /**
   * Copies the sales table's retrieved model into its chart; the five listeners below do the same
   * for their own table and chart pairs.
   */
  class SalesincomingListener extends CSteModelListenerAdaptor{
	
	public void on_retrieved() {
		psaleincome.setDBtableModel(saleincome.getDBtableModel());
	}

  }
 class InsiderReceiveListener extends CSteModelListenerAdaptor{
	
	public void on_retrieved() {
		pinsiderincome.setDBtableModel(insiderincome.getDBtableModel());
	}

 }
 class PmedicareListener extends CSteModelListenerAdaptor{
	
	public void on_retrieved() {
		pmedicareincome.setDBtableModel(medicareincome.getDBtableModel());
	}

 }
 class PgoodsClassListener extends CSteModelListenerAdaptor{
	
	public void on_retrieved() {
		pgoodsclassincome.setDBtableModel(goodsclassincome.getDBtableModel());
	}

 }
 class PRecipeListener extends CSteModelListenerAdaptor{
	
	public void on_retrieved() {
		precipeincome.setDBtableModel(recipeincome.getDBtableModel());
	}

 }
 class PPhysicListener extends CSteModelListenerAdaptor{
	
	public void on_retrieved() {
		pphysicincome.setDBtableModel(physicincome.getDBtableModel());
	}

 }
 
 
 /**
  * Waits for the models in list order, checking each one every 100 ms until it reports no running
  * query, then clears the flag and restores the button label. A model that finished earlier passes
  * at once when its turn comes.
  */
 class IsQueryThread extends Thread{
		public void run(){
			Enumeration<CSteModel> en = model.elements();
			   while (en.hasMoreElements()) {
		            // This local shadows the outer model list inside the loop.
		            CSteModel model = en.nextElement();
		            while(model.isquerying()){
		            	try {
							// An interrupted sleep is logged and polling goes on.
							sleep(100);
						} catch (Exception e) {
			            	logger.error("查询错误",e);
			                e.printStackTrace();
						}
		            }
			   }
				System.out.println("================query");
				isquerying=false;
				toolbar.setQuerybuttonText("查询");
				}
	}
 /**
  * Asks each model to stop, then resets the label and flag right away without waiting. A polling
  * thread still running later sets the same values once the models stop reporting a query.
  */
 protected void stopQuery() {
		for(int i=0;i<model.size();i++){
			CSteModel m=model.elementAt(i);
			m.stopQuery();
		}
		toolbar.setQuerybuttonText("查询");
		isquerying=false;
	}

}
