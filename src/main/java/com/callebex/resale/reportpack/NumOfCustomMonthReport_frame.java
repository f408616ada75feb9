/*
 * Builds a customer-analysis monthly report window with seven report pages, each a left-side tab
 * pair of a list model and a chart model fed from it. The constructor lays out the pages and adds
 * a toolbar. The query command opens a shared condition dialog and runs the same where clause on
 * all seven list models. When a list model reports on_retrieved, its listener hands the fetched
 * table model to the matching chart. Any other command goes to the list model of the selected
 * page, looked up by index in the model vector, so the vector's order must match the page order.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.CSteModelListenerAdaptor;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportcustom.reportcustomnum.ReportCustomNum_ste;
import com.callebex.resale.reportcustom.reportcustomsum.ReportCustomSum_ste;
import com.callebex.resale.reportcustom.reportnuminsidercus.ReportNumInsiderCus_ste;
import com.callebex.resale.reportcustom.reportnuminsiderinc.ReportNumInsiderInc_ste;
import com.callebex.resale.reportcustom.reportrateinsidersum.ReportRateInsiderSum_ste;
import com.callebex.resale.reportcustom.reportrateinsidertimes.ReportRateInsiderTimes_ste;
import com.callebex.resale.reportcustom.reportsuminsidercus.ReportSumInsiderCus_ste;
import com.callebex.resale.reportcustomhistogram.reportcustomnumhg.ReportCustomNumHG_ste;
import com.callebex.resale.reportcustomhistogram.reportcustomsumhg.ReportCustomSumHG_ste;
import com.callebex.resale.reportcustomhistogram.reportnuminsidercushg.ReportNumInsiderCusHG_ste;
import com.callebex.resale.reportcustomhistogram.reportnuminsiderinchg.ReportNumInsiderIncHG_ste;
import com.callebex.resale.reportcustomhistogram.reportrateinsidersumhg.ReportRateInsiderSumHG_ste;
import com.callebex.resale.reportcustomhistogram.reportrateinsidertimeshg.ReportRateInsiderTimesHG_ste;
import com.callebex.resale.reportcustomhistogram.reportsuminsidercushg.ReportSumInsiderCusHG_ste;
import com.callebex.resale.reportpackassist.ReportAssist;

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

public class NumOfCustomMonthReport_frame extends COpframe {
  /**
   * List models in the same order as the pages of tablepane. actionPerformed indexes this vector
   * with the selected page index, so a page added without its model, or in another order, would
   * send commands to the wrong report.
   */
  Vector<CSteModel> model = new Vector<CSteModel>();

  /**
   * Each report has three fields: the list model, the chart model that draws the list's retrieved
   * rows, and a left-placed tab pane holding both views.
   */
  CSteModel customnum   =null;
  CStechartModel hcustomnum = null;
  JTabbedPane tabcustomnum = new JTabbedPane(SwingConstants.LEFT);
  CSteModel customsum   =null;
  CStechartModel hcustomsum = null;
  JTabbedPane tabcustomsum = new JTabbedPane(SwingConstants.LEFT);
  CSteModel numinsiderinc   =null;
  CStechartModel hnuminsiderinc = null;
  JTabbedPane tabnuminsiderinc = new JTabbedPane(SwingConstants.LEFT);
  CSteModel numinsidercustom   =null;
  CStechartModel hnuminsidercustom = null;
  JTabbedPane tabnuminsidercustom = new JTabbedPane(SwingConstants.LEFT);
  CSteModel suminsidercustom   =null;
  CStechartModel hsuminsidercustom = null;
  JTabbedPane tabsuminsidercustom = new JTabbedPane(SwingConstants.LEFT);
  CSteModel rateinsidertimes   =null;
  CStechartModel hrateinsidertimes = null;
  JTabbedPane tabrateinsidertimes = new JTabbedPane(SwingConstants.LEFT);
  CSteModel rateinsidersum   =null;
  CStechartModel hrateinsidersum = null;
  JTabbedPane tabrateinsidersum = new JTabbedPane(SwingConstants.LEFT);

  /**
   * Outer tab pane with one page per report. initControl fills its pages and the model vector in
   * step.
   */
  JTabbedPane tablepane = null;
  public static String wheres = null;
  CStetoolbar toolbar = null;
  Category logger = Category.getInstance(SaleIncomeMonthReport_frame.class);

  public NumOfCustomMonthReport_frame() throws HeadlessException {
    super("客户分析月报");
    initControl();
  }
  /**
   * Builds each report the same way. It creates the list and chart models with this frame as owner
   * and registers a listener that copies retrieved data to the chart. It puts the list at sub-tab
   * 0 and the chart at sub-tab 1, then adds the list model to the vector and the pair as an outer
   * page titled with the list model's save command string. The explicit page indexes 0 to 6 keep
   * page positions equal to vector positions.
   */
  protected void initControl(){
    Container cp = getContentPane();
    cp.setLayout(new BorderLayout());
    tablepane =new JTabbedPane();
    cp.add(tablepane,BorderLayout.CENTER);

    customnum   =new ReportCustomNum_ste(this);
    hcustomnum = new ReportCustomNumHG_ste(this);
    customnum.addActionListener(new CustomNumListener());
    // The HTML break tags stack the title characters vertically so they fit the narrow tabs on the
    // left edge.
    tabcustomnum.add(customnum.getRootpanel(),"<html>列<br>表<br></html>",0);
    tabcustomnum.add(hcustomnum.getRootpanel(),"<html>图<br>形</html>",1);
    tabcustomnum.setTabPlacement(SwingConstants.LEFT);
    model.add(customnum);
    tablepane.add(tabcustomnum, customnum.getSaveCommandString(),0);

    customsum   =new ReportCustomSum_ste(this);
    hcustomsum = new ReportCustomSumHG_ste(this);
    customsum.addActionListener(new CustomSumListener());
    tabcustomsum.add(customsum.getRootpanel(),"<html>列<br>表<br></html>", 0);
    tabcustomsum.add(hcustomsum.getRootpanel(),"<html>图<br>形</html>", 1);
    tabcustomsum.setTabPlacement(SwingConstants.LEFT);
    model.add(customsum);
    tablepane.add(tabcustomsum, customsum.getSaveCommandString(), 1);

    numinsiderinc   =new ReportNumInsiderInc_ste(this);
    hnuminsiderinc = new ReportNumInsiderIncHG_ste(this);
    numinsiderinc.addActionListener(new InsiderIncListener());
    tabnuminsiderinc.add(numinsiderinc.getRootpanel(),"<html>列<br>表<br></html>", 0);
    tabnuminsiderinc.add(hnuminsiderinc.getRootpanel(),"<html>图<br>形</html>", 1);
    tabnuminsiderinc.setTabPlacement(SwingConstants.LEFT);
    model.add(numinsiderinc);
    tablepane.add(tabnuminsiderinc, numinsiderinc.getSaveCommandString(), 2);

    numinsidercustom   =new ReportNumInsiderCus_ste(this);
    hnuminsidercustom = new ReportNumInsiderCusHG_ste(this);
    numinsidercustom.addActionListener(new InsiderCustomNumListener());
    tabnuminsidercustom.add(numinsidercustom.getRootpanel(),"<html>列<br>表<br></html>",0);
    tabnuminsidercustom.add(hnuminsidercustom.getRootpanel(),"<html>图<br>形</html>",1);
    tabnuminsidercustom.setTabPlacement(SwingConstants.LEFT);
    model.add(numinsidercustom);
    tablepane.add(tabnuminsidercustom, numinsidercustom.getSaveCommandString(), 3);

    suminsidercustom   =new ReportSumInsiderCus_ste(this);
    hsuminsidercustom = new ReportSumInsiderCusHG_ste(this);
    suminsidercustom.addActionListener(new InsiderCustomSumListener());
    tabsuminsidercustom.add(suminsidercustom.getRootpanel(),"<html>列<br>表<br></html>", 0);
    tabsuminsidercustom.add(hsuminsidercustom.getRootpanel(),"<html>图<br>形</html>", 1);
    tabsuminsidercustom.setTabPlacement(SwingConstants.LEFT);
    model.add(suminsidercustom);
    tablepane.add(tabsuminsidercustom, suminsidercustom.getSaveCommandString(), 4);

    rateinsidertimes   =new ReportRateInsiderTimes_ste(this);
    hrateinsidertimes = new ReportRateInsiderTimesHG_ste(this);
    rateinsidertimes.addActionListener(new RateOfTimesListener());
    tabrateinsidertimes.add(rateinsidertimes.getRootpanel(),"<html>列<br>表<br></html>", 0);
    tabrateinsidertimes.add(hrateinsidertimes.getRootpanel(),"<html>图<br>形</html>", 1);
    tabrateinsidertimes.setTabPlacement(SwingConstants.LEFT);
    model.add(rateinsidertimes);
    tablepane.add(tabrateinsidertimes, rateinsidertimes.getSaveCommandString(), 5);

    rateinsidersum   =new ReportRateInsiderSum_ste(this);
    hrateinsidersum = new ReportRateInsiderSumHG_ste(this);
    rateinsidersum.addActionListener(new RateOfSumListener());
    tabrateinsidersum.add(rateinsidersum.getRootpanel(),"<html>列<br>表<br></html>",0);
    tabrateinsidersum.add(hrateinsidersum.getRootpanel(),"<html>图<br>形</html>",1);
    tabrateinsidersum.setTabPlacement(SwingConstants.LEFT);
    model.add(rateinsidersum);
    tablepane.add(tabrateinsidersum, rateinsidersum.getSaveCommandString(),6);

    //设置键盘快捷键
    ReportAssist.setHotkey(this.getRootPane(),this); 
    // Sizes the window to the full screen and places it at the top-left corner.
    setPreferredSize(this.getToolkit().getScreenSize());
    setLocation(0, 0);
     
    //使用自定义的工具条
    toolbar = new ReportToolBar(this);
    // The toolbar is added last, at the north edge above the tabs. stopQuery writes to it, so
    // stopQuery cannot run before this point.
    cp.add(toolbar, BorderLayout.NORTH);
  }
  private Querycond querycond = null;
  private SaleIncomQueryDialog querydlg = null;
  /**
   * Creates the condition dialog only on first use and reuses it afterwards, so earlier choices
   * stay in it between queries. The confirm flag is read as soon as setVisible returns, which
   * works only if the dialog holds control until it is closed. On cancel nothing is retrieved and
   * the previous results stay on screen.
   */
  public void doQuery(){
    if (querydlg == null) {
      querydlg = new SaleIncomQueryDialog(this," 查询条件 ");
      querycond = querydlg.getQuerycond();
      querydlg.initControl(querycond);
      querydlg.pack();
    }
    querydlg.setVisible(true);
    boolean confirm = querydlg.isConfirm();
    if (!confirm)
      return ;
    // The dialog's where clause is kept in mywheres and passed unchanged to all seven list models,
    // so every page reflects the same conditions.
    mywheres = querydlg.wheres;

		customnum.doRetrieve(mywheres);
		customsum.doRetrieve(mywheres);
		numinsiderinc.doRetrieve(mywheres);
		numinsidercustom.doRetrieve(mywheres);
		suminsidercustom.doRetrieve(mywheres);
		rateinsidertimes.doRetrieve(mywheres);
		rateinsidersum.doRetrieve(mywheres);
  }
  String mywheres = null;
  /**
   * The query command starts a query, or stops the running one when isquerying is set. Any other
   * command goes to the list model of the selected outer page; for example, with the third page
   * (index 2) selected it reaches numinsiderinc.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("查询")) {
      if (!isquerying) {
        doQuery();
      }
      else {
        stopQuery();
      }
    }
    else{
        model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e);
    }
  }

  /**
   * Once the customer-count list finishes retrieving, its table model is handed to the chart so
   * both views show the same rows. The listeners below do the same for their own page pair.
   */
  class CustomNumListener extends CSteModelListenerAdaptor {
    public void on_retrieved() {
      hcustomnum.setDBtableModel(customnum.getDBtableModel());

    }
  }

  private boolean isquerying = false;
  /**
   * Asks every list model in the vector to stop, then restores the toolbar button label to the
   * query command and clears the flag, so the next query command starts a new query. Chart models
   * are not called here.
   */
  protected void stopQuery() {
    for(int i=0;i<model.size();i++){
      model.elementAt(i).stopQuery();
    }
    toolbar.setQuerybuttonText("查询");
    isquerying = false;
  }

  class CustomSumListener extends CSteModelListenerAdaptor {
    public void on_retrieved() {
      hcustomsum.setDBtableModel(customsum.getDBtableModel());

    }
  }

  class InsiderIncListener extends CSteModelListenerAdaptor {
    public void on_retrieved() {
      hnuminsiderinc.setDBtableModel(numinsiderinc.getDBtableModel());

    }
  }

  class InsiderCustomNumListener extends CSteModelListenerAdaptor {
    public void on_retrieved() {
      hnuminsidercustom.setDBtableModel(numinsidercustom.getDBtableModel());

    }
  }

  class InsiderCustomSumListener extends CSteModelListenerAdaptor {

    public void on_retrieved() {
      hsuminsidercustom.setDBtableModel(suminsidercustom.getDBtableModel());
    }
  }

  class RateOfTimesListener extends CSteModelListenerAdaptor {

    public void on_retrieved() {
      hrateinsidertimes.setDBtableModel(rateinsidertimes.getDBtableModel());
    }
  }

  class RateOfSumListener extends CSteModelListenerAdaptor {

    public void on_retrieved() {
      hrateinsidersum.setDBtableModel(rateinsidersum.getDBtableModel());
    }
  }


  /**
   * Standalone launcher: closing the window ends the whole JVM.
   */
  public static void main(String[] args) {
    NumOfCustomMonthReport_frame w = new NumOfCustomMonthReport_frame();
    w.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    w.setVisible(true);
    w.pack();
  }
}
