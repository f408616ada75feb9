/*
 * Collects a start and end date for a sales-rate query, checks them and turns them into the SQL
 * range fragment held in the public field wheres. The caller gets the conditions from
 * getQuerycond, passes them to initControl, packs and shows the dialog, then reads isConfirm and
 * wheres once setVisible returns. Each Querycondline becomes one row made of a label, an operator
 * combo and a text field; the combos and fields are kept in two parallel arrays indexed by row.
 * F8, Enter and the query button lead to onconfirm(true), while Esc and the cancel button lead to
 * onconfirm(false).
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
import com.callebex.resale.tools.Tools;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * @function:动销率查询窗口
 */
public class DynamicSaleQueryDialog extends CDialog {
	final String ACTION_QUERY = "确定";
	public final static String ACTION_CANCEL = "取消";
	final String ACTION_CLEAR = "清除";
	/**
	 * Assigned only when onconfirm(true) passes both checks. A rejected or cancelled attempt
	 * leaves the previous value in place, which is null before the first success.
	 */
	public String wheres = null; // 输出的where子句
	/**
	 * Both arrays are sized in buildQuerypanel. Index i in either array matches the i-th element
	 * returned by querycond.elements().
	 */
	JComponent[] opcontrols = null; // 比较符号控件
	JComponent[] textcontrols = null; // 默认的文本输入框

