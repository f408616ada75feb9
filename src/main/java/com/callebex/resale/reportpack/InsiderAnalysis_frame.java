/*
 * Shows a full-screen member-analysis window whose five tabs each hold a report model, adding each
 * model to the model vector and to the tab pane in the same order so that tab index and vector
 * index match. Toolbar actions other than 查询 are forwarded to the model of the selected tab. A 查询
 * click opens a condition dialog and runs its where clause on the first four models, while the age
 * tab is filled once at start-up for the current user's place point. IsQueryThread then waits for
 * each model to go idle before resetting the flag and button label, and a 查询 click during that
 * time stops all models instead.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;
import com.callebex.resale.reportinsideranaysis.insiderageanalysis.InsiderAgeAnalysis_ste;
import com.callebex.resale.reportinsideranaysis.insiderconsumption.InsiderConsumption_ste;
import com.callebex.resale.reportinsideranaysis.insiderinfo.InsiderInfo_ste;
import com.callebex.resale.reportinsideranaysis.insiderintegral.InsiderIntegral_ste;
import com.callebex.resale.reportinsideranaysis.insiderprimium.InsiderPrimium_ste;
import com.callebex.resale.reportpackassist.ReportAssist;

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
 * Title: 会员分析
 *  include:
 *    InsiderInfo_ste.java 会员基本资料
 *    InsiderIntegral_ste.java 会员积分信息 
 *    InsiderPrimium_ste.java 会员储值信息
 *    InsiderConsumption_ste.java 会员消费排名
 *    InsiderAgeAnalysis_ste.java 年龄统计
 */


public class InsiderAnalysis_frame extends COpframe {
	/**
	 * Holds the five models in tab order; actionPerformed and stopQuery rely on that order to
	 * index it by tab position.
	 */
	Vector<CSteModel> model = new Vector<CSteModel>();
	CSteModel info = null;
	CSteModel integral = null;
	CSteModel priminum = null;
	CSteModel consum = null;
	CSteModel age = null;
	
	JTabbedPane tablepane = null;
	public static String wheres=null;
	CStetoolbar toolbar = null;
	
	Category logger = Category.getInstance(InsiderAnalysis_frame.class);
	
	public InsiderAnalysis_frame() throws HeadlessException {
		super("会员分析");
		initControl();
	}

	protected void initControl() {
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		tablepane = new JTabbedPane();
		cp.add(tablepane, BorderLayout.CENTER);
		//会员基本资料
		info = new InsiderInfo_ste(this);
		model.add(info);
		tablepane.add(info.getRootpanel(), info.getSaveCommandString(), 0);
		
		//会员积分信息 
		integral = new InsiderIntegral_ste(this);
		model.add(integral);
		tablepane.add(integral.getRootpanel(), integral.getSaveCommandString(), 1);
		
		//会员储值信息
		priminum = new InsiderPrimium_ste(this);
		model.add(priminum);
		tablepane.add(priminum.getRootpanel(), priminum.getSaveCommandString(), 2);
		
		//会员消费排名
		consum = new InsiderConsumption_ste(this);
		model.add(consum);
		tablepane.add(consum.getRootpanel(), consum.getSaveCommandString(), 3);
		
		//年龄统计
		age = new InsiderAgeAnalysis_ste(this);
		model.add(age);
		tablepane.add(age.getRootpanel(), age.getSaveCommandString(), 4);
		
		//年龄统计按当前用户的门店直接查询
		Userruninfo user = ClientUserManager.getCurrentUser();
		// Only the age tab is retrieved here, filtered by the current user's placepointid, e.g. a
		// user at place point 12 gives the clause " placepointid =12"; doQuery does not re-run it.
		age.doRetrieve(" placepointid ="+user.getPlacepointid());
		ReportAssist.setHotkey(this.getRootPane(), this);
		this.setPreferredSize(getToolkit().getScreenSize());
		this.setLocation(0, 0);
		// The toolbar is added after all models exist; its 查询 button label is later switched
		// between 停止 and 查询 to show whether a query is running.
		toolbar = new ReportToolBar(this);
		cp.add(toolbar, BorderLayout.NORTH);
	}
	
