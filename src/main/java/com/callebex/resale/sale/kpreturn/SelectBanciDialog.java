/*
 * Modal dialog that asks the server for the current place point's shifts and logical days and
 * lists them in two combo boxes. On OK it stores the chosen shift and logical day on the current
 * user; the logical day is stored as a yyyyMMdd integer. If the server has no logical day yet, the
 * user picks a first day from a calendar. The server is asked to create that day, and the data is
 * then loaded again. Callers read the public fields banci and useday, and the flag field, after
 * the modal dialog closes.
 */
package com.callebex.resale.sale.kpreturn;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CCalendar;
import com.callebex.np.gui.control.CComboBox;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;

import java.awt.AWTKeyStroke;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

public class SelectBanciDialog extends CDialog{

	private CComboBox cbBanci;
	private CComboBox cbLogicday;
	private JButton btn;
	private DBTableModel bancidbmodel;
	private DBTableModel logicdaydbmodel;
	public String banci; //班次
	public String useday=""; //逻辑日

	/**
	 * The order matters: loadData must fill the two table models before showDialog builds the
	 * combo boxes from them. localCenter comes last because it needs the finished layout's
	 * preferred size.
	 */
	public SelectBanciDialog(KpReturn_frame frame, String title) throws HeadlessException {
		super(frame, title, true);
		loadData();
		showDialog();
		localCenter();
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	//班次绑定
	public String[] getBanciComboBox() {
		ArrayList<String> banciNames = new ArrayList<String>();
		// The null check covers a failed loadData, which leaves the model unset; the combo box
		// then starts empty instead of throwing.
		for (int i = 0; bancidbmodel != null && i < bancidbmodel.getRowCount(); i++) {
			banciNames.add(bancidbmodel.getItemValue(i, "classname"));
			System.out.println("添加班次为：" + bancidbmodel.getItemValue(i, "classname"));
		}
		String[] className = new String[banciNames.size()];
		banciNames.toArray(className);
		return className;
	}

	//逻辑日绑定
	public String[] getLogicdayComboBox() {
		ArrayList<String> logicdays = new ArrayList<String>();
		for (int i = 0; logicdaydbmodel != null && i < logicdaydbmodel.getRowCount(); i++) {
			logicdays.add(logicdaydbmodel.getItemValue(i, "useday"));
		}
		String[] uselogicday = new String[logicdays.size()];
		logicdays.toArray(uselogicday);
		return uselogicday;
	}
	/**
	 * The reply is read by position: command 0 is a status string that must start with "+OK",
	 * command 1 holds the shifts and command 2 holds the logical days. On any error it shows a
	 * message and returns, leaving the models as far as they were set.
	 */
	protected void loadData() {
		ClientRequest req = new ClientRequest("查询班次和逻辑日");
		try {
			req.addCommand(new StringCommand(ClientUserManager.getCurrentUser().getPlacepointid()));
			ServerResponse rst = SendHelper.sendRequest(req);
			StringCommand sc1 = (StringCommand) rst.commandAt(0);
			String status = sc1.getString();
			if (!status.startsWith("+OK")) {
				errorMessage("错误", status);
				return;
			}
			DataCommand dc1 = (DataCommand) rst.commandAt(1);
			bancidbmodel = dc1.getDbmodel();
			DataCommand dc2 = (DataCommand) rst.commandAt(2);
			logicdaydbmodel = dc2.getDbmodel();	
			// With no logical day rows, the user picks a first day and the server is asked to
			// create it. After a "+OK" reply, loadData calls itself and fetches both lists again.
			// A failure here leaves an empty logical day list.
			if (logicdaydbmodel.getRowCount() == 0) {
				infoMessage("提示", "逻辑日不存在，请选择生成逻辑日！");
				req = new ClientRequest("生成逻辑日");
				try {
					// The generate request sends the chosen day as "yyyy-MM-dd" first and the
					// place point id second. The reply's second command carries the created
					// logical day, which is shown to the user.
					req.addCommand(new StringCommand(newLogicDay()));
					req.addCommand(new StringCommand(ClientUserManager.getCurrentUser().getPlacepointid()));
					rst = SendHelper.sendRequest(req);
					StringCommand sc = (StringCommand) rst.commandAt(0);
					StringCommand useday= (StringCommand) rst.commandAt(1);
					status = sc.getString();
					if (status.startsWith("+OK")) {
						infoMessage("生成逻辑日", "生成逻辑日:"+useday.getString());
						loadData();
						return;
					} else {
						errorMessage("错误", status);
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
			    	errorMessage("错误", ex.getMessage());
			    	return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage("错误", e.getMessage());
			return;
		}
	}
	
	public void showDialog() {
		Dimension size = new Dimension(100, 27);
		Dimension size1 = new Dimension(100, 27);
		Container cp = this.getContentPane();
		GridBagLayout gridLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		cp.setLayout(gridLayout);
		JLabel lb = new JLabel("班次");
		lb.setPreferredSize(size);
		// RELATIVE makes each label the next-to-last cell of its row and REMAINDER ends the row
		// with the combo box, so every label sits beside its own combo box.
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		gridLayout.setConstraints(lb, constraints);
		cp.add(lb);
		cbBanci = new CComboBox(getBanciComboBox());
		cbBanci.setPreferredSize(size1);
		// Both Enter and Tab move focus forward out of either combo box, because this one key set
		// is used by both.
		HashSet<AWTKeyStroke> keys = new HashSet<AWTKeyStroke>();
		keys.add(AWTKeyStroke.getAWTKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0));
		keys.add(AWTKeyStroke.getAWTKeyStroke(java.awt.event.KeyEvent.VK_TAB, 0));
		cbBanci.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridLayout.setConstraints(cbBanci, constraints);
		cp.add(cbBanci);
		
		lb = new JLabel("逻辑日");
		lb.setPreferredSize(size);
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		gridLayout.setConstraints(lb, constraints);
		cp.add(lb);
		
		cbLogicday = new CComboBox(getLogicdayComboBox());
		cbLogicday.setPreferredSize(size1);
		cbLogicday.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridLayout.setConstraints(cbLogicday, constraints);
		cp.add(cbLogicday);


		
		JPanel jp = new JPanel();
		btn = new JButton("确定");
		btn.setActionCommand("ok");
		btn.addActionListener(this);
		jp.add(btn);
		// The btn field is reused, so after this it refers to the cancel button only.
		btn = new JButton("取消");
		btn.setActionCommand("cancel");
		btn.addActionListener(this);
		jp.add(btn);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridLayout.setConstraints(jp, constraints);
		cp.add(jp);
	}
	
	/**
	 * The dialog is centred on the screen using its preferred size: a 1920x1080 screen and a
	 * 220x120 dialog give the location (850, 480).
	 */
	public void localCenter() {
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = this.getPreferredSize();
		double x = (screensize.getWidth() - size.getWidth()) / 2;
		double y = (screensize.getHeight() - size.getHeight()) / 2;
		this.setLocation((int) x, (int) y);
	}
	
	/**
	 * If no shift or logical day is chosen, the method returns without updating the user. The
	 * banci field may already be set from the combo box even when the logical day check then stops
	 * it.
	 */
	public void saveConfig() {
		if (cbBanci.getSelectedItem() == null) {
			return;
		}
		banci = cbBanci.getSelectedItem().toString();
		if (banci.equals("") || banci == null) {
			return;
		}
		if (cbLogicday.getSelectedItem() == null || cbLogicday.getSelectedItem().toString().equals("")) {
			return;
		}
		logger.info("当前门店ID："+ClientUserManager.getCurrentUser().getPlacepointid());
		ClientUserManager.getCurrentUser().setBanci(banci);
		// 去掉日期中的"-"，得到yyyyMMdd形式的逻辑日
        for (int i=0;i<cbLogicday.getSelectedItem().toString().split("-").length;i++)
        {
        	// The field is built up by appending each part to its current value, which starts
        	// empty.
        	useday=useday+cbLogicday.getSelectedItem().toString().split("-")[i];
        }
		System.out.println("保存的邏輯日為："+useday);
		// Integer.parseInt throws NumberFormatException if the joined text is not all digits.
		ClientUserManager.getCurrentUser().setUseday(Integer.parseInt(useday));
	}
	Category logger = Category.getInstance(SelectBanciDialog.class);
	/**
	 * The calendar is shown, and its timestamp is read once setVisible returns. That timestamp is
	 * formatted as "yyyy-MM-dd" for the generate request in loadData.
	 */
	public String newLogicDay ()
	{
		CCalendar datehov = new CCalendar(null, "选择初始逻辑日");
		datehov.pack();
		datehov.setVisible(true);
		Timestamp timeuseday = datehov.getTimestamp();
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	    String newuseday  = formatter.format(timeuseday);
	    return newuseday;
	}
	/**
	 * Set to true only on OK, so after the dialog closes a caller can tell OK from cancel or
	 * closing the window.
	 */
	boolean flag = false;
	/**
	 * "ok" saves and then disposes, and "cancel" only disposes. Any other action command only
	 * shows the hint to pick a logical day.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("ok")) {
			saveConfig();
			dispose();
			flag = true;
		}

		else if (e.getActionCommand().equals("cancel"))
			dispose();
		else 
			infoMessage("提示", "请选择逻辑日！");
			
	}
}
