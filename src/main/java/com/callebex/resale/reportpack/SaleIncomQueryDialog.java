/*
 * Collects a start and end year and month for the monthly reports and turns them into a SQL range
 * clause. getQuerycond builds four condition lines in a fixed order, and initControl lays out one
 * row per line with a label, an operator combo and a text field. The caller then packs the dialog,
 * shows it, and reads isConfirm and wheres once setVisible returns. Confirming by button, F8 or
 * Enter copies the fields into the lines and checks them; on success it stores the clause and
 * hides the dialog, while Cancel or Esc hides it with confirm false. Calendar icons on the year
 * rows fill a year and its month from a picked date.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CCalendar;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CFormlayout;
import com.callebex.np.gui.control.CFormlineBreak;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;
import com.callebex.np.image.IconFactory;
import com.callebex.pubsrv.hov.pub_goods_hov.Pub_goods_hov;

import java.awt.Component;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class SaleIncomQueryDialog extends CDialog {

	/**
	 * The same string is the button's action command and the key in the input and action maps, and
	 * both actionPerformed and QueryActionListener compare against it.
	 */
	final String ACTION_QUERY = "确定";

	public final static String ACTION_CANCEL = "取消";

	final String ACTION_CLEAR = "清除";


	//对应生成的WHERE语句
	public String wheres = null;

	/**
	 * Both arrays are indexed in the order of the condition lines, which onconfirm and the
	 * calendar handler rely on.
	 */
	JComponent opcontrols[] = null;//组件数组下拉框
	JComponent textcontrols[] = null;//组件数组

	public SaleIncomQueryDialog(Frame owner, String title)
			throws HeadlessException {
		super(owner, title, true);

		Container c = getContentPane();
		// F8 and Esc are bound at window scope only when the content pane is a JPanel.
		if (c instanceof JPanel) {
			JPanel panel = (JPanel) c;
			KeyStroke vkf8 = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false); 
			panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(vkf8,
					ACTION_QUERY);
			panel.getActionMap().put(ACTION_QUERY,
					new QueryActionListener(ACTION_QUERY));
 
			KeyStroke vkesc = KeyStroke
					.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
			panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(vkesc,
					ACTION_CANCEL);
			panel.getActionMap().put(ACTION_CANCEL,
					new QueryActionListener(ACTION_CANCEL));
		}
		// Closing hides the dialog rather than disposing it, so the frame can show the same
		// instance again.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	}

	Querycond querycond = null;

	/**
	 * Expects the set returned by getQuerycond, since validation and the range step look lines up
	 * by the column names it creates.
	 */
	public void initControl(Querycond querycond) {
		//获取传递过来的条件查询的字符串对象
		//根据查询条件初始化对话框
		this.querycond = querycond;
		Container cp = this.getContentPane();
		BoxLayout boxLayout = new BoxLayout(cp, BoxLayout.Y_AXIS);
		cp.setLayout(boxLayout);

		JPanel querypanel = buildQuerypanel(querycond);
		JScrollPane scrollpane = new JScrollPane(querypanel);

		cp.add(new JLabel(" "));
		cp.add(scrollpane);

		 
		JPanel bottompane = buildBottompane();
		cp.add(bottompane);

		localScreenCenter();
	}

	private JButton btnok;

	protected JPanel buildBottompane() {
		JPanel panel = new JPanel();
		btnok = new JButton("查询(F8)");
		btnok.setActionCommand(ACTION_QUERY);
		// 加快捷键的处理
		KeyStroke keyenter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
		// Enter is bound at window scope through the OK button, so it confirms like F8.
		btnok.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyenter,
				ACTION_QUERY);
		btnok.getActionMap().put(ACTION_QUERY,
				new QueryActionListener(ACTION_QUERY));
		// A click goes through this dialog's actionPerformed while the key bindings go through
		// QueryActionListener; both end in onconfirm.
		btnok.addActionListener(this);

		JButton btnclear = new JButton("清除C");
		btnclear.setMnemonic('c');
		btnclear.setActionCommand(ACTION_CLEAR);
		btnclear.addActionListener(this);

		JButton btncancel = new JButton("取消(ESC)");
		btncancel.setActionCommand(ACTION_CANCEL);
		// 加快捷键的处理
		KeyStroke keyesc = KeyStroke
				.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		btncancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyesc,
				ACTION_CANCEL);
		btncancel.getActionMap().put(ACTION_CANCEL,
				new QueryActionListener(ACTION_CANCEL));
		btncancel.addActionListener(this);

		panel.add(btnok);
		panel.add(btnclear);
		panel.add(btncancel);

		return panel;
	}

	JLabel lbb1= null;
	JLabel lbb3= null;
	JLabel lbb = null;
	
	protected JPanel buildQuerypanel(Querycond querycond) {
		// Sized to the condition count so that row i of the panel uses slot i.
		opcontrols = new JComponent[querycond.size()];
		textcontrols = new JComponent[querycond.size()];
		JPanel querypanel = new JPanel();
		CFormlayout formlayout = new CFormlayout(3, 5);//布局类
		querypanel.setLayout(formlayout);
		
		int i = 0;
		for (Enumeration en = querycond.elements(); en.hasMoreElements();) {
			//添加字段的显示名字
			Querycondline condline = (Querycondline) en.nextElement();
			String title = condline.getTitle();
			String op = condline.getOp();
			// The line's operator string is split on commas into combo choices, so "=,>,<" gives
			// three entries.
			String ops[] = op.split(",");
			JLabel lb = new JLabel(title);
			lb.setPreferredSize(new Dimension(80, 27));
			querypanel.add(lb);
			//添加比较条件的选择框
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
			
			// 对售货日期那个框多加了一个日历出
			switch (i) {
			case 0:
				lbb1 = new JLabel(IconFactory.iccalendar16);
				lbb1.setPreferredSize(new Dimension(20, 27));
				jp.add(lbb1);
				lbb1.addMouseListener(this);
				break;
			case 2:
				lbb3 = new JLabel(IconFactory.iccalendar16);
				lbb3.setPreferredSize(new Dimension(20, 27));
				jp.add(lbb3);
				lbb3.addMouseListener(this);
				break;
			case 4:
				 	lbb = new JLabel(IconFactory.iccalendar16);
				 	lbb.setPreferredSize(new Dimension(20, 27)); 
				 	jp.add(lbb); 
				 	lbb.addMouseListener(this);
				 break;
				default:
					break;
			}
			querypanel.add(jp);
			
			formlayout.addLayoutComponent(jp, new CFormlineBreak());
			i++;
		}
		// Prefills both ranges with the current year and month; the month's leading zero is
		// dropped, so "03" becomes "3" while "10" is kept because its zero is at index 1.
		Date systime = new Date(); //获取系统时间
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
		String time = formate.format(systime);
		String yearnum = time.substring(0,4);
		String monthnum = time.substring(5,7);
	
		if (monthnum.indexOf("0") == 0) {
			monthnum = monthnum.substring(1);
		}

		((JTextField) textcontrols[0]).setText(yearnum);
		((JTextField) textcontrols[2]).setText(yearnum);
		((JTextField) textcontrols[1]).setText(monthnum);
		((JTextField) textcontrols[3]).setText(monthnum);
		return querypanel;
	}
	
	private Pub_goods_hov hov_goods = null;
	
	//实现JLabel的事件监听器的接口
	public void mousePressed(MouseEvent e) {
		
		if(e.getSource()==lbb){
			hov_goods = new Pub_goods_hov();
			int i=0;
			for (Enumeration en = querycond.elements(); en.hasMoreElements();) {
				Querycondline condline = (Querycondline) en.nextElement();
				if (e.getSource() == lbb) {
					if (i==4) {
						showHovDialog_counter(condline);
					}

				} 
			i++;
			}
			return;
		}
		// The calendar dialog is opened for the year icons; with no date picked the timestamp is
		// null and nothing changes.
		CCalendar dlg = new CCalendar(null,"选日期");
		 
		 dlg.pack();
		 dlg.setVisible(true); 
		 Timestamp rettimestamp = dlg.getTimestamp();
		 if ( rettimestamp != null ) {   
			 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			 
				// Formatting as yyyy-MM-dd lets fixed offsets cut out the year (0 to 4) and the
				// two-digit month (5 to 7).
				String year = df.format(rettimestamp).substring(0, 4);
				String month = df.format(rettimestamp).substring(5,7);
				
				if (month.indexOf("0") == 0) {
					month = month.substring(1);
				}
				int i = 0;
			for (Enumeration en = querycond.elements(); en.hasMoreElements();) {
				
				Querycondline condline = (Querycondline) en.nextElement();
				if (e.getSource() == lbb1) {
					if (i == 0) {
						condline.setValue(year);
						JTextField textfield = (JTextField) textcontrols[i];
						textfield.setText(condline.getValue());
					}
					if (i == 1) {
						condline.setValue(month);
						JTextField textfield = (JTextField) textcontrols[i];
						textfield.setText(condline.getValue());
					}
				} else if (e.getSource() == lbb3) {
					if (i == 2) {
						condline.setValue(year);
						JTextField textfield = (JTextField) textcontrols[i];
						textfield.setText(condline.getValue());
					}
					if (i == 3) {
						condline.setValue(month);
						JTextField textfield = (JTextField) textcontrols[i];
						textfield.setText(condline.getValue());
					}				
				}i++;
			}
		 } 
	} 
	 
	 public void showHovDialog_counter(Querycondline condline) {
			 Component p = null;
				// Climbs the parent chain to the first JFrame, which becomes the owner of the
				// goods lookup dialog.
				for (p = lbb.getParent(); p instanceof JFrame == false; p = p
						.getParent()) {
					;
				}
				 DBTableModel resultdb = hov_goods.showDialog((JFrame) p,
						 hov_goods.getDesc());
			 		if (resultdb != null) {
			 			confirmHov_counter(resultdb,condline);
			 		}             
	 }
	 
		private boolean confirmHov_counter(DBTableModel resultdb,Querycondline condline) {
			 int i = 0;
			 if (resultdb != null) {
				 // Takes the first column of the first result row.
				 condline.setValue(resultdb.getItemValue(0, 0) );
				 
			 for (Enumeration en = querycond.elements(); en.hasMoreElements();) {
				 
				 Querycondline condlinet = (Querycondline) en.nextElement();
				// Column names are compared by reference, and the text field of the first matching
				// row shows the value.
				if (condlinet.getColname() == condline.getColname()) {
					JTextField textfield = (JTextField) textcontrols[i];
					textfield.setText(condline.getValue());
					return true;
				}
				i++;
			 }
			 return true;
		 } else {
			 return false;
		 }
	 }
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(ACTION_QUERY)) {
			onconfirm(true);
		} else if (command.equals(ACTION_CANCEL)) {
			onconfirm(false);
		} else if (command.equals(ACTION_CLEAR)) {
			onclear();
		}

	}

	void onclear() {
		// Clearing is left to each line's clearControl.
		for (Enumeration<Querycondline> en = querycond.elements(); en
				.hasMoreElements();) {
			Querycondline condline = en.nextElement();
			condline.clearControl();
		}
	}

	class QueryActionListener extends AbstractAction {
		public QueryActionListener(String actioname) {
			super(actioname);
			// Setting ACTION_COMMAND_KEY makes Swing pass the name as the event's action command
			// when a key binding fires, which the check below needs.
			super.putValue(ACTION_COMMAND_KEY, actioname);
		}

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if (command.equals(ACTION_QUERY)) {
				onconfirm(true);
			}  else if (command.equals(ACTION_CANCEL)) {
				onconfirm(false);
			}
		}
	}

	/**
	 * Reset on every onconfirm call; it stays true only when all checks pass and the clause is
	 * built.
	 */
	boolean confirm = false;//默认值 false

	/**
	 * confirm true copies the fields into the condition lines (a blank one clears its line) and
	 * validates them; false only hides the dialog.
	 */
	public void onconfirm(boolean confirm) {
		this.confirm = confirm;
		if (confirm) {
			// 检查条件
			int i = 0;
			for (Enumeration en = querycond.elements(); en.hasMoreElements();) {
				Querycondline condline = (Querycondline) en.nextElement();
				// A blank field clears its line's value and leaves its operator unchanged; only a
				// filled field records the selected operator.
				if (textcontrols[i] instanceof JTextField) {
					JTextField textfield = (JTextField) textcontrols[i];
					String inputvalue = textfield.getText().trim();
					if (inputvalue.length() > 0) {
						condline.setValue(inputvalue);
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
			
			
			Querycondline colinfo = null;
			int size = querycond.size();
//			判断输入框中是否输入数值：是否符合日期规则
			for (int t = 0; t < size; t++) {
				colinfo = querycond.elementAt(t);
				if (("".equals(colinfo.getValue())) || (colinfo.getValue() == null)) {//有一个文本框中为空
					JOptionPane.showMessageDialog(this,colinfo.getTitle()+"必须输入！" ,
							"提示:",JOptionPane.INFORMATION_MESSAGE);
					this.confirm = false;
					return;
				}else if ((colinfo.getColname().equals("useyear") || colinfo.getColname().equals("useyear_1")) && !colinfo.getValue().matches("\\d{4}")) {
					JOptionPane.showMessageDialog(this,"请输入正确格式的" + colinfo.getTitle()+ "!" ,
							"提示:",JOptionPane.INFORMATION_MESSAGE);
					colinfo.setValue("");
					this.confirm = false;
					return ;
				}else if ((colinfo.getColname().equals("usemonth") || colinfo.getColname().equals("usemonth_1"))
						&& (!colinfo.getValue().matches("\\d{1,2}") || Integer.parseInt(colinfo.getValue()) < 1 || Integer.parseInt(colinfo.getValue()) > 12) ) {
					JOptionPane.showMessageDialog(this, "请输入正确格式的" + colinfo.getTitle()+ "!" ,
							"提示:",JOptionPane.INFORMATION_MESSAGE);
					
					colinfo.setValue("");
					this.confirm = false;
					return ;
				}
			}
		} else {
			setVisible(false);
			return;
		}
		//起止年缺一时用另一个补齐
		 String year = querycond.getQuerycondline("useyear").getValue();
		 String year_1 = querycond.getQuerycondline("useyear_1").getValue();
		 
		if (year_1==null||"".equals(year_1)) year_1 = year;
		if (year==null||"".equals(year)) year = year_1;

		// 判断起始年月小于等于结束年月
		String month = querycond.getQuerycondline("usemonth").getValue();
		String month_1 = querycond.getQuerycondline("usemonth_1").getValue();
		//起止月缺一时用另一个补齐
		if (month_1==null||"".equals(month_1)) month_1 = month;
		if (month==null||"".equals(month)) month = month_1;

		// Start must not come after end: an earlier year passes, and an equal year needs the start
		// month to be at most the end month.
		if (Integer.parseInt(year) < Integer.parseInt(year_1)
				|| Integer.parseInt(year) == Integer.parseInt(year_1)
				&& Integer.parseInt(month) <= Integer.parseInt(month_1)) {	//起始年月 <= 结束年月
			System.out.println(year+"  "+year_1+"  "+month+"  "+month_1);
			// Months are counted as year*12+month so that one BETWEEN spans year ends; year 1
			// month 12 gives 24 and year 2 month 1 gives 25, so the two stay adjacent.
			String where =  " (rptyear*12+rptmonth) between "+(Integer.parseInt(year)*12+Integer.parseInt(month))+" and "+(Integer.parseInt(year_1)*12+Integer.parseInt(month_1));
					
			//日期条件确定后，获取当前用户的分部号
			Userruninfo userinfo = ClientUserManager.getCurrentUser();
			String placepointid = userinfo.getPlacepointid();
			// The same clause without the ordering also goes into SaleIncomeMonthReport_frame's
			// static wheres.
			SaleIncomeMonthReport_frame.wheres = where +" and placepointid="+placepointid;
			// Ends in "order by rptmonth", so nothing can be appended after it; the frame only
			// prepends to it.
			wheres = where +" and placepointid="+placepointid + " order by rptmonth";


			// Hiding ends the dialog with confirm true.
			setVisible(false);
		}
		else{
			// The dialog stays open after this error, unconfirmed.
			JOptionPane.showMessageDialog(this,"起始年月必须小于等于结束年月~!" ,
					"提示:",JOptionPane.INFORMATION_MESSAGE);
			this.confirm = false;
		}

	}

	/**
	 * False after Cancel, Esc, a failed check or a reversed range.
	 */
	public boolean isConfirm() {
		return confirm;
	}

	protected void postPack() {
		// Puts focus on the first field when there is one.
		if (textcontrols.length > 0)
			textcontrols[0].requestFocus();
	}

	/**
	 * Built once and then returned as is. The four lines, in this order, match the indexes that
	 * buildQuerypanel, mousePressed and onconfirm use, and their column names are the keys
	 * onconfirm looks up.
	 */
	public Querycond getQuerycond() {
		if (querycond != null)
			return querycond;

		
		//初始化查询条件类对象,增加查询条件框值
		querycond = new Querycond();
		
		DBColumnDisplayInfo colinfo = new DBColumnDisplayInfo("useyear",
				"number", "起始年");
		querycond.add(new Querycondline(querycond, colinfo));
		
		colinfo = new DBColumnDisplayInfo("usemonth",
				"number", "起始月");
		querycond.add(new Querycondline(querycond, colinfo));
		
		colinfo = new DBColumnDisplayInfo("useyear_1",
				"number", "结束年");
		querycond.add(new Querycondline(querycond, colinfo));
		
		colinfo = new DBColumnDisplayInfo("usemonth_1",
				"number", "结束月");
		querycond.add(new Querycondline(querycond, colinfo));

		return querycond;
	}
}