	private Querycond querycond = null;
	private InsiderAnalysis_dialog querydlg = null;
	
	/**
	 * The dialog and its conditions, built by getQuerycond, are created on the first call and
	 * reused afterwards, so entries persist between queries. A cancelled dialog leaves everything
	 * unchanged, and a null clause becomes an empty string before it is passed to the models.
	 */
	public void doQuery(){
		if(querydlg == null){
			querydlg  = new InsiderAnalysis_dialog(this, " 查询条件 ");
			getQuerycond();
			querydlg.initControl(querycond);
			querydlg.pack();
		}
		querydlg.setVisible(true);
		boolean confirm = querydlg.isConfirm();
		if(!confirm)
			return;
		try{
			mywheres = querydlg.wheres;
			if(mywheres==null)
				mywheres="";
			// The flag is set before the retrievals start, so a 查询 click arriving meanwhile is
			// treated as a stop request by actionPerformed.
			isquerying = true;
			toolbar.setQuerybuttonText("停止");
			info.doRetrieve(mywheres);
			integral.doRetrieve(mywheres);
			priminum.doRetrieve(mywheres);
			consum.doRetrieve(mywheres);
			// Started only after all four retrievals are issued, so it can wait for them to
			// finish.
			new IsQueryThread().start();
		}catch (Exception e) {
			e.printStackTrace();
			logger.error("daysinglegoodssale_frame", e);
		}
	}
	
	/**
	 * Builds a new condition set on each call and replaces the field: operation code and member
	 * name as text, member ID as a number.
	 */
	public Querycond getQuerycond() {
		querycond = new Querycond();
		DBColumnDisplayInfo colinfo = new DBColumnDisplayInfo("opcode","VARCHAR","会员操作码");
		querycond.add(new Querycondline(querycond,colinfo));
		
		colinfo = new DBColumnDisplayInfo("insidername","VARCHAR","会员名称");
		querycond.add(new Querycondline(querycond,colinfo));
		colinfo = new DBColumnDisplayInfo("insiderid","number","会员ID");
		querycond.add(new Querycondline(querycond,colinfo));
		return querycond;
	}
	
	String mywheres = null;

	public void actionPerformed(ActionEvent e) {
		
		String command = e.getActionCommand();
		if(command.equals("查询")){
			if(isquerying){
				stopQuery();
			}
			else{
				doQuery();
			}	
		}
		else{
			// Relies on model and tablepane sharing the same order, so the selected tab's index
			// picks its own model.
			model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e);
		}
	}
	protected boolean isquerying = false;

	/**
	 * This thread polls the models every 100 ms until all of them are idle.
	 */
	class IsQueryThread extends Thread{
		/**
		 * Walks the models one after another, sleeping 100 ms while the current one still reports
		 * a running query. Because it only moves on once a model is idle, it reaches the reset
		 * below only after each model has been seen idle in turn. The loop variable shadows the
		 * outer model vector.
		 */
		public void run() {
			Enumeration<CSteModel> en = model.elements();
			while (en.hasMoreElements()) {
				CSteModel model = en.nextElement();
				while(model.isquerying()){
					try {
						sleep(100);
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
	 * Resets the button label first, then asks each model in turn to stop; an IsQueryThread that
	 * is still running will also reset the flag and label once the models go idle.
	 */
	public void stopQuery(){
		toolbar.setQuerybuttonText("查询");
		for (int i = 0; i < model.size(); i++) {
			model.elementAt(i).stopQuery();
		}
		isquerying = false;
	}
	
	public static void main(String[] args) {
		// Stand-alone launch; closing the window only hides it.
		final InsiderAnalysis_frame w = new InsiderAnalysis_frame();
		w.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				w.setVisible(false);
			}
		});
		w.setVisible(true);
		w.pack();
	}
}
