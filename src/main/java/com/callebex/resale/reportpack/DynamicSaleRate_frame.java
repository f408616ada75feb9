/*
 * Report window with two tabs, sales rate and turnover, each driven by a CSteModel kept in the
 * model vector. doQuery creates the date dialog once and then reuses it. On confirmation it sends
 * the same date range to both models under different column names, starts a ReportQueryThread over
 * all models and switches the toolbar button to stop mode. The query command switches between
 * doQuery and stopQuery through isquerying, and every other command goes to the model on the
 * selected outer tab. After the sales-rate list is retrieved, its table model is copied into the
 * chart.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.CSteModelListenerAdaptor;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportdystorage.dynamicsalerate.DynamicSaleRate_ste;
import com.callebex.resale.reportdystorage.turnoverrate.RurnoverRate_ste;
import com.callebex.resale.reportdystoragecaky.dynamicsaleratecaky.DynamicSaleRateCaky_ste;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportpackassist.ReportQueryThread;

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
 * 
 * @function:动销率
 */
public class DynamicSaleRate_frame extends COpframe {
	public DynamicSaleRate_frame() throws HeadlessException {
		super("库存构成分析一");
		//
		initControl();
	}

	/**
	 * Models are added in the same order as the outer tabs, because actionPerformed looks up a
	 * model by the selected tab index.
	 */
	Vector<CSteModel> model = new Vector<CSteModel>();

	CSteModel dysalerate = null;
	CStechartModel hdysalerate = null;
	JTabbedPane tabdysalerate = new JTabbedPane(JTabbedPane.LEFT);

	CSteModel dyturnover = null;
	CStechartModel hdyturnover = null;
	JTabbedPane tabdyturnover = new JTabbedPane(JTabbedPane.LEFT);

	JTabbedPane tablepane = null;
	public static String wheres = null; // 查询条件

	protected void initControl() {
		Container cp = getContentPane();

		cp.setLayout(new BorderLayout());
		// 初始化内部标签页
		tablepane = new JTabbedPane();
		cp.add(tablepane, BorderLayout.CENTER);

		// 近期动销率构成分析
		dysalerate = new DynamicSaleRate_ste(this);
		hdysalerate = new DynamicSaleRateCaky_ste(this);
		// This listener is what refreshes the chart tab after each retrieval of the sales-rate
		// list.
		dysalerate.addActionListener(new DyNamicRateListener());
		tabdysalerate.add(dysalerate.getRootpanel(), "<html>列<br>表<br></html>",
				0);

		tabdysalerate.add(hdysalerate.getRootpanel(), "<html>图<br>形</html>",
				1);
		tabdysalerate.setTabPlacement(JTabbedPane.LEFT);

		model.add(dysalerate);

		tablepane.add(tabdysalerate, dysalerate.getSaveCommandString(),
				0);

		// 周转率
		dyturnover = new RurnoverRate_ste(this);
		tabdyturnover.add(dyturnover.getRootpanel(), "<html>列<br>表<br></html>",
				0);

		tabdyturnover.setTabPlacement(JTabbedPane.LEFT);

		model.add(dyturnover);
		tablepane.add(tabdyturnover, dyturnover.getSaveCommandString(),
				1);

		ReportAssist.setHotkey(this.getRootPane(), this);
		// The window is sized to the whole screen and placed at the top-left corner.
		this.setPreferredSize(this.getToolkit().getScreenSize());
		this.setLocation(0, 0);

		// 添加工具栏
		toolbar = new ReportToolBar(this);
		cp.add(toolbar, BorderLayout.NORTH);

	}

	CStetoolbar toolbar = null;
	Category logger = Category.getInstance(SaleIncomeMonthReport_frame.class);

	private DynamicSaleQueryDialog querydlg = null; // 动销率构成分析 查询窗体

	/**
	 * 查询按键
	 */
	public void doQuery() {
		// *** 在这里插入输入条件 ***处理两个子窗口条件
		if (querydlg == null) {
			// 添加 子查询的条件
			querydlg = new DynamicSaleQueryDialog(this, " 查询条件 ");
			// The dialog is built only on the first query. Later queries reuse it, so the dates
			// entered last time remain.
			querycond = querydlg.getQuerycond();
			querydlg.initControl(querycond);
			querydlg.pack();
		}
		// 显示查询窗口
		querydlg.setVisible(true);
		//

		boolean confirm = querydlg.isConfirm();
		// A cancel, or a dialog closed without a successful query, ends here and nothing is
		// retrieved.
		if (!confirm)
			return;
		// 近期动销率 的 日期 where语句
		mywheres = querydlg.wheres;
		// The same range fragment filters credate for the sales-rate model and useday for the
		// turnover model. For example, the first call receives " credate  between to_date(...) and
		// to_date(...)".
		dysalerate.doRetrieve(" credate " + mywheres);
		dyturnover.doRetrieve(" useday " + mywheres);
		//
		(new ReportQueryThread(model, () -> isquerying = false, toolbar)).start();
		toolbar.setQuerybuttonText("停止");
		isquerying = true;
	}

	private boolean isquerying = false;

	private Querycond querycond = null; // 默认的 起始-结束日期
	String mywheres = null; // 查询

	/**
	 * 按键
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		// The toolbar's query command acts as a toggle: it starts a query when none is running and
		// stops all models otherwise.
		if (command.equals("查询")) {
			if (isquerying == false) {
				doQuery();
			} else {
				stopQuery();
			}
		} else {
			CSteModel querymodel = model.elementAt(tablepane
					.getSelectedIndex());
			querymodel.actionPerformed(e);
		}
	}

	/**
	 * Stops every model, not just the selected one, then restores the button text and the idle
	 * state.
	 */
	public void stopQuery() {
		for (int i = 0; i < model.size(); i++) {
			model.elementAt(i).stopQuery();
		}
		toolbar.setQuerybuttonText("查询");
		isquerying = false;
	}

	public static void main(String args[]) {
		DynamicSaleRate_frame w = new DynamicSaleRate_frame();
		w.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		w.setVisible(true);
		w.pack();
	}

	/**
	 * @function 动销率监听
	 */
	class DyNamicRateListener extends CSteModelListenerAdaptor {
		/**
		 * Gives the chart the table model of the sales-rate list, so both tabs show the same
		 * retrieved rows.
		 */
		public void on_retrieved() {
			hdysalerate.setDBtableModel(dysalerate.getDBtableModel());
		}
	}

}
