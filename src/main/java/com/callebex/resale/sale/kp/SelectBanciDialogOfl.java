/*
 * Builds a small window where the operator picks a shift and the logic day before offline sales
 * begin. The constructor loads the shift rows from the local file store, then builds the form,
 * then centres it. loadData must run before showDialog because the shift combo is filled from
 * bancidbmodel. Pressing OK calls saveConfig, which stores the chosen shift and today's date as a
 * yyyyMMdd integer on the current user, closes this window and opens OflKpFrame. The logic-day
 * combo only offers today's date, and saveConfig works today out again instead of reading that
 * combo.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.CCalendar;
import com.callebex.np.gui.control.CComboBox;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.util.DefaultNPParam;

import java.awt.AWTKeyStroke;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

public class SelectBanciDialogOfl extends COpframe
{
	private CComboBox cbBanci;
	private CComboBox cbLogicday;

	private JButton btn;

	private DBTableModel bancidbmodel;
	private DBTableModel logicdaydbmodel;
	/**
	 * Shift name set by saveConfig, and only once a selected item has been found.
	 */
	private String banci;

	public SelectBanciDialogOfl() throws HeadlessException
	{
		super("选择班次与逻辑日");
		// If the file search fails, bancidbmodel stays null and the shift list is empty.
		loadData();
		showDialog();
		localCenter();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Returns one entry per row of the shift model, taken from its classname column in row order.
	 * With no model the loop condition fails at once and an empty array is returned.
	 */
	public String[] getBanciComboBox()
	{
		ArrayList<String> items = new ArrayList();

		for (int r = 0; bancidbmodel != null && r < bancidbmodel.getRowCount(); r++)
		{
			items.add(bancidbmodel.getItemValue(r, "classname"));
		}

		String[] array = new String[items.size()];
		items.toArray(array);

		return array;
	}

	protected void loadData()
	{
		ClientUserManager.getCurrentUser().getPlacepointid();
		try
		{
			// Both searches pass an empty condition array, so all stored rows are read, up to
			// fetchmaxrow.
			bancidbmodel = FiledbManager.searchFile("resa_class", new FiledbSearchCond[0], DefaultNPParam.fetchmaxrow);
			DBTableModel placepointModel = FiledbManager.searchFile("gpcs_placepoint_v", new FiledbSearchCond[0], DefaultNPParam.fetchmaxrow);
			// The first row of the place-point view supplies ctrllowprice, which is stored on the
			// current user under the same key.
			ClientUserManager.getCurrentUser().putParam("ctrllowprice", placepointModel.getItemValue(0, "ctrllowprice"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Failures are shown in a message box instead of being thrown, so the constructor
			// still goes on to build the form.
			errorMessage("错误", e.getMessage());
		}
	}

	public void showDialog()
	{
		// Enter (key code 10) and Tab (9) with no modifiers both move focus forward out of each
		// combo, so the operator can step through the form with Enter.
		HashSet<AWTKeyStroke> focusKeys = new HashSet();
		focusKeys.add(AWTKeyStroke.getAWTKeyStroke(10, 0));
		focusKeys.add(AWTKeyStroke.getAWTKeyStroke(9, 0));

		Dimension size = new Dimension(100, 27);
		Dimension size1 = new Dimension(100, 27);

		Container cp = getContentPane();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		cp.setLayout(layout);

		JLabel lb = new JLabel("班次");
		lb.setPreferredSize(size);
		// A gridwidth of -1 (RELATIVE) makes the label next-to-last in its row and 0 (REMAINDER)
		// ends the row, which gives one label-and-combo pair per row.
		constraints.gridwidth = -1;
		layout.setConstraints(lb, constraints);
		cp.add(lb);

		this.cbBanci = new CComboBox(getBanciComboBox());
		this.cbBanci.setPreferredSize(size1);
		this.cbBanci.setFocusTraversalKeys(0, focusKeys);
		constraints.gridwidth = 0;
		layout.setConstraints(this.cbBanci, constraints);
		cp.add(this.cbBanci);

		lb = new JLabel("逻辑日");
		lb.setPreferredSize(size);
		constraints.gridwidth = -1;
		layout.setConstraints(lb, constraints);
		cp.add(lb);

		this.cbLogicday = new CComboBox(getLogicdayComboBox());
		this.cbLogicday.setPreferredSize(size1);
		this.cbLogicday.setFocusTraversalKeys(0, focusKeys);
		constraints.gridwidth = 0;
		layout.setConstraints(this.cbLogicday, constraints);
		cp.add(this.cbLogicday);

		JPanel jp = new JPanel();

		this.btn = new JButton("确定");
		this.btn.setActionCommand("ok");
		this.btn.addActionListener(this);
		jp.add(this.btn);

		// The field is reused, so from here on it holds the cancel button. Both buttons send their
		// action commands to actionPerformed.
		this.btn = new JButton("取消");
		this.btn.setActionCommand("cancel");
		this.btn.addActionListener(this);
		jp.add(this.btn);

		constraints.gridwidth = 0;
		layout.setConstraints(jp, constraints);
		cp.add(jp);
	}

	/**
	 * Builds one yyyy-MM-dd string for today. Calendar months count from zero, so index 2 becomes
	 * "3" and is padded to "-03", and day 5 is padded to "-05".
	 */
	public String[] getLogicdayComboBox()
	{
		ArrayList<String> items = new ArrayList();
		String useday = "";

		Calendar calendar = Calendar.getInstance();

		useday = useday + calendar.get(1);
		String tempmonth = "" + (calendar.get(2) + 1);

		if (tempmonth.length() == 1)
			useday = useday + "-0" + tempmonth;
		else
			useday = useday + "-" + tempmonth;

		useday = useday + (calendar.get(5) < 10 ? "-0" : "-") + calendar.get(5);

		items.add(useday);

		String[] array = new String[items.size()];
		items.toArray(array);

		return array;
	}

	public void localCenter()
	{
		// Centres using the preferred size, with the result truncated to int. For example, a
		// 1920-pixel-wide screen and a 400-pixel preferred width give x = 760.
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();

		Dimension size = getPreferredSize();
		double x = (screensize.getWidth() - size.getWidth()) / 2.0D;

		double y = (screensize.getHeight() - size.getHeight()) / 2.0D;
		setLocation((int)x, (int)y);
	}

	public void saveConfig()
	{
		// an empty shift list has no selection
		if (this.cbBanci.getSelectedItem() == null) {
			return;
		}
		this.banci = this.cbBanci.getSelectedItem().toString();
		if ((this.banci.equals("")) || (this.banci == null)) {
			return;
		}
		this.logger.info("当前门店ID：" + ClientUserManager.getCurrentUser().getPlacepointid());
		ClientUserManager.getCurrentUser().setBanci(this.banci);

		String useday = "";

		Calendar calendar = Calendar.getInstance();

		// useday as yyyyMMdd
		useday = useday + calendar.get(1);
		String tempmonth = "" + (calendar.get(2) + 1);

		if (tempmonth.length() == 1)
			useday = useday + "0" + tempmonth;
		else
			useday = useday + tempmonth;
		// Padding the month and day keeps the string at eight digits before parseInt: month 3 and
		// day 5 become "03" and "05".
		useday = useday + (calendar.get(5) < 10 ? "0" : "") + calendar.get(5);
		ClientUserManager.getCurrentUser().setUseday(Integer.parseInt(useday));
	}

	Category logger = Category.getInstance(SelectBanciDialog.class);

	/**
	 * Returns the date picked in a CCalendar window, formatted as yyyy-MM-dd to match the
	 * logic-day combo entries.
	 */
	public String newLogicDay()
	{
		CCalendar datehov = new CCalendar(null, "选择初始逻辑日");
		datehov.pack();
		datehov.setVisible(true);

		Timestamp timeuseday = datehov.getTimestamp();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(timeuseday);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// OK saves, disposes this window and then opens the offline sale frame. If saveConfig
		// returns early because no shift is selected, the frame is still opened.
		if (e.getActionCommand().equals("ok"))
		{
			saveConfig();
			dispose();
			new OflKpFrame();
		}
		else
		{
			// Cancel leaves the window open and only shows a reminder to choose a logic day.
			if(e.getActionCommand().equals("cancel"))
				infoMessage("提示","请选择逻辑日！");
		}
	}

	public static void main(String[] argv)
	{
		// Creates bin and logs folders in the working directory and sets the debug, develop and
		// connection fields on DefaultNPParam. It then packs the dialog to its preferred size and
		// shows it.
		new File("bin").mkdirs();
		new File("logs").mkdirs();

		DefaultNPParam.debug = 1;
		DefaultNPParam.develop = 1;
		DefaultNPParam.debugdbip = "203.0.113.10";
		DefaultNPParam.debugdbusrname = "dbuser";
		DefaultNPParam.debugdbpasswd = "<DB_PASSWORD>";
		DefaultNPParam.debugdbsid = "pb";
		DefaultNPParam.prodcontext = "Ngpcs";

		SelectBanciDialogOfl dlg = new SelectBanciDialogOfl();
		dlg.pack();
		dlg.setVisible(true);
	}
}
