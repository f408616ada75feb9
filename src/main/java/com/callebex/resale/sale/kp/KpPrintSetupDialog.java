/*
 * Lets the user choose a style, device model and port for the receipt printer, customer display
 * and cash drawer, and stores the choices in conf/ngpcs.properties. The constructor's order
 * matters. loadData fetches the style and device tables from the server, and init builds nine
 * editable combo boxes from those tables. loadConfig then selects the saved values in boxes that
 * must already exist, and localCenter places the window. OK runs saveConfig and closes the dialog;
 * Cancel closes it without saving.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.env.Configer;
import com.callebex.np.gui.control.CComboBox;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.util.SendHelper;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class KpPrintSetupDialog extends COpframe {
	/**
	 * There are three style boxes, three device boxes and three port boxes; each is created in
	 * init and read by loadConfig and saveConfig.
	 */
	private CComboBox cbPrintstyle;

	private CComboBox cbPrintdevice;

	private CComboBox cbCustomdisplaydevice;

	private CComboBox cbMoneyboxStyle;

	private CComboBox cbPrintport;

	private CComboBox cbCustomDisplayport;

	private CComboBox cbMoneyboxport;

	private DBTableModel printstyledbmodel; //打印样式

	/**
	 * Holds the device table from the server, which getDevices filters by devicetype; it stays
	 * null when loading failed.
	 */
	private DBTableModel iodevicedbmodel;

	private CComboBox cbCustomdisplaystyle;

	private CComboBox cbMoneyboxDevice;

	/**
	 * Port choices shared by the printer, customer display and cash drawer port boxes: four
	 * parallel ports and four serial ports.
	 */
	String[] ALLPORT = new String[] { "lpt1", "lpt2", "lpt3", "lpt4", "com1",
			"com2", "com3", "com4" };

	/**
	 * KpPrintSetupDialog 构造子
	 * 
	 * @throws java.awt.HeadlessException
	 */
	public KpPrintSetupDialog() throws HeadlessException {
		super("设置打印");
		// The wait cursor covers the server request and the layout below, and is restored once the
		// dialog is built.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		loadData();
		init();
		loadConfig();
		localCenter();

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Reads the nine keys written by saveConfig. A missing key becomes an empty string, so no null
	 * is passed to a combo box.
	 */
	protected void loadConfig() {
		Configer c = new Configer(new File("conf/ngpcs.properties"));
		String printstyle = (String) c.get("printstyle");
		if (null == printstyle)
			printstyle = "";
		this.cbPrintstyle.setSelectedItem(printstyle);
		String printdevice = (String) c.get("printdevice");
		if (printdevice == null)
			printdevice = "";
		this.cbPrintdevice.setSelectedItem(printdevice);
		String printport = (String) c.get("printport");
		if (printport == null)
			printport = "";
		this.cbPrintport.setSelectedItem(printport);

		String customdisplaystyle = (String) c.get("customdisplaystyle");
		if (null == customdisplaystyle)
			customdisplaystyle = "";
		this.cbCustomdisplaystyle.setSelectedItem(customdisplaystyle);
		String customdisplaydevice = (String) c.get("customdisplaydevice");
		if (customdisplaydevice == null)
			customdisplaydevice = "";
		this.cbCustomdisplaydevice.setSelectedItem(customdisplaydevice);

		String customdisplayport = (String) c.get("customdisplayport");
		if (customdisplayport == null)
			customdisplayport = "";
		this.cbCustomDisplayport.setSelectedItem(customdisplayport);
       
		
		
		String moneyboxstyle = (String) c.get("moneyboxstyle");
		if (null == moneyboxstyle)
			moneyboxstyle = "";
		this.cbMoneyboxStyle.setSelectedItem(moneyboxstyle);
		
		String moneyboxdevice = (String) c.get("moneyboxdevice");
		if (moneyboxdevice == null)
			moneyboxdevice = "";
		this.cbMoneyboxDevice.setSelectedItem(moneyboxdevice);

		String moneyboxport = (String) c.get("moneyboxport");
		if (moneyboxport == null)
			moneyboxport = "";
		this.cbMoneyboxport.setSelectedItem(moneyboxport);
		
	}

	/**
	 * Writes the current text of all nine combo boxes under the same keys that loadConfig reads,
	 * then saves the file.
	 */
	protected void saveConfig() {
		Configer c = new Configer(new File("conf/ngpcs.properties"));
		c.put("printstyle", (String) cbPrintstyle.getSelectedItem());
		c.put("printdevice", (String) cbPrintdevice.getSelectedItem());
		c.put("printport", (String) cbPrintport.getSelectedItem());
		c.put("customdisplaystyle", (String) cbCustomdisplaystyle
				.getSelectedItem());
		c.put("customdisplaydevice", (String) cbCustomdisplaydevice
				.getSelectedItem());
		c.put("customdisplayport", (String) cbCustomDisplayport.getSelectedItem());
		c.put("moneyboxstyle", (String) cbMoneyboxStyle
				.getSelectedItem());
		
		c.put("moneyboxdevice", (String) cbMoneyboxDevice
				.getSelectedItem());
		c.put("moneyboxport", (String) cbMoneyboxport.getSelectedItem());
		c.saveConfigfile();
	}

	/**
	 * Type codes follow init: "1" is the printer, "2" the customer display and "3" the cash
	 * drawer. For example, rows (styletype 1, A), (2, B) and (1, C) give [A, C] for "1", in row
	 * order. A null model gives an empty array.
	 */
	protected String[] getPrintStyle(String type) {
		ArrayList<String> ar = new ArrayList<String>();
		for (int r = 0; printstyledbmodel != null && r < printstyledbmodel.getRowCount(); r++) {
			if (type.equals(printstyledbmodel.getItemValue(r, "styletype")))
				ar.add(printstyledbmodel.getItemValue(r, "stylename"));
		}
		String[] ss = new String[ar.size()];
		ar.toArray(ss);
		return ss;
	}

	/**
	 * Filters the device table the same way getPrintStyle filters styles, matching devicetype and
	 * collecting devicename. Calling type.equals means a null cell does not throw.
	 */
	protected String[] getDevices(String type) {
		ArrayList<String> ar = new ArrayList<String>();
		for (int r = 0; iodevicedbmodel != null && r < iodevicedbmodel.getRowCount(); r++) {
			if (type.equals(iodevicedbmodel.getItemValue(r, "devicetype")))
				ar.add(iodevicedbmodel.getItemValue(r, "devicename"));
		}
		String[] ss = new String[ar.size()];
		ar.toArray(ss);
		return ss;
	}

	/**
	 * The reply must hold three commands: a status string starting with +OK, then the print style
	 * table, then the device table. Any exception leaves both models null and shows the
	 * exception's message.
	 */
	protected void loadData() {
		ClientRequest req = new ClientRequest("查询打印样式");
		try {
			ServerResponse resp = SendHelper.sendRequest(req);
			StringCommand cmd0 = (StringCommand) resp.commandAt(0);
			String s = cmd0.getString();
			if (!s.startsWith("+OK")) {
				errorMessage("错误", s);
				// On failure the models stay null, and init then builds empty style and device lists.
				return;
			}
			DataCommand cmd1 = (DataCommand) resp.commandAt(1);
			printstyledbmodel = cmd1.getDbmodel();
			DataCommand cmd2 = (DataCommand) resp.commandAt(2);
			iodevicedbmodel = cmd2.getDbmodel();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage("错误", e.getMessage());
		}
	}

	protected void init() {
		// Each row pairs a label 100 pixels wide with a combo box 300 pixels wide, both 27 pixels
		// high.
		Dimension size = new Dimension(100, 27);
		Dimension size1 = new Dimension(300, 27);

		Container cp = getContentPane();
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		cp.setLayout(g);

		JLabel lb = new JLabel("打印样式");
		lb.setPreferredSize(size);
		// RELATIVE makes the label the next-to-last cell in its row, and REMAINDER on the combo
		// box ends the row, so each pair forms one row. setConstraints stores a copy, so reusing c
		// does not change components already added.
		c.gridwidth = GridBagConstraints.RELATIVE;
		g.setConstraints(lb, c);
		cp.add(lb);

		cbPrintstyle = new CComboBox(getPrintStyle("1"));
		cbPrintstyle.setPreferredSize(size1);
		// Because the boxes are editable, a value missing from the server lists can be typed in
		// and saved.
		cbPrintstyle.setEditable(true);
		c.gridwidth = GridBagConstraints.REMAINDER;
		g.setConstraints(cbPrintstyle, c);
		cp.add(cbPrintstyle);

		lb = new JLabel("打印机型号");
		lb.setPreferredSize(size);
		c.gridwidth = GridBagConstraints.RELATIVE;
		g.setConstraints(lb, c);
		cp.add(lb);

		cbPrintdevice = new CComboBox(getDevices("1"));
		cbPrintdevice.setPreferredSize(size1);
		cbPrintdevice.setEditable(true);
		c.gridwidth = GridBagConstraints.REMAINDER;
		g.setConstraints(cbPrintdevice, c);
		cp.add(cbPrintdevice);
		
		lb = new JLabel("打印端口");
		lb.setPreferredSize(size);
		c.gridwidth = GridBagConstraints.RELATIVE;
		g.setConstraints(lb, c);
		cp.add(lb);

		cbPrintport = new CComboBox(ALLPORT);
		cbPrintport.setPreferredSize(size1);
		cbPrintport.setEditable(true);
		c.gridwidth = GridBagConstraints.REMAINDER;
		g.setConstraints(cbPrintport, c);
		cp.add(cbPrintport);

		lb = new JLabel("客显样式");
		lb.setPreferredSize(size);
		c.gridwidth = GridBagConstraints.RELATIVE;
		g.setConstraints(lb, c);
		cp.add(lb);

		cbCustomdisplaystyle = new CComboBox(getPrintStyle("2"));
		cbCustomdisplaystyle.setPreferredSize(size1);
		cbCustomdisplaystyle.setEditable(true);
		c.gridwidth = GridBagConstraints.REMAINDER;
		g.setConstraints(cbCustomdisplaystyle, c);
		cp.add(cbCustomdisplaystyle);

		lb = new JLabel("客显型号");
		lb.setPreferredSize(size);
		c.gridwidth = GridBagConstraints.RELATIVE;
		g.setConstraints(lb, c);
		cp.add(lb);

		cbCustomdisplaydevice = new CComboBox(getDevices("2"));
		cbCustomdisplaydevice.setPreferredSize(size1);
		cbCustomdisplaydevice.setEditable(true);
		c.gridwidth = GridBagConstraints.REMAINDER;
		g.setConstraints(cbCustomdisplaydevice, c);
		cp.add(cbCustomdisplaydevice);

		lb = new JLabel("客显端口");
		lb.setPreferredSize(size);
		c.gridwidth = GridBagConstraints.RELATIVE;
		g.setConstraints(lb, c);
		cp.add(lb);

		cbCustomDisplayport = new CComboBox(ALLPORT);
		cbCustomDisplayport.setPreferredSize(size1);
		cbCustomDisplayport.setEditable(true);
		c.gridwidth = GridBagConstraints.REMAINDER;
		g.setConstraints(cbCustomDisplayport, c);
		cp.add(cbCustomDisplayport);
		
		//moneyBox
		lb = new JLabel("钱箱样式");
		lb.setPreferredSize(size);
		c.gridwidth = GridBagConstraints.RELATIVE;
		g.setConstraints(lb, c);
		cp.add(lb);

		cbMoneyboxStyle = new CComboBox(getPrintStyle("3"));
		cbMoneyboxStyle.setPreferredSize(size1);
		cbMoneyboxStyle.setEditable(true);
		c.gridwidth = GridBagConstraints.REMAINDER;
		g.setConstraints(cbMoneyboxStyle, c);
		cp.add(cbMoneyboxStyle);
         
		lb = new JLabel("钱箱型号");
		lb.setPreferredSize(size);
		c.gridwidth = GridBagConstraints.RELATIVE;
		g.setConstraints(lb, c);
		cp.add(lb);
		
		cbMoneyboxDevice = new CComboBox(getDevices("3"));
		cbMoneyboxDevice.setPreferredSize(size1);
		cbMoneyboxDevice.setEditable(true);
		c.gridwidth = GridBagConstraints.REMAINDER;
		g.setConstraints(cbMoneyboxDevice, c);
		cp.add(cbMoneyboxDevice);

		lb = new JLabel("钱箱端口");
		lb.setPreferredSize(size);
		c.gridwidth = GridBagConstraints.RELATIVE;
		g.setConstraints(lb, c);
		cp.add(lb);

		cbMoneyboxport = new CComboBox(ALLPORT);
		cbMoneyboxport.setPreferredSize(size1);
		cbMoneyboxport.setEditable(true);
		c.gridwidth = GridBagConstraints.REMAINDER;
		g.setConstraints(cbMoneyboxport, c);
		cp.add(cbMoneyboxport);

		JPanel jp = new JPanel();

		// Both buttons report to this dialog's actionPerformed, which tells them apart by the ok
		// and cancel action commands.
		JButton btn = new JButton("确定");
		btn.setActionCommand("ok");
		btn.addActionListener(this);
		jp.add(btn);

		btn = new JButton("取消");
		btn.setActionCommand("cancel");
		btn.addActionListener(this);
		jp.add(btn);

		// The button panel takes a full row of its own below the nine setting rows.
		c.gridwidth = GridBagConstraints.REMAINDER;
		g.setConstraints(jp, c);
		cp.add(jp);
	}

	/**
	 * Centers the window from its preferred size, which is available before pack. For example, a
	 * 1920×1080 screen and a 420×380 dialog give the location (750, 350). A dialog larger than the
	 * screen gets negative coordinates.
	 */
	public void localCenter() {
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getPreferredSize();
		double x = (screensize.getWidth() - size.getWidth()) / 2;
		double y = (screensize.getHeight() - size.getHeight()) / 2;
		setLocation((int) x, (int) y);
	}

	public void actionPerformed(ActionEvent e) {
		// OK saves the nine settings and closes the dialog, Cancel closes it and leaves the file
		// untouched, and any other action command is ignored.
		if (e.getActionCommand().equals("ok")) {
			saveConfig();
			dispose();
		} else if (e.getActionCommand().equals("cancel"))
			dispose();
	}

	/**
	 * Standalone launch: pack sizes the window to its layout before it is shown.
	 */
	public static void main(String[] argv) throws Exception {
		KpPrintSetupDialog dlg = new KpPrintSetupDialog();
		dlg.pack();
		dlg.setVisible(true);
	}
}
