/*
 * Builds a gross-profit composition monthly report window with six report pages, each a left-side
 * tab pair of a list model and a chart model fed from it. The query command opens a shared
 * condition dialog, runs its where clause on all six list models and prints the first model's SQL.
 * When a list model reports on_retrieved, its listener passes the fetched table model to the chart
 * with the same number. Other commands go to the list model at the selected page index in the
 * model vector, so pages and vector must be filled in the same order.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.CSteModelListenerAdaptor;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportgoodsclassgross.ReportGoodsClassGross_ste;
import com.callebex.resale.reportgrosshistogram.reportgoodsclassgrosshg.ReportGoodsClassGrossHG_ste;
import com.callebex.resale.reportgrosshistogram.reportgrossprofithg.ReportGrossProfitHG_ste;
import com.callebex.resale.reportgrosshistogram.reportindsgrosshg.ReportIndsGrossHG_ste;
import com.callebex.resale.reportgrosshistogram.reportmedicaregrosshg.ReportMedicareGrossHG_ste;
import com.callebex.resale.reportgrosshistogram.reportphysicgrosshg.ReportPhysicGrossHG_ste;
import com.callebex.resale.reportgrosshistogram.reportrecipegrosshg.ReportRecipeGrossHG_ste;
import com.callebex.resale.reportgrossprofit.ReportGrossProfit_ste;
import com.callebex.resale.reportindsgross.ReportIndsGross_ste;
import com.callebex.resale.reportmedicaregross.ReportMedicareGross_ste;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportphysicgross.ReportPhysicGross_ste;
import com.callebex.resale.reportrecipegross.ReportRecipeGross_ste;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.apache.log4j.Category;

public class ProfitOfGrossMonthReport_frame extends COpframe {
  /**
   * List models in page order. actionPerformed picks an entry by the selected page index, so this
   * vector and the pages of tablepane must stay aligned.
   */
  Vector<CSteModel> model = new Vector<CSteModel>();
  /**
   * stemodelN is a list model, hstemodelN the chart model fed from it, and tabcardN the
   * left-placed tab pane holding both. The pairing is by number only.
   */
  CSteModel stemodel1 = null;
  CStechartModel hstemodel1 = null;
  JTabbedPane tabcard1 = new JTabbedPane(SwingConstants.LEFT);
  CSteModel stemodel2 = null;
  CStechartModel hstemodel2 = null;
  JTabbedPane tabcard2 = new JTabbedPane(SwingConstants.LEFT);
  CSteModel stemodel3 = null;
  CStechartModel hstemodel3 = null;
  JTabbedPane tabcard3 = new JTabbedPane(SwingConstants.LEFT);
  CSteModel stemodel4 = null;
  CStechartModel hstemodel4 = null;
  JTabbedPane tabcard4 = new JTabbedPane(SwingConstants.LEFT);
  CSteModel stemodel5 = null;
  CStechartModel hstemodel5 = null;
  JTabbedPane tabcard5 = new JTabbedPane(SwingConstants.LEFT);
  CSteModel stemodel6 = null;
  CStechartModel hstemodel6 = null;
  JTabbedPane tabcard6 = new JTabbedPane(SwingConstants.LEFT);

  JTabbedPane tablepane = null;
  public static String wheres = null;
  CStetoolbar toolbar = null;
  Category logger = Category.getInstance(SaleIncomeMonthReport_frame.class);

  public ProfitOfGrossMonthReport_frame() throws HeadlessException {
    super("毛利构成月报");
    initControl();
  }
  /**
   * For each report, initControl creates the list and chart models, puts the list at sub-tab 0 and
   * the chart at sub-tab 1, and registers the listener that copies retrieved data to the chart. It
   * then adds the list model to the vector and the pair as an outer page titled with the save
   * command string. Page indexes 0 to 5 match the vector positions. The tab panes were created
   * with left placement, so no placement call follows.
   */
  protected void initControl(){
    Container cp = getContentPane();
    cp.setLayout(new BorderLayout());
    tablepane =new JTabbedPane();
    cp.add(tablepane,BorderLayout.CENTER);

    stemodel1   =new ReportGrossProfit_ste(this);
    hstemodel1 = new ReportGrossProfitHG_ste(this);
    // The HTML break tags stack the title characters vertically for the narrow left-side tabs.
    tabcard1.add(stemodel1.getRootpanel(),"<html>列<br>表<br></html>",0);
    stemodel1.addActionListener(new GrossProfitListner());
    tabcard1.add(hstemodel1.getRootpanel(),"<html>图<br>形</html>",1);
    model.add(stemodel1);
    tablepane.add(tabcard1, stemodel1.getSaveCommandString(),0);

    stemodel2   =new ReportIndsGross_ste(this);
    hstemodel2 = new ReportIndsGrossHG_ste(this);
    tabcard2.add(stemodel2.getRootpanel(),"<html>列<br>表<br></html>",0);
    stemodel2.addActionListener(new InsiderGrossListener());
    tabcard2.add(hstemodel2.getRootpanel(),"<html>图<br>形</html>",1);
    model.add(stemodel2);
    tablepane.add(tabcard2, stemodel2.getSaveCommandString(), 1);

    stemodel3   =new ReportMedicareGross_ste(this);
    hstemodel3 = new ReportMedicareGrossHG_ste(this);
    tabcard3.add(stemodel3.getRootpanel(),"<html>列<br>表<br></html>",0);
    stemodel3.addActionListener(new MedicareListener());
    tabcard3.add(hstemodel3.getRootpanel(),"<html>图<br>形</html>",1);
    model.add(stemodel3);
    tablepane.add(tabcard3, stemodel3.getSaveCommandString(), 2);

    stemodel4   =new ReportGoodsClassGross_ste(this);
    hstemodel4 = new ReportGoodsClassGrossHG_ste(this);
    tabcard4.add(stemodel4.getRootpanel(),"<html>列<br>表<br></html>",0);
    stemodel4.addActionListener(new GoodsClassListener());
    tabcard4.add(hstemodel4.getRootpanel(),"<html>图<br>形</html>",1);
    model.add(stemodel4);
    tablepane.add(tabcard4, stemodel4.getSaveCommandString(), 3);

    stemodel5   =new ReportRecipeGross_ste(this);
    hstemodel5 = new ReportRecipeGrossHG_ste(this);
    tabcard5.add(stemodel5.getRootpanel(),"<html>列<br>表<br></html>",0);
    stemodel5.addActionListener(new RecipeListener());
    tabcard5.add(hstemodel5.getRootpanel(),"<html>图<br>形</html>",1);
    model.add(stemodel5);
    tablepane.add(tabcard5, stemodel5.getSaveCommandString(), 4);

    stemodel6   =new ReportPhysicGross_ste(this);
    hstemodel6 = new ReportPhysicGrossHG_ste(this);
    tabcard6.add(stemodel6.getRootpanel(),"<html>列<br>表<br></html>",0);
    stemodel6.addActionListener(new PhysicListener());
    tabcard6.add(hstemodel6.getRootpanel(),"<html>图<br>形</html>",1);
    model.add(stemodel6);
    tablepane.add(tabcard6, stemodel6.getSaveCommandString(), 5);


    //设置键盘快捷键
    ReportAssist.setHotkey(this.getRootPane(),this); 
    // Sizes the window to the full screen and places it at the top-left corner.
    setPreferredSize(this.getToolkit().getScreenSize());
    setLocation(0, 0);     

//    使用自定义的工具条
    toolbar = new ReportToolBar(this);
    // The toolbar goes above the tabs. stopQuery writes its button text, so the toolbar must exist
    // before any stop.
    cp.add(toolbar, BorderLayout.NORTH);

  }
  private boolean isquerying = false;

  /**
   * Stops every list model, resets the toolbar button to the query label and clears the flag, so
   * the next query command starts a new query rather than stopping.
   */
  protected void stopQuery() {
    for(int i=0;i<model.size();i++){
      model.elementAt(i).stopQuery();
    }
    toolbar.setQuerybuttonText("查询");
    isquerying = false;
  }
  private Querycond querycond = null;
  private SaleIncomQueryDialog querydlg = null;
  /**
   * The dialog is built once and reused, so its conditions persist between queries. isConfirm is
   * read right after setVisible returns, which relies on the dialog blocking until closed. If not
   * confirmed, nothing is retrieved.
   */
  public void doQuery() {
    if (querydlg == null) {
      querydlg = new SaleIncomQueryDialog(this, " 查询条件 ");
      querycond = querydlg.getQuerycond();
      querydlg.initControl(querycond);
      querydlg.pack();
    }
    querydlg.setVisible(true);
    boolean confirm = querydlg.isConfirm();
    if (!confirm)
      return;
    // The same where clause goes to all six list models, so every page covers the same conditions.
    mywheres = querydlg.wheres;
    stemodel1.doRetrieve(mywheres);
    stemodel2.doRetrieve(mywheres);
    stemodel3.doRetrieve(mywheres);
    stemodel4.doRetrieve(mywheres);
    stemodel5.doRetrieve(mywheres);
    stemodel6.doRetrieve(mywheres);
    // Writes the where clause, and the SQL that stemodel1 builds from it, to standard output.
    System.out.println("mywheres is "+mywheres);
    System.out.println(stemodel1.buildSelectSql(mywheres));
  }
  String mywheres = null;
  /**
   * The query command toggles between starting and stopping a query. Any other command goes to the
   * list model of the selected page; for example, with page index 3 selected it reaches stemodel4.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("查询")) {
      if (!isquerying){
        doQuery();
      }
      else
        stopQuery();
    }
    else{
      model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e);
    }
  }


  /**
   * Standalone launcher: closing the window ends the whole JVM.
   */
  public static void main(String[] args) {
    ProfitOfGrossMonthReport_frame w = new ProfitOfGrossMonthReport_frame();
    w.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    w.setVisible(true);
    w.pack();
  }
  /**
   * When stemodel1 finishes retrieving, its table model is handed to hstemodel1 so list and chart
   * show the same rows. The listeners below repeat this for pairs 2 to 6.
   */
  class GrossProfitListner extends CSteModelListenerAdaptor {
    public void on_retrieved() {
      hstemodel1.setDBtableModel(stemodel1.getDBtableModel());
    }
  }
  class InsiderGrossListener extends CSteModelListenerAdaptor {
    public void on_retrieved() {
      hstemodel2.setDBtableModel(stemodel2.getDBtableModel());
    }
  }

  class MedicareListener extends CSteModelListenerAdaptor {
    public void on_retrieved() {
      hstemodel3.setDBtableModel(stemodel3.getDBtableModel());
    }
  }
  class GoodsClassListener extends CSteModelListenerAdaptor {
    public void on_retrieved() {
      hstemodel4.setDBtableModel(stemodel4.getDBtableModel());
    }
  }
  class RecipeListener extends CSteModelListenerAdaptor {
    public void on_retrieved() {
      hstemodel5.setDBtableModel(stemodel5.getDBtableModel());
    }
  }
  class PhysicListener extends CSteModelListenerAdaptor {
    public void on_retrieved() {
      hstemodel6.setDBtableModel(stemodel6.getDBtableModel());
    }
  }

}
