/*
 * Builds a dialog that collects a year and month for a monthly single-goods sales report and turns
 * them into a where clause. The caller gets the conditions from getQuerycond, passes them to
 * initControl to build the form, shows the dialog, then reads isConfirm and the public wheres
 * field. buildQuerypanel keeps one operator combo and one text field per condition line in
 * parallel arrays, indexed in condition order. onconfirm copies the fields back into the lines,
 * checks them and builds wheres, and F8, Enter, Esc and the calendar icon feed the same paths as
 * the buttons.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CCalendar;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CFormlayout;
import com.callebex.np.gui.control.CFormlineBreak;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;
import com.callebex.np.image.IconFactory;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class MonthSingleGoodsSale_dialog extends CDialog {

	/**
	 * These names serve both as button action commands and as keys in the components' input and
	 * action maps.
	 */
	final String ACTION_QUERY = "确定";
	public static final String ACTION_CANCEL = "取消"; 
	final String ACTION_CLEAR = "清除";
	public String wheres = null;

	JComponent[] opcontrols = null;    // 操作符控件(JComboBox)
	JComponent[] textcontrols = null; // 输入框控件(JTextField)
	
	/**
	 * F8 and Esc are bound for the whole window only when the content pane is a JPanel. Closing
	 * the window hides it, so the same instance can be shown again.
	 */
	public MonthSingleGoodsSale_dialog(Frame owner, String title)
			throws HeadlessException {
		super(owner, title,true);
		
		Container c = getContentPane();
		
		if (c instanceof JPanel) {
			JPanel panel = (JPanel) c;
			KeyStroke vkf8 = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0,false);
			panel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(vkf8,
					ACTION_QUERY);
			panel.getActionMap().put(ACTION_QUERY,
					new QueryActionListener(ACTION_QUERY));
	
			KeyStroke vkesc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,false);
			panel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(vkesc,
					ACTION_CANCEL);
			panel.getActionMap().put(ACTION_CANCEL,
					new QueryActionListener(ACTION_CANCEL));
		}
		
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}
	
	Querycond querycond = null;
	
	/**
	 * Must be called once before the dialog is shown; it stacks a spacer label, the scrollable
	 * condition rows and the button row from top to bottom, then centres the dialog.
	 */
	public void initControl(Querycond querycond){
		this.querycond  = querycond;
		
		Container cp = getContentPane();
		BoxLayout boxLayout = new BoxLayout(cp,BoxLayout.Y_AXIS);
		cp.setLayout(boxLayout);
		
		JPanel querypanel = buildQuerypanel(querycond);
		JScrollPane scrollpane = new JScrollPane(querypanel);
		
		cp.add(new JLabel(" "));
		cp.add(scrollpane);
		JPanel bottompane = buildBottompane();
		cp.add(bottompane);
	
		localScreenCenter();
	}
	
	/**
	 * Enter anywhere in the window triggers the query through the OK button's binding, and Esc
	 * triggers cancel. Clicks on the buttons go through this dialog's actionPerformed instead.
	 */
	protected JPanel buildBottompane() {
		JPanel panel = new JPanel();
		
		btnok = new JButton("查询(F8)");
		btnok.setActionCommand(ACTION_QUERY);
		KeyStroke keyenter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0,false);
		btnok.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(keyenter,
				ACTION_QUERY);
		btnok.getActionMap().put(ACTION_QUERY,
				new QueryActionListener(ACTION_QUERY));
		btnok.addActionListener(this);

		JButton btnclear = new JButton("清除C");
		btnclear.setMnemonic('c');
		btnclear.setActionCommand(ACTION_CLEAR);
		btnclear.addActionListener(this);

		JButton btncancel = new JButton("取消(ESC)");
		btncancel.setActionCommand(ACTION_CANCEL);
		KeyStroke keyesc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,false);
		btncancel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(keyesc,
				ACTION_CANCEL);
		btncancel.getActionMap().put(ACTION_CANCEL,
				new QueryActionListener(ACTION_CANCEL));
		btncancel.addActionListener(this);
		
		panel.add(btnok);
		panel.add(btnclear);
		panel.add(btncancel);
		
		return panel;
	}
	JLabel lbb1 = null;
	JLabel lbb3 = null;
	JLabel lbb = null;	
	/**
	 * Each condition line gives one form row: a title label, an operator combo filled from the
	 * line's comma-separated operator list, and a text field. The row panel is followed by a line
	 * break in the form layout. The combo and field are stored at the same index as their line.
	 */
	protected JPanel buildQuerypanel(Querycond querycond) {
		opcontrols = new JComponent[querycond.size()];
		textcontrols = new JComponent[querycond.size()];
		JPanel querypanel =new JPanel();
		CFormlayout formlayout = new CFormlayout(3,5);
		querypanel.setLayout(formlayout);
		int i = 0;
		for (Enumeration en = querycond.elements(); en.hasMoreElements();) {
			Querycondline condline = (Querycondline) en.nextElement();
			
			String title = condline.getTitle();
			String op = condline.getOp();
			String[] ops = op.split(",");
			JLabel lb = new JLabel(title);
			lb.setPreferredSize(new Dimension(80,27));
			querypanel.add(lb);
			
			JComboBox cb = new JComboBox(ops);
			addEnterkeyTraver(cb);
			
			Dimension preferredSize = cb.getPreferredSize();
			preferredSize.setSize(54,27);
			cb.setPreferredSize(preferredSize);	
			querypanel.add(cb);
			opcontrols[i] = cb;
			
			JComponent text = new JTextField();
			text.setEnabled(true);
			addEnterkeyTraver(text);
			preferredSize = text.getPreferredSize();
			preferredSize.setSize(100,27);
			text.setPreferredSize(preferredSize);	
			textcontrols[i] = text;
			
			JPanel jp = new JPanel();
			BoxLayout box = new BoxLayout(jp,BoxLayout.X_AXIS);
			jp.setLayout(box);
			jp.add(text);
			// Only the first row, the year, gets the calendar icon, and its clicks reach
			// mousePressed.
			switch (i) {
			case 0:
				// 第一行后放日历按钮,选日期后填入年和月
				lbb1 = new JLabel(IconFactory.iccalendar16);
				lbb1.setPreferredSize(new Dimension(20, 27));
				jp.add(lbb1);
				lbb1.addMouseListener(this);
				break;
			}
			querypanel.add(jp);
			formlayout.addLayoutComponent(jp,new CFormlineBreak());
			
			i++;
		}
	
		// Prefills year and month from today. The month is taken from positions 5 and 6 of the
		// yyyy-MM-dd text and a leading zero is dropped, so 03 becomes 3 while 10 stays 10. This
		// needs at least two condition lines, year first and month second, which is the order
		// getQuerycond supplies.
		Date systime = new Date();
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
		String time = formate.format(systime);
		String yearnum = time.substring(0, 4);
		String monthnum = time.substring(5,7);
		if (monthnum.indexOf("0") == 0) {
			monthnum = monthnum.substring(1);
		}
		
		((JTextField)textcontrols[0]).setText(yearnum);
		((JTextField)textcontrols[1]).setText(monthnum);
		return querypanel;
	}
	/**
	 * Fills both year and month from the picked date with the same leading-zero rule as the
	 * prefill; closing the calendar without a choice leaves the fields unchanged.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.getSource() != lbb) {
			CCalendar dlg = new CCalendar(null, "选日期");
			dlg.pack();
			dlg.setVisible(true);
			Timestamp rettimestamp = dlg.getTimestamp();
			if (rettimestamp != null) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

				String year = df.format(rettimestamp).substring(0, 4);
				String month = df.format(rettimestamp).substring(5, 7);
				if (month.indexOf("0") == 0) {
					month = month.substring(1);
				}
				((JTextField)textcontrols[0]).setText(year);
				((JTextField)textcontrols[1]).setText(month);
			}
		}
	}
	
	/**
	 * Handles the three buttons; key bindings reach onconfirm through QueryActionListener instead.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if(command.equals(ACTION_QUERY)){
			onconfirm(true);
		}
		else if(command.equals(ACTION_CANCEL)){
			onconfirm(false);
		}	
		else if(command.equals(ACTION_CLEAR)){
			onclear();
		}	
	}
	
	/**
	 * Clearing is delegated to each condition line's own clearControl.
	 */
	void onclear(){
		Enumeration<Querycondline> en = querycond.elements();
		while (en.hasMoreElements()) {
			Querycondline condline = en.nextElement();
			condline.clearControl();
		}
	}
	
	/**
	 * Setting ACTION_COMMAND_KEY makes Swing pass the action name as the event's command when a
	 * key binding fires, which is what actionPerformed below compares against.
	 */
	class QueryActionListener extends AbstractAction {
		public QueryActionListener(String actioname){
			super(actioname);
			super.putValue(Action.ACTION_COMMAND_KEY,actioname);
		}

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if(command.equals(ACTION_QUERY)){
				onconfirm(true);
			}
			else if(command.equals(ACTION_CANCEL)){
				onconfirm(false);
			}	
		}
	}

	boolean confirm = false;
	/**
	 * Non-empty fields are copied into their condition lines; a blank field clears its line, so
	 * the required-value check below rejects it.
	 */
	public void onconfirm(boolean confirm){
		// The flag is stored first and set back to false on any failed check, so isConfirm returns
		// true only when every check passes.
		this.confirm  = confirm;
		if(confirm){
			int i = 0;
			for (Enumeration en = querycond.elements(); en.hasMoreElements();) {
				Querycondline condline = (Querycondline) en.nextElement();
				
				if(textcontrols[i] instanceof JTextField){
					JTextField textfield = (JTextField)textcontrols[i];
					String inputvalue = textfield.getText().trim();
					
					if(inputvalue.length()>0){
						condline.setValue(inputvalue);
						if(opcontrols[i] instanceof JComboBox){
							JComboBox cb = (JComboBox)opcontrols[i];
							String opvalue = cb.getSelectedItem().toString();
							condline.setOpvalue(opvalue);
						}					
					} else {
						condline.setValue("");
					}
				}

				i ++;
			}
			// Checks run in condition order and stop at the first failure, leaving the dialog
			// open. A blank value fails. useyear must be exactly four digits, so 24 or 20a4 fail.
			// usemonth must be digits between 1 and 12, so 07 passes as 7 and 13 fails. A rejected
			// year or month is also cleared in its line.
			Querycondline colinfo = null;
			int size = querycond.size();
			for (int t = 0; t < size; t++) {
				colinfo = querycond.elementAt(t);
				if ("".equals(colinfo.getValue()) || colinfo.getValue() == null) {
					JOptionPane.showMessageDialog(this, colinfo.getTitle() + "必须输入！", "提示:",
							JOptionPane.INFORMATION_MESSAGE);
					this.confirm = false;
					return;
				}
				if (colinfo.getColname().equals("useyear")
						&& (colinfo.getValue().length() != 4
								|| !colinfo.getValue().matches("\\d{4}"))) {
					JOptionPane.showMessageDialog(this, "请输入正确格式的"
							+ colinfo.getTitle() + "!", "提示:",
							JOptionPane.INFORMATION_MESSAGE);
					colinfo.setValue("");
					this.confirm = false;
					return;

				}
				if (colinfo.getColname().equals("usemonth")
						&& (!colinfo.getValue().matches("\\d+")
								|| Integer.parseInt(colinfo.getValue()) < 1 || Integer
								.parseInt(colinfo.getValue()) > 12)) {
					JOptionPane.showMessageDialog(this, "请输入正确格式的"
							+ colinfo.getTitle() + "!", "提示:",
							JOptionPane.INFORMATION_MESSAGE);
					colinfo.setValue("");
					this.confirm = false;
					return;

				}

			}
		}
		else{
			// Cancel hides the dialog, but execution still continues below and builds wheres from
			// whatever values the lines hold.
			setVisible(false);
		}
		String year = querycond.getQuerycondline("useyear").getValue();
		String month = querycond.getQuerycondline("usemonth").getValue();
		// On the confirm path both values have passed the digit checks, so the clause contains
		// only digits; for example, month 3 makes the clause end in " and rptmonth=3".
		wheres= " rptyear=" + year + " and rptmonth=" + month;
		
		setVisible(false);
	}
	
	private JButton btnok;
	public boolean isConfirm(){
		return confirm;
	}

	/**
	 * Puts focus in the first text field, the year, when at least one row exists.
	 */
	protected void postPack() {
		if(textcontrols.length>0){
			textcontrols[0].requestFocus();
		}
	}
	
	/**
	 * Built once and cached, so later calls return the same lines with their entered values. The
	 * year line comes first and the month line second, matching the indexes used by the prefill
	 * and the calendar.
	 */
	public Querycond getQuerycond() {
		if(querycond!=null){
			return querycond;
		}
		querycond = new Querycond();
		
		DBColumnDisplayInfo colinfo = new DBColumnDisplayInfo("useyear","number","年");
		querycond.add(new Querycondline(querycond,colinfo));
		
		colinfo = new DBColumnDisplayInfo("usemonth","number","月");
		querycond.add(new Querycondline(querycond,colinfo));
		return querycond;
	}
}
