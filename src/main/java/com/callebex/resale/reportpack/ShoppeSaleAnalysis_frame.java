/*
 * Builds a full-screen window with four specialty-counter sales reports, one per tab, and a report
 * toolbar on top. The model list is filled in tab order, so the selected tab index picks the model
 * that gets toolbar commands or runs a query. A query runs only on the selected tab's model, while
 * stopping asks every model to stop.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportshoppesale.shoppegoods.ShoppeGoods_ste;
import com.callebex.resale.reportshoppesale.shoppesale.ShoppeSale_ste;
import com.callebex.resale.reportshoppesale.shoppesaleday.ShoppeSaleDay_ste;
import com.callebex.resale.reportshoppesale.shoppesalemonth.ShoppeSaleMonth_ste;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.apache.log4j.Category;

public class ShoppeSaleAnalysis_frame extends COpframe {
	/**
	 * Index matches tab positions 0 to 3; keep both in step when adding a report.
	 */
	Vector<CSteModel> model = new Vector<CSteModel>();
	CSteModel goodsinfo = null;
	CSteModel sale = null;
	CSteModel daysale = null;
	CSteModel monthsale = null;
	JTabbedPane tablepane = null;
	CStetoolbar toolbar = null;
	Category logger = Category.getInstance(ShoppeSaleAnalysis_frame.class);

	public ShoppeSaleAnalysis_frame() throws HeadlessException {
		super("专柜销售分析");
		initControl();
	}

	protected void initControl() {
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		tablepane = new JTabbedPane();
		cp.add(tablepane, BorderLayout.CENTER);
		goodsinfo = new ShoppeGoods_ste(this);
		sale = new ShoppeSale_ste(this);
		daysale = new ShoppeSaleDay_ste(this);
		monthsale = new ShoppeSaleMonth_ste(this);
		model.add(goodsinfo);
		model.add(sale);
		model.add(daysale);
		model.add(monthsale);
		tablepane.add(goodsinfo.getRootpanel(), goodsinfo.getSaveCommandString(), 0);
		tablepane.add(sale.getRootpanel(), sale.getSaveCommandString(), 1);
		tablepane.add(daysale.getRootpanel(), daysale.getSaveCommandString(), 2);
		tablepane.add(monthsale.getRootpanel(), monthsale.getSaveCommandString(), 3);
		ReportAssist.setHotkey(this.getRootPane(), this);
		this.setPreferredSize(this.getToolkit().getScreenSize());
		this.setLocation(0, 0);
		toolbar = new ReportToolBar(this);
		cp.add(toolbar, BorderLayout.NORTH);
	}

	/**
	 * Nothing in this class sets isquerying to true, so the query command always reaches doQuery.
	 */
	public void actionPerformed(ActionEvent e) {
		if (!(e.getActionCommand().equals("查询")))
			model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e);
		else if (!isquerying)
			doQuery();
		else {
			stopQuery();
		}
	}
	
	/**
	 * Only the selected tab's model queries, through its own doQuery and its own conditions.
	 */
	protected void doQuery() {
		model.elementAt(tablepane.getSelectedIndex()).doQuery();
	}

	String mywheres = null;

	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
	}

	public static void main(String[] args) {
		ShoppeSaleAnalysis_frame w = new ShoppeSaleAnalysis_frame();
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
	 * Stops every model, not only the selected one, then restores the query label.
	 */
	protected void stopQuery() {
		for (int i = 0; i < model.size(); i++) {
			CSteModel m = model.elementAt(i);
			m.stopQuery();
		}
		toolbar.setQuerybuttonText("查询");
		isquerying = false;
	}

}
