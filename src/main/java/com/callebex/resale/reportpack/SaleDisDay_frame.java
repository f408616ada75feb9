/*
 * Builds a full-screen frame with five day-report models (place point, counter, class, cashier,
 * clerker) as tabs, each titled by its model's save command string, and a ReportToolBar on top.
 * The 查询 action opens SaleDisDay_dialog and, once the user confirms, builds one where clause from
 * the user's place point and the dialog's date range and gives it to every model's doRetrieve. Any
 * other toolbar action goes to the model of the selected tab, found by tab index.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportsaledisday.cashiersale.CashierSale_ste;
import com.callebex.resale.reportsaledisday.clerkersale.ClerkerSale_ste;
import com.callebex.resale.reportsaledisday.countersale.CounterSale_ste;
import com.callebex.resale.reportsaledisday.placepointsale.PlacepointSale_ste;
import com.callebex.resale.reportsaledisday.rsaclasssale.RsaclassSale_ste;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JTabbedPane;

/**
 * 销售分部日报: the day twin of SaleDisMonth_frame, five day-report tabs sharing the date range of
 * SaleDisDay_dialog.
 */
public class SaleDisDay_frame extends COpframe {
	/**
	 * Kept in the same order as the tabs, so actionPerformed can use the selected tab index
	 * directly as an index into this vector.
	 */
	Vector<CSteModel> model = new Vector<CSteModel>();

	CSteModel placepoint = null;
	CSteModel counter = null;
	CSteModel rsaclass = null;
	CSteModel cashier = null;
	CSteModel clerker = null;

	JTabbedPane tablepane = null;
	CStetoolbar toolbar = null;

	public SaleDisDay_frame() throws HeadlessException {
		super("销售分部日报");
		initControl();
	}

	protected void initControl() {
		Container cp = this.getContentPane();
		cp.setLayout(new BorderLayout());
		tablepane = new JTabbedPane();
		cp.add(tablepane, BorderLayout.CENTER);
		placepoint = new PlacepointSale_ste(this);
		counter = new CounterSale_ste(this);
		rsaclass = new RsaclassSale_ste(this);
		cashier = new CashierSale_ste(this);
		clerker = new ClerkerSale_ste(this);

		model.add(placepoint);
		model.add(counter);
		model.add(rsaclass);
		model.add(cashier);
		model.add(clerker);

		for (int i = 0; i < model.size(); i++) {
			// Each panel is inserted at index i, so tab i always shows model i.
			tablepane.add(model.elementAt(i).getRootpanel(), model.elementAt(i).getSaveCommandString(), i);
		}

		ReportAssist.setHotkey(this.getRootPane(), this);
		this.setPreferredSize(this.getToolkit().getScreenSize());
		this.setLocation(0, 0);
		toolbar = new ReportToolBar(this);
		cp.add(toolbar, BorderLayout.NORTH);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("查询")) {
			if (!isquerying) {
				doQuery();
			} else {
				stopQuery();
			}
		} else
			model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e);
	}

	private Querycond querycond = null;

	private SaleDisDay_dialog querydlg = null;

	public void doQuery() {
		// The dialog and its Querycond are created only on the first query; later queries reopen
		// the same dialog object.
		if (querydlg == null) {
			querydlg = new SaleDisDay_dialog(this, "查询条件");
			querycond = querydlg.getQuerycond();
			querydlg.initControl(querycond);
			querydlg.pack();
		}
		querydlg.setVisible(true);
		// A cancelled dialog returns before any retrieve, so every tab keeps the data it already
		// shows.
		if (!querydlg.isConfirm())
			return;
		Userruninfo user = ClientUserManager.getCurrentUser();
		// the dialog gives " between to_date(..) and to_date(..)"; the date column goes in front
		mywheres = "placepointid=" + user.getPlacepointid() + " and useday" + querydlg.wheres;
		for (int i = 0; i < model.size(); i++) {
			// All five models get the same clause, so each of their views must have placepointid
			// and useday columns.
			model.elementAt(i).doRetrieve(mywheres);
		}
	}

	/**
	 * The last where clause built by doQuery; null until the first confirmed query.
	 */
	String mywheres = null;

	public static void main(String[] args) {
		SaleDisDay_frame w = new SaleDisDay_frame();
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
	 * Stops the query of every tab and resets the toolbar button text to 查询.
	 */
	protected void stopQuery() {
		for (int i = 0; i < model.size(); i++) {
			model.elementAt(i).stopQuery();
		}
		toolbar.setQuerybuttonText("查询");
		isquerying = false;
	}
}
