/*
 * Modal condition dialog whose condition set from getQuerycond holds one line: the logical date
 * (逻辑日, column saledate). initControl builds a label, an operator combo box and a text field for
 * each line, prefills the first field with today's yyyy-MM-dd date, and adds a calendar icon that
 * can set it. On confirm, the text is copied into the condition lines and every line must be
 * non-empty. wheres then becomes a useday equality on that date, and the dialog hides so the
 * caller can read isConfirm and wheres. initControl must run before the dialog is shown, because
 * querycond and the control arrays are set there.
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
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class DaySingleGoodsSale_dialog extends CDialog {

	
	/**
	 * These names serve both as button action commands and as input-map keys, and both listeners
	 * dispatch on these strings.
	 */
	final String ACTION_QUERY = "确定";
	final public static String ACTION_CANCEL = "取消";
	final String ACTION_CLEAR = "清除";
	
	/**
	 * Set only by a confirmed onconfirm that passes the empty check; otherwise it keeps its
	 * previous value.
	 */
	public String wheres =null;

	// 操作符选择控件
	JComponent[] opcontrols = null;

	// 输入框控件
	JComponent[] textcontrols = null;
	private JButton btnok;
	

	public DaySingleGoodsSale_dialog(Frame owner, String title)
			throws HeadlessException {
		// Modal, so a caller's setVisible(true) blocks until onconfirm hides the dialog.
		super(owner, title, true);
		Container c = getContentPane();
		// F8 and Escape are bound for the whole window, but only when the content pane is a
		// JPanel.
		if (c instanceof javax.swing.JPanel) {
			javax.swing.JPanel panel = (javax.swing.JPanel) c;
			KeyStroke vkf8 = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false);
			panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(vkf8,
					ACTION_QUERY);
			panel.getActionMap().put(
					ACTION_QUERY,
					new QueryActionListener(ACTION_QUERY));
			KeyStroke vkesc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,
					false);
			panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(vkesc,
					ACTION_CANCEL);
			panel.getActionMap().put(
					ACTION_CANCEL,
					new QueryActionListener(ACTION_CANCEL));
		}
		// Closing through the window frame only hides the dialog and leaves confirm as it was.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

	}

	/**
	 * Set by initControl; getQuerycond creates it if it is still null.
	 */
	Querycond querycond = null;

	//主界面布局
	public void initControl(Querycond querycond) {

		this.querycond = querycond;

		Container cp = this.getContentPane();
		BoxLayout boxLayout = new BoxLayout(cp, BoxLayout.Y_AXIS);
		cp.setLayout(boxLayout);

		JPanel querypanel = buildQuerypanel(querycond); // 查询条件面板
		JScrollPane scrollpane = new JScrollPane(querypanel);

		cp.add(new JLabel(" "));
		cp.add(scrollpane);

		JPanel bottompane = this.buildBottompane();
		cp.add(bottompane);

		localScreenCenter();

	}

	//确定按钮等布局
	protected JPanel buildBottompane() {
		JPanel panel = new JPanel();
		
		
		btnok = new JButton("查询(F8)");
		btnok.setActionCommand(ACTION_QUERY);
		// Enter pressed anywhere in the window fires the query action through this button's maps.
		KeyStroke keyenter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
		btnok.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyenter,ACTION_QUERY);
		btnok.getActionMap().put(ACTION_QUERY,new QueryActionListener(ACTION_QUERY));
		btnok.addActionListener(this);
		
		
		JButton btnclear = new JButton("清除C");
		btnclear.setMnemonic('c');
		btnclear.setActionCommand(ACTION_CLEAR);
		btnclear.addActionListener(this);
		

		JButton btncancel = new JButton("取消(ESC)");
		btncancel.setActionCommand(ACTION_CANCEL);
		KeyStroke keyesc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		btncancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyesc,ACTION_CANCEL);
		btncancel.getActionMap().put(ACTION_CANCEL,new QueryActionListener(ACTION_CANCEL));
		btncancel.addActionListener(this);

		panel.add(btnok);
		panel.add(btnclear);
		panel.add(btncancel);

		return panel;

	}

	
	/**
	 * Calendar icon beside the first field; mousePressed compares the event source against it.
	 */
	JLabel lbb1 = null; // 日历图标标签
	JLabel lbb3 = null; 
	JLabel lbb = null;
	//搜索条件的布局
	protected JPanel buildQuerypanel(Querycond querycond) {

		// Both arrays follow querycond's enumeration order, and onconfirm walks them in step with
		// that same order.
		opcontrols = new JComponent[querycond.size()];
		textcontrols = new JComponent[querycond.size()];

		JPanel querypanel = new JPanel();
		CFormlayout formlayout = new CFormlayout(3, 5);
		querypanel.setLayout(formlayout);

		int i = 0;
		for (Enumeration en = querycond.elements(); en.hasMoreElements(); ) {
			Querycondline condline = (Querycondline) en.nextElement();
			String title = condline.getTitle();
			String op = condline.getOp();
			// The operator string is comma-separated; for example, "=" from getQuerycond gives a
			// one-item combo box.
			String[] ops = op.split(",");

			// 列名标签
			JLabel lb = new JLabel(title);
			lb.setPreferredSize(new Dimension(80, 27));
			querypanel.add(lb);

			JComboBox cb = new JComboBox(ops);
			addEnterkeyTraver(cb);
			Dimension preferredSize = cb.getPreferredSize();
			preferredSize.setSize(54, 27);
			cb.setPreferredSize(preferredSize);
			querypanel.add(cb);
			opcontrols[i] = cb;

			JComponent text = new JTextField();
			text.setEnabled(true);
			addEnterkeyTraver(text);
			preferredSize = text.getPreferredSize();
			preferredSize.setSize(100, 27);
			text.setPreferredSize(preferredSize);
			textcontrols[i] = text;

		
			JPanel jp = new JPanel();
			BoxLayout box = new BoxLayout(jp, BoxLayout.X_AXIS);
			jp.setLayout(box);
			jp.add(text);

			// Only the first line gets the calendar icon.
			switch (i) {

			case 0:
				lbb1 = new JLabel(IconFactory.iccalendar16);
				lbb1.setPreferredSize(new Dimension(20, 27));
				jp.add(lbb1);
				// The dialog itself is the mouse listener, so a press on the icon reaches
				// mousePressed.
				lbb1.addMouseListener(this);
				break;

			}
			querypanel.add(jp);
			formlayout.addLayoutComponent(jp, new CFormlineBreak());

			i++;

		}
		SimpleDateFormat formate = null;
		Date systime = new Date();
		formate = new SimpleDateFormat("yyyy-MM-dd");
		// Prefilling textcontrols[0] requires at least one condition line.
		String time = formate.format(systime);
		((JTextField)textcontrols[0]).setText(time);
		return querypanel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Opens a modal calendar. A null timestamp means no date was chosen, and the field stays
		// unchanged.
		CCalendar dlg = new CCalendar(null, "选日期");
		dlg.pack();
		dlg.setVisible(true); // 模态
		Timestamp rettimestamp = dlg.getTimestamp();
		if (rettimestamp == null)
			return;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String time = df.format(rettimestamp);
		
		
		int i = 0;
		for (Enumeration en = querycond.elements(); en.hasMoreElements();) {
			Querycondline condline = (Querycondline) en.nextElement();
			// The chosen date is written into both the condition line and the first text field,
			// only when the press came from lbb1.
			if (e.getSource() == lbb1 && i == 0) {
				condline.setValue(time);
				JTextField textfield = (JTextField) this.textcontrols[i];
				textfield.setText(condline.getValue());
			}
			
		}
		return;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// 确定 confirms, 取消 cancels, and 清除 clears the lines' controls.
		String command = e.getActionCommand();
		
		if (command.equals(ACTION_QUERY)) {
			onconfirm(true);
		} else if (command.equals(ACTION_CANCEL)){
			onconfirm(false );
		} else if (command.equals(ACTION_CLEAR)){
			onclear();
			
		}
		
	}
	//清屏功能
	void onclear() {
		
		// Calls clearControl on each condition line in enumeration order.
		Querycondline condline;
	     Enumeration<Querycondline> en=querycond.elements();
	     while (en.hasMoreElements()) {
	    	  condline =en.nextElement();
	    	  condline.clearControl();
	    	  
	    	  
	    	  }		
	    		 		  		
	    		 }
	    		
		
	/**
	 * Action behind the F8, Enter and Escape key bindings. It stores its name under
	 * ACTION_COMMAND_KEY so the event's command matches and dispatches to onconfirm.
	 */
	class QueryActionListener extends AbstractAction {

		public QueryActionListener(String actioname) {
			super(actioname);
			super.putValue(ACTION_COMMAND_KEY, actioname);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if (command.equals(ACTION_QUERY)) {
				onconfirm(true);
			} else if (command.equals(ACTION_CANCEL)) {
				onconfirm(false);
			}
		}
	}

	/**
	 * Result of the last onconfirm; reset to false when a required line is empty.
	 */
	boolean confirm = false;

	/**
	 * Given true, copies each non-blank field and its selected operator into the matching line. It
	 * then rejects the confirm if any line value is empty, null or 0000-00-00. Given false, it
	 * only hides the dialog.
	 */
	public void onconfirm(boolean confirm) {

		this.confirm = confirm;

		if (confirm) {
			int i = 0;
			for (Enumeration en = querycond.elements(); en.hasMoreElements();) {
				Querycondline condline = (Querycondline) en.nextElement();
				if (textcontrols[i] instanceof JTextField) {

					JTextField textfield = (JTextField) this.textcontrols[i];
					// A blank field clears the line's value, so the check below rejects it.
					String inputvalue = textfield.getText().trim();
					if (inputvalue.length() > 0) {
						condline.setValue(inputvalue);

						if (opcontrols[i] instanceof JComboBox) {
							JComboBox cb = (JComboBox) this.opcontrols[i];
							String opvalue = cb.getSelectedItem()
									.toString();
							condline.setOpvalue(opvalue);
						}

					} else {
						condline.setValue("");
					}
				}

				i++;
			}
			
			
			String begindate = "";
			String enddate = "";
			
			
			Querycondline colinfo = null;
			int size = querycond.size();
			for(int t=0;t<size;t++) {
			 colinfo = querycond.elementAt(t);
			// For example, a blank date field leaves the value "". The message then names 逻辑日, and
			// the return skips the hide below, keeping the dialog open.
			if ("0000-00-00".equals(colinfo.getValue())||"".equals(colinfo.getValue())||colinfo.getValue()==null) {
				
				JOptionPane.showMessageDialog(this, colinfo.getTitle() + "必须输入！", "提示:",
					JOptionPane.INFORMATION_MESSAGE);
	             this.confirm = false;
				return;
			}
			
			
			}
			// Reads the field text directly rather than the trimmed line value.
			begindate = ((JTextField) textcontrols[0]).getText();
			
			// Quotes are doubled before the text goes into the literal; for example, text O'X
			// gives useday =  to_date('O''X','yyyy-mm-dd').
			wheres ="useday =  to_date('"+begindate.replace("'", "''")+"','yyyy-mm-dd')" ;

		} else {
			this.setVisible(false);
		}

		// Hiding releases the caller that is blocked in setVisible(true).
		this.setVisible(false);
	}

	public boolean isConfirm() {
		return confirm;
	}

	/**
	 * Focuses the first text field if the dialog has any condition lines.
	 */
	protected void postPack() {
		if (textcontrols.length > 0) {
			textcontrols[0].requestFocus();
		}
	}

	/**
	 * Builds the condition set once: a single = condition on saledate, typed date and titled 逻辑日.
	 * Later calls return the same instance.
	 */
	public Querycond getQuerycond() {

		if (querycond != null)
			return querycond;

		querycond = new Querycond();

		DBColumnDisplayInfo colinfo = new DBColumnDisplayInfo("saledate",
				"date", "逻辑日");
		Querycondline tmp = new Querycondline(querycond, colinfo);
		tmp.setOp("=");
		querycond.add(tmp);
		

		return querycond;
	}

	

}
