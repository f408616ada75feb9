/*
 * Tabbed window for the day's business report (当日经营情况). It holds three query models: today's list,
 * the top-five sales list with a chart, and the top-five gross list with a chart. Each top-five
 * tab nests a left-side tab pane with list and chart views, and listeners hand the list's table
 * model to the chart after each retrieval. The 查询 command starts or stops retrieval across all
 * models. Any other command goes to the model of the selected outer tab, so the order of model
 * must match the tab order.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.CSteModelListenerAdaptor;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportpackassist.ReportQueryThread;
import com.callebex.resale.reporttoday.grossfrontfive.GrossFrontFive_ste;
import com.callebex.resale.reporttoday.salefrontfive.SaleFrontFive_ste;
import com.callebex.resale.reporttoday.todayinstance.TodayInstance_ste;
import com.callebex.resale.reporttodaycaky.grossfrontfivecaky.GrossFrontFiveCaky_ste;
import com.callebex.resale.reporttodaycaky.salefrontfivecaky.SaleFrontFiveCaky_ste;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.apache.log4j.Category;

/**
 * 当日经营情况报表
 */
public class DaySaleInstance_frame extends COpframe {

	CSteModel salefive = null; // 销售前五名
	CStechartModel psalefive = null; // 销售前五名图表
	CSteModel grossfive = null; // 毛利前五名
	CStechartModel pgrossfive = null; // 毛利前五名图表
	CSteModel today = null;
	CSteModel promotion = null;
	JTabbedPane tablepane = null;

	JTabbedPane tabsalefive = new JTabbedPane();
	JTabbedPane tabgrossfive = new JTabbedPane();
	JTabbedPane tabtoday = new JTabbedPane();
	JTabbedPane tabpromotion = new JTabbedPane();

	public static String wheres = null;

	CStetoolbar toolbar = null;

	/**
	 * Models in outer-tab order: today, salefive, grossfive. actionPerformed indexes this vector
	 * by tablepane's selected index, so a new tab needs a matching add at the same position.
	 */
	Vector<CSteModel> model = new Vector<CSteModel>();

	Category logger = Category.getInstance(DaySaleInstance_frame.class);

	public DaySaleInstance_frame() throws HeadlessException {
		super("当日经营情况");
		initControl();
	}

	protected void initControl() {

		Container cp = this.getContentPane();
		cp.setLayout(new BorderLayout());
		tablepane = new JTabbedPane();

		cp.add(tablepane, BorderLayout.CENTER);
		today = new TodayInstance_ste(this);
		tabtoday.add(today.getRootpanel(),
				"<html>列<br>表<br></html>", 0);
		tabtoday.setTabPlacement(JTabbedPane.LEFT);
		model.add(today);

		// The outer tab's title is the model's save command string.
		tablepane.add(tabtoday, today.getSaveCommandString(), 0);

		salefive = new SaleFrontFive_ste(this);
		salefive.addActionListener(new SaleFiveListener());

		// Chart models are not added to model, so they never receive retrieve or stop calls here.
		// They get their data only through the listeners.
		psalefive = new SaleFrontFiveCaky_ste(this);
		tabsalefive.add(salefive.getRootpanel(),
				"<html>列<br>表<br></html>", 0);
		tabsalefive.add(psalefive.getRootpanel(),
				"<html>图<br>形</html>", 1);
		tabsalefive.setTabPlacement(JTabbedPane.LEFT);
		model.add(salefive);

		tablepane.add(tabsalefive, salefive.getSaveCommandString(), 1);

		grossfive = new GrossFrontFive_ste(this);
		grossfive.addActionListener(new GrossFiveListener());
		pgrossfive = new GrossFrontFiveCaky_ste(this);
		tabgrossfive.add(grossfive.getRootpanel(),
				"<html>列<br>表<br></html>", 0);
		tabgrossfive.add(pgrossfive.getRootpanel(),
				"<html>图<br>形</html>", 1);
		tabgrossfive.setTabPlacement(JTabbedPane.LEFT);
		model.add(grossfive);

		tablepane.add(tabgrossfive, grossfive.getSaveCommandString(), 2);

		ReportAssist.setHotkey(this.getRootPane(), this);
		// Sizes the window to the full screen and places it at the top-left corner.
		this.setPreferredSize(this.getToolkit().getScreenSize());
		this.setLocation(0, 0);
		toolbar = new ReportToolBar(this);
		cp.add(toolbar, BorderLayout.NORTH);

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("查询")) {
			if (!isquerying)
				doQuery();
			else
				stopQuery();
		} else {
			// For example, with the gross tab (index 2) selected, grossfive handles the command.
			int i = tablepane.getSelectedIndex();
			model.elementAt(i).actionPerformed(e);
		}

	}

	public static void main(String[] args) {
		DaySaleInstance_frame w = new DaySaleInstance_frame();

		w.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		w.setVisible(true);

		w.pack();
	}

	class SaleFiveListener extends CSteModelListenerAdaptor {

		/**
		 * Runs after salefive retrieves and passes that same DBTableModel instance to the chart.
		 */
		public void on_retrieved() {
			DBTableModel saledb = salefive.getDBtableModel();

			psalefive.setDBtableModel(saledb);
		}
	}

	class GrossFiveListener extends CSteModelListenerAdaptor {

		public void on_retrieved() {
			DBTableModel grossdb = grossfive.getDBtableModel();
			pgrossfive.setDBtableModel(grossdb);
		}
	}

	/**
	 * Stops each model in order, then resets the button to 查询 and clears isquerying.
	 */
	public void stopQuery() {
		for (int i = 0; i < model.size(); i++)
			model.elementAt(i).stopQuery();
		toolbar.setQuerybuttonText("查询");
		isquerying = false;
	}

	public void doQuery() {

		try {
			toolbar.setQuerybuttonText("停止");
			isquerying = true;
			for (int i = 0; i < model.size(); i++) {

				// Every model is retrieved with an empty where string.
				model.elementAt(i).doRetrieve("");
			}

			// the thread clears isquerying when every tab is done
			new ReportQueryThread(model, () -> isquerying = false, toolbar).start();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("do query()");
		}
	}

	/**
	 * True from doQuery until stopQuery or the query thread's callback resets it. actionPerformed
	 * uses it to toggle between doQuery and stopQuery.
	 */
	protected boolean isquerying = false;

}