	public DynamicSaleQueryDialog(Frame owner, String title)
			throws HeadlessException {
		super(owner, title, true);
		// 添加快捷键
		Container c = getContentPane();
		// The bindings use WHEN_IN_FOCUSED_WINDOW, so F8 and Esc work whichever field holds the
		// focus. They are only installed when the content pane is a JPanel.
		if (c instanceof JPanel) {
			JPanel panel = (JPanel) c;
			KeyStroke vkf8 = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false);
			panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(vkf8,
					ACTION_QUERY);
			panel.getActionMap().put(ACTION_QUERY,
					new QueryActionListener(ACTION_QUERY));

			KeyStroke vkesc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,
					false);
			panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(vkesc,
					ACTION_CANCEL);
			panel.getActionMap().put(ACTION_CANCEL,
					new QueryActionListener(ACTION_CANCEL));
		}
		// Closing the window only hides it, so the same instance and its controls can be shown
		// again by the frame that caches it.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	}

	Querycond querycond = null;

	/**
	 * Must run before the dialog is shown. It builds opcontrols and textcontrols, which onconfirm,
	 * mousePressed and postPack index directly, and it keeps querycond for those methods.
	 */
	public void initControl(Querycond querycond) {
		this.querycond = querycond;
		//
		Container cp = getContentPane();// 放置内容的容器
		BoxLayout boxLayout = new BoxLayout(cp, BoxLayout.Y_AXIS);// 竖直排列的box(vbox)
		cp.setLayout(boxLayout);
		//
		JPanel querypanel = buildQuerypanel(querycond);
		JScrollPane scrollpane = new JScrollPane(querypanel);
		// The blank label only adds vertical space above the scrolling form.
		cp.add(new JLabel(" "));
		cp.add(scrollpane);
		//
		JPanel bottompane = buildBottompane();
		cp.add(bottompane);
		//
		localScreenCenter();
	}

	private JButton btnok;

	/**
	 * 底部的确定 取消 按钮栏
	 */
	protected JPanel buildBottompane() {
		JPanel panel = new JPanel();
		this.btnok = new JButton("查询(F8)");
		btnok.setActionCommand(ACTION_QUERY);
		// Enter is bound on the query button with window-wide scope, so pressing Enter in any
		// field runs the query.
		KeyStroke keyenter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0,
				false);// 回车
		btnok.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyenter,
				ACTION_QUERY);
		btnok.getActionMap().put(ACTION_QUERY,
				new QueryActionListener(ACTION_QUERY));
		btnok.addActionListener(this);
		//
		JButton btnclear = new JButton("清除C");
		btnclear.setMnemonic('c');
		btnclear.setActionCommand(ACTION_CLEAR);
		btnclear.addActionListener(this);
		//
		JButton btncancel = new JButton("取消(ESC)");
		btncancel.setActionCommand(ACTION_CANCEL);
		KeyStroke keyesc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);// ESC
		btncancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyesc,
				ACTION_CANCEL);
		btncancel.getActionMap().put(ACTION_CANCEL,
				new QueryActionListener(ACTION_CANCEL));
		btncancel.addActionListener(this);
		//
		panel.add(btnok);
		panel.add(btnclear);
		panel.add(btncancel);
		//
		return panel;
	}

	JLabel lbb1 = null;
	JLabel lbb3 = null;
	JLabel lbb =null;

	/**
	 * @function:初始化显示的控件
	 */
	protected JPanel buildQuerypanel(Querycond querycond) {
		// Sizing both arrays from querycond.size() keeps one slot for each condition row, in
		// enumeration order.
		opcontrols = new JComponent[querycond.size()];
		textcontrols = new JComponent[querycond.size()];
		//
		JPanel querypanel = new JPanel();
		CFormlayout formlayout = new CFormlayout(3, 5);
		querypanel.setLayout(formlayout);
		//
		int i = 0;
		Enumeration en = querycond.elements();
		while (en.hasMoreElements()) {
			Querycondline condline = (Querycondline) en.nextElement();
			//
			String title = condline.getTitle();
			String op = condline.getOp();
			// The operator text is a comma-separated list, and each part becomes one combo item.
			// For example, ">=,<=" gives two choices.
			String[] ops = op.split(",");
			// 添加一个标签
			JLabel lb = new JLabel(title);
			lb.setPreferredSize(new Dimension(80, 27));
			querypanel.add(lb);
			// 添加一个比较符号combo
			JComboBox cb = new JComboBox(ops);
			addEnterkeyTraver(cb);
			Dimension preferredSize = cb.getPreferredSize();
			preferredSize.setSize(54, 27);
			cb.setPreferredSize(preferredSize);
			querypanel.add(cb);
			opcontrols[i] = cb;
			// 添加一个编辑框
			JComponent text = new JTextField();
			text.setEnabled(true);
			addEnterkeyTraver(text);
			preferredSize = text.getPreferredSize();
			preferredSize.setSize(100, 27);
			text.setPreferredSize(preferredSize);
			textcontrols[i] = text;
		// 添加一个小窗口
			 JPanel jp = new JPanel();
			    BoxLayout box = new BoxLayout(jp,BoxLayout.X_AXIS);
			    jp.setLayout(box);
			    jp.add(text);
			    
			    // Only rows 0 and 1 get a calendar icon. The dialog itself listens for mouse
			    // presses, and mousePressed tells the two icons apart by event source.
			    switch (i) {
			    case 0:
			    	 lbb1 = new JLabel(IconFactory.iccalendar16);
					 lbb1.setPreferredSize(new Dimension(20,27));
					 jp.add(lbb1);
					 lbb1.addMouseListener(this);
			    	break;
			    case 1:
			    	 lbb3 = new JLabel(IconFactory.iccalendar16);
					 lbb3.setPreferredSize(new Dimension(20,27));
					 jp.add(lbb3);
					 lbb3.addMouseListener(this);
			       break;
			    default:
			    	break;
			    }
			    querypanel.add(jp);
			// --------------------------
			formlayout.addLayoutComponent(jp, new CFormlineBreak());
			//
			i++;
		}
		//---------重要！！！！！！！（设置默认的日期！）/
		//----1、将日期格式设为默认 即 当前的日期。。。
		Date systime = new Date();
		// Both date fields start at today's date in yyyy-MM-dd form. This needs at least two
		// condition rows, and getQuerycond supplies exactly two.
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
		String time = formate.format(systime);
		((JTextField)textcontrols[0]).setText(time);
		((JTextField)textcontrols[1]).setText(time);
		return querypanel;
	}


	@Override
	/**
	 * 同时监听mouse事件
	 */
	public void mousePressed(MouseEvent e) {
		// A null timestamp from the calendar means no date was picked, so the field keeps its
		// text.
		CCalendar dlg = new CCalendar(null, "选日期");
		dlg.pack();
		dlg.setVisible(true);
		Timestamp rettimestamp = dlg.getTimestamp();
		if (rettimestamp == null) {
			return;
		}
		// 转换为 yyyy-MM-dd
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String time = df.format(rettimestamp);
		//
		JTextField textfield;
		int i = 0;
		// Walks the rows to find the one belonging to the clicked icon: lbb1 maps to row 0 and
		// lbb3 to row 1. It stores the formatted date in the Querycondline first and then shows
		// the stored value in the text field.
		Enumeration en = querycond.elements();
		while (en.hasMoreElements()) {
			Querycondline condline = (Querycondline) en.nextElement();
			//
			if (e.getSource() == lbb1 && i == 0) {
				condline.setValue(time);
				textfield = (JTextField) textcontrols[i];
				textfield.setText(condline.getValue());
			}
			if (e.getSource() == lbb3 && i == 1){
				condline.setValue(time);
				textfield = (JTextField) textcontrols[1];
				textfield.setText(condline.getValue());
			}
			i++;
		}
	}

	

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// The clear command arrives only through the button listener; QueryActionListener handles
		// just query and cancel.
		if (command.equals(ACTION_QUERY)) {
			onconfirm(true);
		} else if (command.equals(ACTION_CANCEL)) {
			onconfirm(false);
		} else if (command.equals(ACTION_CLEAR)) {
			onclear();
		}
	}

	/**
	 * 清除输入框
	 */
	void onclear() {
		// Clearing is handed to each Querycondline's clearControl. The text fields in textcontrols
		// are not touched here.
		Enumeration<Querycondline> en = querycond.elements();
		while (en.hasMoreElements()) {
			Querycondline condline = en.nextElement();
			//
			condline.clearControl();
		}
	}

	/**
	 * 键盘事件监听。 究竟是查询，还是取消？
	 */
	class QueryActionListener extends AbstractAction {
		/**
		 * Setting ACTION_COMMAND_KEY makes a key-binding ActionEvent carry this name as its
		 * command, which actionPerformed then compares.
		 */
		public QueryActionListener(String actioname) {
			super(actioname);
			super.putValue(Action.ACTION_COMMAND_KEY, actioname);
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
	 * 确定按钮按下
	 */
	boolean confirm = false;

	/**
	 * When validation fails, confirm is reset to false and the method returns without hiding the
	 * dialog, so the user can correct the input. A successful query or a cancel hides the dialog,
	 * and that lets the caller's setVisible(true) return.
	 */
	public void onconfirm(boolean confirm) {
		this.confirm = confirm;

		// Only non-empty trimmed text overwrites a line's value and operator. An empty field clears
		// the line's value, so the required-field check below rejects it.
		if (confirm) {
			int i = 0;
			Enumeration en = querycond.elements();
			while (en.hasMoreElements()) {
				Querycondline condline = (Querycondline) en.nextElement();
				// 从控件中更新结果集
				if (textcontrols[i] instanceof JTextField) {
					JTextField textfield = (JTextField) textcontrols[i];
					String inputvalue = textfield.getText().trim();
					if (inputvalue.length() > 0) {
						condline.setValue(inputvalue);
						//
						if (opcontrols[i] instanceof JComboBox) {
							JComboBox cb = (JComboBox) opcontrols[i];
							String opvalue = cb.getSelectedItem().toString();
							condline.setOpvalue(opvalue);
						}
					} else {
						condline.setValue("");
					}
				}
				i++;
			}
			//-------------------------------------------------------------
			//--------------------1、开始日期 和 结束日期 必须 选择---------
			String begindate = "";
			String enddate = "";
			Querycondline colinfo = null;
			int size = querycond.size();
			for(int t = 0; t < size ; t++){
				colinfo = querycond.elementAt(t);
				// Every row is required. A value that is "0000-00-00", empty or null shows a
				// message naming that row's title and keeps the dialog open.
				if("0000-00-00".equals(colinfo.getValue()) ||"".equals(colinfo.getValue()) ||colinfo.getValue()==null) {
					 JOptionPane.showMessageDialog(this,colinfo.getTitle()+"必须输入！","提示:",JOptionPane.INFORMATION_MESSAGE); 
					 this.confirm = false; 
					 return ; 
				}
			}
			//-----------------------------------------------------------------------------
			//--------------------2、开始日期 和 结束日期  中间不能大于10天------------------
			begindate = ((JTextField)textcontrols[0]).getText();
			enddate = ((JTextField)textcontrols[1]).getText();
			//*** 如果两者相差超过 10天！！！
			int durtime = Tools.compareDate(begindate, enddate);
			if(durtime >10){
				 JOptionPane.showMessageDialog(this,"时间段不能超过10天！",  
			                "提示：", JOptionPane.INFORMATION_MESSAGE);  
				 this.confirm = false; 
				 return ; 
			}
			// 单引号转义，防止拼入SQL
			wheres = " between to_date('"+begindate.replace("'", "''")+"','yyyy-mm-dd') and to_date('"+enddate.replace("'", "''")+"','yyyy-mm-dd')";
		} else {
			setVisible(false);
		}
		setVisible(false);
	}

	/**
	 * True only after onconfirm(true) has passed both checks; a cancel or a rejected input leaves
	 * it false.
	 */
	public boolean isConfirm() {
		return this.confirm;
	}
	/**
	 * 添加完毕后
	 */
	protected void postPack() {
		// Needs initControl to have built textcontrols. The length check skips focusing when there
		// are no rows.
		if (textcontrols.length > 0)
			textcontrols[0].requestFocus();
	}

	/**
	 * @function:初始化querycondline
	 * @return
	 */
	public Querycond getQuerycond() {
		// Builds the two date conditions, begindate and endyear, on first call and returns the
		// same object afterwards. initControl then replaces the field with whatever object is
		// passed in.
		if(querycond !=null) {
			return querycond;
		}else {
			querycond = new Querycond();
			DBColumnDisplayInfo colinfo = 
					new DBColumnDisplayInfo("begindate","date","起始日期");
			querycond.add(new Querycondline(querycond,colinfo));
			//
			colinfo = new DBColumnDisplayInfo("endyear","date","结束日期");
			querycond.add(new Querycondline(querycond,colinfo));
			//
			return querycond;
		}
	}
	
}
