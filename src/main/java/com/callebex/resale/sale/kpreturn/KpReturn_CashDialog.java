/*
 * Collects how a sales-return refund is split across payment methods and checks that the split
 * matches the amount due. Payment methods are fetched from the server into the static input model,
 * one row each plus a trailing blank row. Each amount typed in the money column is merged per
 * method into the static list model by addMoneyList, after which calcMoney recomputes the total
 * and every row's remainmoney, and displayMoney shows due against refunded. onOk requires an exact
 * match and enforces the "13"/"14" method rules, then hands the list and card models to mde.
 * Because all three models are static, every dialog instance shares their rows until onCancel or
 * the window-closing path clears them.
 */
package com.callebex.resale.sale.kpreturn;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.CFormatTextFieldListener;
import com.callebex.np.gui.control.CFormlayout;
import com.callebex.np.gui.control.CNumberTextField;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.Cash_ShowSlot_dlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Category;

/**
 * 收款窗.负责与用户的交互
 */
public class KpReturn_CashDialog extends CDialog {
	/**
	 * Used only by getGatherType, to log a failed payment-method query.
	 */
	Category logger = Category.getInstance(KpReturn_CashDialog.class);

	/**
	 * Action names bound in setHotkey; F1 to F8 are matched in KeyAction by building "F" + i, so
	 * these strings must keep that form.
	 */
	static final String KEY_F1 = "F1";

	static final String KEY_F2 = "F2";

	static final String KEY_F3 = "F3";

	static final String KEY_F4 = "F4";

	static final String KEY_F5 = "F5";

	static final String KEY_F6 = "F6";

	static final String KEY_F7 = "F7";

	static final String KEY_F8 = "F8";

	static final String KEY_F9 = "F9";

	static final String KEY_ESC = "ESC";

	static final String KEY_ENTER = "ENTER";

	/**
	 * Bound to the down and up arrows of the input table, handled by nextRow and priorRow, which
	 * wrap around and skip the trailing blank row.
	 */
	static final String NEXTROW = "NEXTROW";

	static final String PRIORROW = "PRIORROW";

	private InputTable inputtable;

	private ListTable listtable;

	/**
	 * Amount due for the refund; the initial 98.00 survives only when mde is null, since the
	 * constructor otherwise replaces it with calcSum.
	 */
	private BigDecimal decSummoney = new BigDecimal("98.00");

	/**
	 * Total of every list-model money value, recomputed by calcMoney and compared with decSummoney
	 * in onOk.
	 */
	private BigDecimal decReceive = new BigDecimal("0.00");

	private BigTextfield textShouldmoney;

	private BigTextfield textReceive;

	/**
	 * Supplies the detail lines, original sale id, original payment type and eBao state, and
	 * receives the results through setCashlistmodel and setCashSlotmodel.
	 */
	private KpReturn_mde mde = null;

	// 储值卡退货显示的储值卡信息
	static DBTableModel slotinfo = null;

	/**
	 * Bound window-wide to showSlotinfo, which lists the stored-value card rows collected so far.
	 */
	static final String KEY_F12 = "F12";
	//小数位
	private int scale = -1;

	/**
	 * 构造收款窗口,close时缺省操作为销毁
	 * 
	 * @param owner
	 *            owner
	 * @throws HeadlessException
	 *             HeadlessException
	 */
	public KpReturn_CashDialog(Frame owner, KpReturn_mde mde, int scale) throws HeadlessException {
		// Modal, so the caller blocks in setVisible until onOk or onCancel disposes the dialog.
		super(owner, "零售收款", true);
		this.mde = mde;
		this.scale = scale;
		// calcSum reads mde's detail model, so it is skipped when there is no mde.
		if (mde != null)
			decSummoney = calcSum();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Must run before displayMoney, because the two read-only amount fields it writes are
		// created inside initPanel.
		initPanel();
		// listmodel is static, so rows left by an earlier dialog that ended with OK are counted
		// here as already refunded.
		calcMoney();
		displayMoney();

		setPreferredSize(new Dimension(750, 550));

		// 设置居中位置
		Dimension size = getPreferredSize();
		// Centring: on a 1920x1080 screen, x = (1920 - 750) >> 1 = 585 and y = (1080 - 550) >> 1 =
		// 265; the shift by one halves the leftover space.
		Dimension scrsize = getToolkit().getScreenSize();
		int x = (int) (scrsize.getWidth() - size.getWidth());
		x >>= 1;
		int y = (int) (scrsize.getHeight() - size.getHeight());
		y >>= 1;
		setLocation(x, y);

		// Drops card rows from a previous return so that only cards looked up in this dialog are
		// handed to mde.
		if (slotinfo != null)
			slotinfo.clearAll();

		// Closing the window discards the whole entry: bok becomes false and all three shared
		// models are emptied.
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent event) {
				bok = false;
				listmodel.clearAll();
				inputmodel.clearAll();
				slotinfo.clearAll();
			}
		});

	}

	/**
	 * Opens the money cell of row 0 so the cashier can type at once; row 0 always exists, because
	 * createCenterpanel appends a blank row even when no methods load.
	 */
	public void setVisible(boolean b) {
		inputtable.requestFocus();
		inputtable.addRowSelectionInterval(0, 0);
		inputtable.editCellAt(0, 3);
		if (b && slotinfo != null)
			slotinfo.clearAll();
		super.setVisible(b);
	}

	/**
	 * North half holds the amounts, the entry and result tables and the buttons; south half holds
	 * the detail lines, with the divider at 300 pixels. Hotkeys go on the content pane so they
	 * reach the whole window.
	 */
	void initPanel() {
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());

		JPanel northjp = createNorthJPanel();
		JPanel sourthjp = createSourthJPanel();

		JSplitPane splitpane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, northjp, sourthjp);
		splitpane.setDividerLocation(300);
		cp.add(splitpane, BorderLayout.CENTER);
		setHotkey((JComponent) cp);

	}

	private JPanel createSourthJPanel() {
		JPanel jp = new JPanel();
		BoxLayout boxlayout = new BoxLayout(jp, BoxLayout.X_AXIS);
		jp.setLayout(boxlayout);

		JPanel westjp = createMainWestPanel();
		jp.add(westjp);

		JPanel eastjp = createEastPanel();
		jp.add(eastjp);
		return jp;
	}

	private JPanel createMainWestPanel() {
		JPanel jp = new JPanel();
		CFormlayout cformlayout = new CFormlayout(1, 1);
		jp.setLayout(cformlayout);

		JLabel maininfolabel = new JLabel("主单信息：");
		jp.add(maininfolabel);
		return jp;
	}

	private JPanel createNorthJPanel() {
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());

		JPanel toppanel = createToppanel();
		jp.add(toppanel, BorderLayout.NORTH);
		JPanel eastpanel = createCenterpanel();
		jp.add(eastpanel, BorderLayout.CENTER);

		JPanel bottompanel = createBottompanel();
		jp.add(bottompanel, BorderLayout.SOUTH);

		return jp;
	}

	/**
	 * Shows mde's own detail model read-only for reference; nothing here writes to it.
	 */
	private JPanel createEastPanel() {

		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());

		CTable table = new CTable(mde.getDetailModel().getDBtableModel());
		JScrollPane scrollp = new JScrollPane(table);
		jp.add(scrollp, BorderLayout.CENTER);
		return jp;
	}

	/**
	 * The buttons go through ButtonActionHandle to the same onOk and onCancel as F9 and ESC.
	 */
	private JPanel createBottompanel() {
		JPanel jp = new JPanel();
		jp.setLayout(new FlowLayout());
		JButton btnok = new JButton("完成收款(F9)");
		jp.add(btnok);
		btnok.setActionCommand("ok");
		btnok.addActionListener(new ButtonActionHandle());
		JButton btncancel = new JButton("取消(ESC)");
		jp.add(btncancel);
		btncancel.setActionCommand("cancel");
		btncancel.addActionListener(new ButtonActionHandle());

		return jp;
	}

	class ButtonActionHandle implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			if (cmd.equals("ok"))
				onOk();
			else if (cmd.equals("cancel"))
				onCancel();
		}

	}

	/**
	 * Display always uses two decimals, whatever the scale passed to the constructor.
	 */
	String formatDecimal(BigDecimal dec) {
		return DecimalHelper.format(dec.toPlainString(), 2);
	}

	void displayMoney() {
		textShouldmoney.setText(formatDecimal(decSummoney));
		textReceive.setText(formatDecimal(decReceive));
	}

	/**
	 * For row r, sum is the running total of rows 0..r and backmoney adds the remainmoney values
	 * already set for earlier rows this pass; remainmoney = sum - due - backmoney, floored at 0.
	 * With 100 due and rows 60, 50 and 5: row 0 gives 0; row 1 gives 110 - 100 - 0 = 10; row 2
	 * gives 115 - 100 - 10 = 5. Each row thus shows how much of it lies beyond the amount due, and
	 * decReceive ends at 115.
	 */
	void calcMoney() {
		BigDecimal sum = new BigDecimal(0);
		for (int r = 0; r < listmodel.getRowCount(); r++) {
			String strm = listmodel.getItemValue(r, "money");
			String backmoney = "";
			for (int i = 0; i < r; i++)
				backmoney = DecimalHelper.add(backmoney, listmodel.getItemValue(i, "remainmoney"), scale);
			BigDecimal m = new BigDecimal(strm);
			sum = sum.add(m);
			BigDecimal remainmoney = sum.subtract(decSummoney).subtract(DecimalHelper.toDec(backmoney));
			remainmoney.setScale(2, BigDecimal.ROUND_HALF_UP);
			if(remainmoney.compareTo(new BigDecimal("0"))<0){
				remainmoney = new BigDecimal("0");
			}
			listmodel.setItemValue(r, "remainmoney", remainmoney.toPlainString());
		}
		decReceive = sum;
	}

	/**
	 * Two big read-only fields: amount due and amount refunded so far, both filled only by
	 * displayMoney.
	 */
	private JPanel createToppanel() {
		JPanel jp = new JPanel();
		CFormlayout layout = new CFormlayout(12, 12);
		jp.setLayout(layout);

		// 退款额度:0.00
		BigLabel lb = new BigLabel("应退");
		jp.add(lb);
		textShouldmoney = new BigTextfield(10);
		jp.add(textShouldmoney);
		lb = new BigLabel("已退");
		jp.add(lb);
		textReceive = new BigTextfield(10);
		jp.add(textReceive);

		return jp;
	}

	class BigLabel extends JLabel {
		public BigLabel(String text) {
			super(text);
			Font font = new Font("宋体", Font.BOLD, 20);
			setFont(font);
		}
	}

	/**
	 * Not editable, so the cashier cannot change totals; only displayMoney sets their text.
	 */
	class BigTextfield extends JTextField {
		public BigTextfield(int columns) {
			super(columns);
			Font font = new Font("宋体", Font.BOLD, 20);
			setFont(font);
			setEditable(false);
			setHorizontalAlignment(JTextField.RIGHT);
			setBackground(Color.WHITE);
		}
	}

	private JPanel createCenterpanel() {
		JPanel jp = new JPanel();
		BoxLayout boxlayout = new BoxLayout(jp, BoxLayout.X_AXIS);
		jp.setLayout(boxlayout);

		inputtable = new InputTable();
		// Removes the table's default bindings for these keys. Enter, arrows and ESC are rebound
		// to KeyAction just below, while F2 and F6 are left unbound here, so the window-level
		// bindings from setHotkey handle them.
		InputMap tableinputmap = inputtable.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0, false));
		tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0, false));
		tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false));
		tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false));
		tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false));
		tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));

		// Enter reopens the money editor on the selected row instead of moving the selection down.
		tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), KEY_ENTER);
		inputtable.getActionMap().put(KEY_ENTER, new KeyAction(KEY_ENTER));

		tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false), PRIORROW);
		inputtable.getActionMap().put(PRIORROW, new KeyAction(PRIORROW));
		tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false), NEXTROW);
		inputtable.getActionMap().put(NEXTROW, new KeyAction(NEXTROW));
		tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), KEY_ESC);
		inputtable.getActionMap().put(KEY_ESC, new KeyAction(KEY_ESC));

		JScrollPane sp = new JScrollPane(inputtable);
		sp.setPreferredSize(new Dimension(200, 400));
		jp.add(sp);

		// 收款方式: the rows are set by index from 0, so the shared input model starts empty (a
		// refund by eBao alone never shows the dialog, and OK leaves its rows)
		inputmodel.clearAll();
		// Returns null when the query fails, in which case the loop adds nothing and only the
		// blank row follows.
		DBTableModel gatherTypeModel = getGatherType();

		for (int row = 0; gatherTypeModel != null && row < gatherTypeModel.getRowCount(); row++) {
			// Gather type "99" is never offered as a refund method.
			if (!gatherTypeModel.getItemValue(row, "ddlid").equals("99")) {
				// Records the row whose typeid equals the eBao gather type; isCellEditable locks
				// that row, and doEBao posts the eBao charge into it.
				inputmodel.appendRow();
				int irow = inputmodel.getRowCount() - 1;
				inputmodel.setItemValue(irow, "typeid", gatherTypeModel.getItemValue(row, "ddlid"));
				inputmodel.setItemValue(irow, "type", gatherTypeModel.getItemValue(row, "ddlname"));
				if (mde.isEBaoSales() && mde.getEBao().getEBaoPlacePoint().getGather_type().equals(gatherTypeModel.getItemValue(row, "ddlid")))
					mde.getEBao().setInputRow(irow);
			}
		}
		// Trailing blank row; row navigation, the F-key loop and the editor advance all treat the
		// row before it (count - 2) as the last real row.
		inputmodel.appendRow();

		listtable = new ListTable();

		tableinputmap = listtable.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// F2 and Enter map to "none" so the list table neither starts editing nor moves its
		// selection on these keys.
		tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0, false), "none");
		tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "none");

		sp = new JScrollPane(listtable);
		sp.setPreferredSize(new Dimension(300, 400));
		jp.add(sp);

		return jp;
	}

	/**
	 * Entry table over the static input model; column 3 is the money column, and its editor
	 * reports each committed value through NumberChangeListener.
	 */
	class InputTable extends CTable {
		public InputTable() {
			super(inputmodel);
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // 水平方向显示滚动条
			TableColumnModel cm = getColumnModel();
			TableColumn c2 = cm.getColumn(3);

			CNumberTextField textNumber = new CNumberTextField(2);
			textNumber.setChangelistener(new NumberChangeListener());
			NumberEditor numberEditor = new NumberEditor(textNumber);
			c2.setCellEditor(numberEditor);
		}

		/**
		 * Only the money column can be edited. In an eBao sale the eBao row, and every row whose
		 * typeid differs from the eBao gather type, are also locked, so the eBao amount can enter
		 * only through doEBao.
		 */
		public boolean isCellEditable(int row, int column) {
			if ( //
					(column != 3) || (KpReturn_CashDialog.this.mde.isEBaoSales() && row == KpReturn_CashDialog.this.mde.getEBao().getInputRow())
							|| (KpReturn_CashDialog.this.mde.isEBaoSales() && !(inputmodel.getItemValue(row, "typeid")
									.equals(KpReturn_CashDialog.this.mde.getEBao().getEBaoPlacePoint().getGather_type()))))
				return false;
			else
				return true;
		}
	}

	/**
	 * Result table; its rows change only through addMoneyList and calcMoney, never by direct
	 * editing.
	 */
	class ListTable extends CTable {
		public ListTable() {
			super(listmodel);
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // 水平方向显示滚动条
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	/**
	 * Merges an entered amount into the list row of the same typeid, adding a row when there is
	 * none. The check uses the total before this entry: at or below the due amount, only the
	 * method's new balance must stay at or above 0; above it, a positive amount may go only onto
	 * an existing method, and a negative one needs an existing method and must not take it below
	 * 0. With 100 due and cash 60, card 50 is accepted (total 110), a further new method is
	 * refused, and card -10 leaves card at 40.
	 */
	private void addMoneyList(int inputmodelrow, String money) {
		String tmp_money = "0";
		// 找到对应的类型。如果类型已存在，则将输入的金额加到现有金额上，否则加一条
		// 首先计算当前总和
		String type = inputmodel.getItemValue(inputmodelrow, "type");
		String typeid = inputmodel.getItemValue(inputmodelrow, "typeid");
		int tmprow = 0;
		boolean hasflag = false;
		for (int row = 0; row < listmodel.getRowCount(); row++) {
			String listtypeid = listmodel.getItemValue(row, "typeid");
			if (typeid.equals(listtypeid)) {
				tmprow = row;
				hasflag = true;
			}
			String currmoney = listmodel.getItemValue(row, "money");
			tmp_money = DecimalHelper.add(tmp_money, currmoney, 2);
		}
		// 已录入总额超过应退金额时，只允许在已有收款方式上冲减
		BigDecimal tmpmoney = DecimalHelper.toDec(tmp_money);
		if (tmpmoney.compareTo(decSummoney) > 0) {
			// 录入正数时，不允许新增收款方式
			if (DecimalHelper.toDec(money).compareTo(DecimalHelper.toDec("0")) > 0) {
				if (!hasflag) {
					errorMessage("错误", "不可再录入收款金额!");
					return;
				}
			} else { // 否则,则同意操作,但最多不能小于0;如果退款方式不存在也不可以
				if (!hasflag) {
					errorMessage("错误", "录入负数时,不允许录入不存在的收款方式!");
					return;
				}
				String currentmoney = "";
				if (listmodel.getRowCount() == 0)
					currentmoney = "0";
				else
					currentmoney = listmodel.getItemValue(tmprow, "money");
				String checkmoney = DecimalHelper.add(currentmoney, money, 2);
				if (DecimalHelper.toDec(checkmoney).compareTo(DecimalHelper.toDec("0")) < 0) {
					errorMessage("错误", "录入后，金额将变为负数，不允许!");
					return;
				}
			}
		} else {
			String currentmoney = "";
			if (!hasflag)
				currentmoney = "0";
			else
				currentmoney = listmodel.getItemValue(tmprow, "money");
			String checkmoney = DecimalHelper.add(currentmoney, money, 2);
			if (DecimalHelper.toDec(checkmoney).compareTo(DecimalHelper.toDec("0")) < 0) {
				errorMessage("错误", "录入后，金额将变为负数，不允许!");
				return;
			}
		}

		// For the stored-value card method, the card lookup must succeed before anything is
		// posted; a negative result leaves the list unchanged.
		if (typeid.equals(mde.getGathertypeid4Svcard())) {
			if (slotcard(inputmodelrow, money) < 0) {
				return;
			}
		}

		int newrow = 0;
		// New rows get lineno equal to the row count after appending, so numbering starts at 1.
		if (!hasflag) {
			listmodel.appendRow();
			newrow = listmodel.getRowCount() - 1;
			listmodel.setItemValue(newrow, "lineno", String.valueOf(listmodel.getRowCount()));
		} else {
			newrow = tmprow;
			String oldmoney = listmodel.getItemValue(newrow, "money");
			money = DecimalHelper.add(money, oldmoney, 2);
		}
		// 金额位数不够的都补零
		if (money.indexOf('.') != -1) {
			if (money.substring(money.indexOf('.') + 1).length() == 1)
				money = money + "0";
		} else {
			money = money + ".00";
		}

		listmodel.setItemValue(newrow, "type", type);
		listmodel.setItemValue(newrow, "typeid", typeid);
		listmodel.setItemValue(newrow, "money", money);
		listmodel.setItemValue(newrow, "remainmoney", "");

		// A method whose balance returns to zero is removed, e.g. card 50 followed by card -50.
		if (money == null || money.equals("") || DecimalHelper.toDec(money).compareTo(DecimalHelper.toDec("0")) == 0) {
			listmodel.removeRow(newrow);
		}
		listtable.tableChanged(new TableModelEvent(listmodel));
	}

	/**
	 * Snapshot of the row just committed; the deferred clear must not read editingrow, because
	 * editCellAt on the next row has already overwritten it.
	 */
	private int clearrow = -1;

	/**
	 * Turns each committed money value into a posting: it ignores a value equal to the cell's
	 * stored value, posts it, recomputes and redisplays, then moves the editor down. With four
	 * methods plus the blank row (5 rows), committing on row 3 gives newrow 4 > 3, so editing
	 * wraps to row 0.
	 */
	class NumberChangeListener implements CFormatTextFieldListener {

		public void onchanged(CFormatTextField comp, String value, String oldvalue) {
			oldvalue = inputmodel.getItemValue(editingrow, "money");
			System.out.println("value=" + value + "," + oldvalue);
			if (value.equals(oldvalue))
				return;
			clearrow = editingrow;
			addMoneyList(editingrow, value);
			calcMoney();
			displayMoney();

			int newrow = editingrow + 1;
			if (newrow > inputmodel.getRowCount() - 2)
				newrow = 0;
			inputtable.setRowSelectionInterval(newrow, newrow);
			Rectangle rect = inputtable.getCellRect(newrow, 0, true);
			inputtable.scrollRectToVisible(rect);
			inputtable.editCellAt(newrow, 3);

			// Blanks the committed cell later on the event queue, once the current edit event has
			// finished, so the entry column acts as a one-shot input rather than a running
			// balance.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					inputmodel.setItemValue(clearrow, "money", "");
					inputtable.tableChanged(new TableModelEvent(inputmodel, clearrow));
				}
			});
		}

		/**
		 * No lookup behaviour: these hooks are no-ops or return false.
		 */
		public boolean isHov(String editorname) {
			return false;
		}

		public void invokeHov(String editorname, String newvalue, String oldvalue) {
		}

		public boolean confirmHov(String editorname, String newvalue, String oldvalue) {
			return false;
		}

		public void cancelHov(String editorname, String newvalue, String oldvalue) {
		}

	}

	/**
	 * Set by NumberEditor each time it hands out an editor, and read by NumberChangeListener to
	 * know which method was typed.
	 */
	private int editingrow = -1;

	/**
	 * A single click starts editing, and the existing text is selected so typing replaces it.
	 */
	class NumberEditor extends DefaultCellEditor {
		public NumberEditor(JTextField textField) {
			super(textField);
			setClickCountToStart(1);
		}

		public NumberEditor(JCheckBox checkBox) {
			super(checkBox);
			setClickCountToStart(1);
		}

		public NumberEditor(JComboBox comboBox) {
			super(comboBox);
			setClickCountToStart(1);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			Component editor = super.getTableCellEditorComponent(table, value, isSelected, row, column);
			if (editor instanceof CNumberTextField) {
				CNumberTextField numbereditor = (CNumberTextField) editor;
				numbereditor.selectAll();
			}
			editingrow = row;
			return editor;
		}

	}

	/**
	 * WHEN_IN_FOCUSED_WINDOW makes these keys work whichever component has focus: F1 to F8 jump to
	 * method rows, F9 confirms, ESC cancels and F12 shows card info.
	 */
	void setHotkey(JComponent cp) {
		InputMap inputmap = cp.getInputMap(JTable.WHEN_IN_FOCUSED_WINDOW);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false), KEY_F1);
		cp.getActionMap().put(KEY_F1, new KeyAction(KEY_F1));
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0, false), KEY_F2);
		cp.getActionMap().put(KEY_F2, new KeyAction(KEY_F2));
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false), KEY_F3);
		cp.getActionMap().put(KEY_F3, new KeyAction(KEY_F3));
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0, false), KEY_F4);
		cp.getActionMap().put(KEY_F4, new KeyAction(KEY_F4));
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false), KEY_F5);
		cp.getActionMap().put(KEY_F5, new KeyAction(KEY_F5));
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0, false), KEY_F6);
		cp.getActionMap().put(KEY_F6, new KeyAction(KEY_F6));
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0, false), KEY_F7);
		cp.getActionMap().put(KEY_F7, new KeyAction(KEY_F7));
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false), KEY_F8);
		cp.getActionMap().put(KEY_F8, new KeyAction(KEY_F8));
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0, false), KEY_F9);
		cp.getActionMap().put(KEY_F9, new KeyAction(KEY_F9));
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), KEY_ESC);
		cp.getActionMap().put(KEY_ESC, new KeyAction(KEY_ESC));
		//查看刷卡信息 F12
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0, false), KEY_F12);
		cp.getActionMap().put(KEY_F12, new KeyAction(KEY_F12));
	}

	/**
	 * Stores the name under "ActionCommandKey" so that Swing's key dispatch passes it as the
	 * event's action command, which actionPerformed matches on.
	 */
	class KeyAction extends AbstractAction {
		public KeyAction(String name) {
			super(name);
			putValue("ActionCommandKey", name);
		}

		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			// Fi opens row i - 1 only when i < 9 and i is below the row count, so the blank row is
			// never a target; with three methods (4 rows), F1 to F3 jump and F4 does nothing.
			for (int i = 1; i < inputmodel.getRowCount(); i++) {
				if (i < 9) {
					if (cmd.equals("F" + i)) {
						inputtable.requestFocus();
						inputtable.setRowSelectionInterval(i - 1, i - 1);
						Rectangle rect = inputtable.getCellRect(i - 1, 0, true);
						inputtable.scrollRectToVisible(rect);
						inputtable.editCellAt(i - 1, 3);
					}
				}
			}
			if (cmd.equals(KEY_ENTER)) {
				int row = inputtable.getSelectedRow();
				inputtable.editCellAt(row, 3);
				inputtable.addRowSelectionInterval(row, row);
				System.out.println("输入了回车");
			}
			else if (cmd.equals(NEXTROW))
				nextRow();
			else if (cmd.equals(PRIORROW))
				priorRow();
			else if (cmd.equals(KEY_F9)) {
				onOk();
			}
			else if (cmd.equals(KEY_ESC)) {
				onCancel();
			}
			else if (cmd.equals(KEY_F12)) {
				showSlotinfo();
			}
		}

		/**
		 * Does nothing without a selection; moving up from row 0 wraps to the last real row, count
		 * - 2.
		 */
		private void priorRow() {
			int row = inputtable.getSelectedRow();
			if (row < 0)
				return;
			row--;
			if (row < 0)
				row = inputtable.getRowCount() - 2;
			inputtable.setRowSelectionInterval(row, row);
			Rectangle rect = inputtable.getCellRect(row, 0, true);
			inputtable.scrollRectToVisible(rect);
			inputtable.requestFocus();
			inputtable.editCellAt(row, 3);
		}

		/**
		 * Moving down from the last real row reaches count - 1, the blank row, and wraps to 0
		 * instead.
		 */
		private void nextRow() {
			int row = inputtable.getSelectedRow();
			if (row < 0)
				return;
			row++;
			if (row >= inputtable.getRowCount() - 1)
				row = 0;
			inputtable.setRowSelectionInterval(row, row);
			Rectangle rect = inputtable.getCellRect(row, 0, true);
			inputtable.scrollRectToVisible(rect);
			inputtable.requestFocus();
			inputtable.editCellAt(row, 3);
		}
	}

	/**
	 * True only after onOk passes every check; callers read it through isOk once the modal dialog
	 * returns.
	 */
	private boolean bok = false;

	/**
	 * One instance for the whole JVM, built in the static block below and shared by every dialog;
	 * columns lineno, typeid, type, money, remainmoney.
	 */
	static DBTableModel listmodel;

	// 录入的收款方式
	static DBTableModel inputmodel = null;
	static {
		// The hard-coded column 3 used by InputTable and by the editCellAt calls depends on this
		// column order.
		Vector<DBColumnDisplayInfo> inputtablecols = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo info = null;
		info = new DBColumnDisplayInfo("typeid", "number", "收款ID");
		info.setHide(true);
		inputtablecols.add(info);
		info = new DBColumnDisplayInfo("hotkey", "varchar", "热键");
		inputtablecols.add(info);
		info = new DBColumnDisplayInfo("type", "varchar", "收款方式");
		inputtablecols.add(info);
		info = new DBColumnDisplayInfo("money", "number", "金额");
		info.setNumberscale(2);
		inputtablecols.add(info);

		inputmodel = new DBTableModel(inputtablecols);

	}
	
	
	static {
		// One row per stored-value card lookup; slotcard fills total, money, slotcardno, typeid
		// and type after binding the server's data.
		Vector<DBColumnDisplayInfo> slot = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo info1 = null;
		info1 = new DBColumnDisplayInfo("typeid", "number", "收款ID");
		info1.setHide(true);
		slot.add(info1);
		info1 = new DBColumnDisplayInfo("type", "varchar", "收款方式");
		slot.add(info1);
		info1 = new DBColumnDisplayInfo("money", "number", "刷卡金额");
		info1.setNumberscale(2);
		slot.add(info1);
		info1 = new DBColumnDisplayInfo("cardno", "varchar", "卡号");
		slot.add(info1);
		info1 = new DBColumnDisplayInfo("username", "varchar", "姓名");
		slot.add(info1);
		info1 = new DBColumnDisplayInfo("total", "number", "余额");
		info1.setNumberscale(2);
		slot.add(info1);
		info1 = new DBColumnDisplayInfo("cardtypeid", "number", "卡类型");
		info1.setHide(true);
		slot.add(info1);
		info1 = new DBColumnDisplayInfo("slotcardno", "varchar", "slotcardno");
		info1.setHide(true);
		slot.add(info1);

		slotinfo = new DBTableModel(slot);

	}
	
	static {
		listmodel = null;
		Vector<DBColumnDisplayInfo> listtablecols = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo info = null;

		info = new DBColumnDisplayInfo("lineno", "number", "行号");
		listtablecols.add(info);
		info = new DBColumnDisplayInfo("typeid", "varchar", "收款方式ID");
		info.setHide(true);
		listtablecols.add(info);
		info = new DBColumnDisplayInfo("type", "varchar", "收款方式");
		listtablecols.add(info);
		info = new DBColumnDisplayInfo("money", "number", "金额");
		info.setNumberscale(2);
		listtablecols.add(info);
		info = new DBColumnDisplayInfo("remainmoney", "number", "剩余金额");
		info.setNumberscale(2);
		listtablecols.add(info);

		listmodel = new DBTableModel(listtablecols);
	}

	public boolean isOk() {
		return bok;
	}

	/**
	 * The refunded total must equal the due amount exactly; with 100.00 due, 99.99 and 100.01 are
	 * both refused. compareTo ignores scale, so 100.0 matches 100.00.
	 */
	void onOk() {
		if (decSummoney.compareTo(decReceive) < 0) {
			errorMessage("退款错误", "退款未成完，退款额大于应退金额");
			return;
		}
		if (decSummoney.compareTo(decReceive) > 0) {
			errorMessage("退款错误", "退款未成完，退款额小于应退金额");
			return;
		}
		// Original payment type "14" requires every list row to be "14", "13" likewise, and any
		// other type forbids both. A violation empties the list and recomputes, so all amounts
		// must be entered again; the input model is left as is.
		String listtypeid = mde.getYdtypeid();
		//微信支付，必须微信退款
		if("14".equals(listtypeid)){
			for (int i = 0; i < listmodel.getRowCount(); i++) {
				if(!"14".equals(listmodel.getItemValue(i, "typeid"))){
					errorMessage("退款错误", "微信支付必须微信退款");
				listmodel.clearAll();
				calcMoney();
				displayMoney();
				return;
		}
			}
		}
		//支付宝，必须支付宝退款
		if("13".equals(listtypeid)){
			for (int i = 0; i < listmodel.getRowCount(); i++) {
				if(!"13".equals(listmodel.getItemValue(i, "typeid"))){
					errorMessage("退款错误", "支付宝支付必须使用支付宝退款");
				    listmodel.clearAll();
				calcMoney();
				displayMoney();
				return;
		}
			}
		}
		//非支付宝或微信支付不能使用支付宝或微信退款
		if(!("13".equals(listtypeid))&&!("14".equals(listtypeid))){
			for (int i = 0; i < listmodel.getRowCount(); i++) {
				if("14".equals(listmodel.getItemValue(i, "typeid"))||"13".equals(listmodel.getItemValue(i, "typeid"))){
					errorMessage("退款错误", "非支付宝或微信支付不能使用支付宝或微信退款");
				listmodel.clearAll();
				calcMoney();
				displayMoney();
				return;
		}
			}
		}
		// Hands over the shared static models without clearing them, so the next dialog starts
		// with these rows.
		bok = true;
		mde.setCashlistmodel(listmodel);
		mde.setCashSlotmodel(slotinfo);
		dispose();

	}

	/**
	 * Empties all three shared models so the next return starts fresh.
	 */
	void onCancel() {
		bok = false; 
		listmodel.clearAll();
		inputmodel.clearAll();
		slotinfo.clearAll();
		dispose();
	}

	protected void errorMessage(String title, String msg) {
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Standalone launch with no owner, no mde and scale 2.
	 */
	public static void main(String[] argv) {
		KpReturn_CashDialog dlg = new KpReturn_CashDialog(null, null, 2);
		dlg.pack();
		dlg.setVisible(true);
	}

	/**
	 * The reply's first command is a status string; on "+OK" the second carries the method table,
	 * otherwise the second holds the error text, which is thrown, printed and logged. Returns null
	 * on any failure.
	 */
	private DBTableModel getGatherType() {
		DBTableModel gathertypemodel = null;
		try {
			ClientRequest req = new ClientRequest("retailshop.kpReturn.查询收款方式");
			ServerResponse resp = SendHelper.sendRequest(req);
			StringCommand sc0 = (StringCommand) resp.commandAt(0);
			if (!sc0.getString().startsWith("+OK")) {
				StringCommand sc1 = (StringCommand) resp.commandAt(1);
				throw new Exception(sc1.getString());
			}
			DataCommand dc = (DataCommand) resp.commandAt(1);
			gathertypemodel = dc.getDbmodel();
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("错误",e);
		}

		return gathertypemodel;
	}

	private BigDecimal calcSum() {
		String sum = "0";
		for (int i = 0; i < mde.getDetailModel().getRowCount(); i++) {
			sum = DecimalHelper.add(sum, mde.getDetailModel().getItemValue(i, "realmoney"), 2);
		}
		return DecimalHelper.toDec(sum).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Returns the slotinfo row written for this card, or -1 after showing a message. "-1" from
	 * queryCardno means no card number was found and its message has already been shown.
	 */
	private int slotcard(int row, String money) {
		
		String slotcardno = null;
		
		slotcardno = queryCardno();
		
		if("-1".equals(slotcardno)){
			return -1;
		}
		
		// Request layout is operation name, then the cardno parameter, then the sub-operation
		// string.
		ParamCommand cmd = new ParamCommand();
		cmd.addParam("cardno", slotcardno);
		StringCommand strcmd = new StringCommand("Retail_svcard_info_op.储值卡后台处理");
		ClientRequest req = new ClientRequest();
		req.addCommand(strcmd);
		req.addCommand(cmd);
		req.addCommand((new StringCommand("退货查询")));
		int r = -1;
		try {
			ServerResponse resp = SendHelper.sendRequest(req);
			StringCommand reCmd = (StringCommand) resp.commandAt(0);
			if (reCmd.getString().startsWith("+OK")) {
				DataCommand dc = (DataCommand) resp.commandAt(1);
				DBTableModel m = dc.getDbmodel();

				// 余额为虚拟金额与实际金额之和
				String actualmoney = m.getItemValue(0, "actualmoney");
				String Virtualmoney = m.getItemValue(0, "Virtualmoney");
				String total = DecimalHelper.add(Virtualmoney, actualmoney, 2);

				// The written row is taken as the last row of slotinfo once the returned model is
				// bound.
				slotinfo.bindMemds(m);
				r = slotinfo.getRowCount() - 1;
				slotinfo.setItemValue(r, "total", total);
				slotinfo.setItemValue(r, "money", money);
				slotinfo.setItemValue(r, "slotcardno", slotcardno);
				slotinfo.setItemValue(r, "typeid", inputmodel.getItemValue(row, "typeid"));
				slotinfo.setItemValue(r, "type", inputmodel.getItemValue(row, "type"));

			} else {
				infoMessage("刷卡提示", ((StringCommand) resp.commandAt(0)).getString());
				r = -1;
			}

		} catch (Exception e) {
			infoMessage("提示", e.getMessage());
			r = -1;
		}
		return r;
	}

	/**
	 * Every close request goes through onCancel before the default handling, so shared models are
	 * emptied however the window is closed.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			onCancel();
		}
		super.processWindowEvent(e);
	}

	/**
	 * Finds the card number paid with on the original sale, or returns "-1" after a message. rsaid
	 * must be non-empty and parse as a BigDecimal; it is written back with toPlainString (" 1024 "
	 * becomes "1024") before going into the SQL text. A failed parse or query leaves model null,
	 * which leads to the not-found message.
	 */
	private String queryCardno() {
		// 原零售单缺少rsaid或者未查到储值卡收款记录时，提示不能退储值卡
		String rsaid = mde.getOldrsaid();
		RemotesqlHelper sqlh = new RemotesqlHelper();
		DBTableModel model = null;
		if (rsaid != null && !"".equals(rsaid)) {
			String rsaidvalue = null;
			try {
				rsaidvalue = new BigDecimal(rsaid.trim()).toPlainString();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (rsaidvalue != null) {
				String sql = "select d.cardno from gresa_sa_lst a,gresa_sa_lst_svcard b,retail_svcard_info_deal c,retail_svcard_info d where"
						+ " a.rsalstid = b.rsalstid and b.infodealid = c.infodealid and c.svcardid = d.svcardid and a.rsaid =" + rsaidvalue;

				try {
					model = sqlh.doSelect(sql, 0, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (model != null && model.getRowCount() > 0) {
				String slotcardno = model.getItemValue(0, "cardno");
				return slotcardno;
			} else {
				infoMessage("提示", "未获取到原零售单储值卡收款信息，请确认原零售单是否用了储值卡收款方式！");
				return "-1";
			}
		} else {
			infoMessage("提示", "未找到原零售单ID，请确认是否为勾兑原单，如果非勾兑原单，不能退回储值卡！");
			return "-1";
		}

	}

	/**
	 * Opens the card-info dialog over the shared slotinfo, owned by mde's parent frame.
	 */
	void showSlotinfo() {
		
		Cash_ShowSlot_dlg dlg = new Cash_ShowSlot_dlg(mde.getParentFrame(), "刷卡信息", slotinfo);
		dlg.pack();
		dlg.setVisible(true);

	}
	/**
	 * Posts the eBao charge into the locked eBao row, recomputes, and hands both models to mde,
	 * without onOk's checks and without closing the dialog.
	 */
	void doEBao()
	{
		addMoneyList(mde.getEBao().getInputRow(), mde.getEBao().getOrgEBaoCharge());
		calcMoney();
		displayMoney();
		mde.setCashlistmodel(listmodel);
		mde.setCashSlotmodel(slotinfo);	
	}

}
