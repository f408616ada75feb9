/*
 * Modal dialog that collects a begin date and an end date and, on confirm, turns them into an SQL
 * between-clause stored in wheres. A caller passes a Querycond, usually from getQuerycond, to
 * initControl, shows the dialog, then reads isConfirm and wheres. buildQuerypanel gives each
 * condition a label, an operator combo and a text field, kept in parallel arrays by condition
 * order, and puts calendar icons beside the first two fields, which mousePressed fills. F8, Enter
 * and the query button run onconfirm(true), which hides the dialog once validation passes; Esc and
 * cancel run onconfirm(false).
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
import java.text.ParsePosition;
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

/**
 * 径向销售查询选择框（根据开始和结束日期查询）
 */
public class SaleDisDay_dialog extends CDialog {
    /**
     * The same string is the button's action command and the action-map key, so actionPerformed
     * and QueryActionListener can match on it.
     */
    final String ACTION_QUERY = "确定";
    public static final String ACTION_CANCEL = "取消";
    final String ACTION_CLEAR = "清除";

    /**
     * Null until the first successful confirm; after that it keeps the last built clause, even if
     * a later attempt fails.
     */
    public String wheres = null;

    /**
     * Parallel arrays: entry i belongs to the i-th Querycondline in enumeration order. They exist
     * only after initControl, which onconfirm, mousePressed and postPack need.
     */
    JComponent[] opcontrols = null;
    JComponent[] textcontrols = null;

    private JButton btnok;

    public SaleDisDay_dialog(Frame owner, String title) throws HeadlessException {
        super(owner, title, true);

        Container c = getContentPane();
        // Swing's default content pane is a JPanel, so the bindings are normally installed;
        // otherwise F8 and Esc do nothing at pane level.
        if (c instanceof JPanel) {
            JPanel panel = (JPanel) c;

            // Key code 119 is KeyEvent.VK_F8; WHEN_IN_FOCUSED_WINDOW makes it fire wherever focus
            // is inside the dialog.
            KeyStroke vkf8 = KeyStroke.getKeyStroke(119, 0, false);
            panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(vkf8, ACTION_QUERY);
            panel.getActionMap().put(ACTION_QUERY, new QueryActionListener(ACTION_QUERY));

            KeyStroke vkesc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
            panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(vkesc, ACTION_CANCEL);
            panel.getActionMap().put(ACTION_CANCEL, new QueryActionListener(ACTION_CANCEL));
        }

        // Hiding keeps the instance so the caller can still read confirm and wheres; closing by
        // the window button leaves confirm as it was.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    Querycond querycond = null;

    /**
     * Keeps querycond for mousePressed, onclear and onconfirm, then stacks a spacer label, the
     * scrollable form and the button row top to bottom before centering.
     */
    public void initControl(Querycond querycond) {
        this.querycond = querycond;
        Container cp = getContentPane();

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

    protected JPanel buildBottompane() {
        JPanel panel = new JPanel();

        btnok = new JButton("查询(F8)");
        btnok.setActionCommand(ACTION_QUERY);

        // Key code 10 is KeyEvent.VK_ENTER, so Enter anywhere in the window runs the query through
        // the button's action map.
        KeyStroke keyenter = KeyStroke.getKeyStroke(10, 0, false);
        btnok.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyenter, ACTION_QUERY);
        btnok.getActionMap().put(ACTION_QUERY, new QueryActionListener(ACTION_QUERY));

        btnok.addActionListener(this);

        JButton btnclear = new JButton("清除C");
        btnclear.setMnemonic('c');
        btnclear.setActionCommand(ACTION_CLEAR);
        btnclear.addActionListener(this);

        JButton btncancel = new JButton("取消(ESC)");
        btncancel.setActionCommand(ACTION_CANCEL);

        KeyStroke keyesc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        btncancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyesc, ACTION_CANCEL);
        btncancel.getActionMap().put(ACTION_CANCEL, new QueryActionListener(ACTION_CANCEL));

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
     * Needs at least two conditions: the first two text fields are pre-filled below, and fewer
     * would throw ArrayIndexOutOfBoundsException.
     */
    protected JPanel buildQuerypanel(Querycond querycond) {
        opcontrols = new JComponent[querycond.size()];
        textcontrols = new JComponent[querycond.size()];
        JPanel querypanel = new JPanel();
        CFormlayout formlayout = new CFormlayout(3, 5);

        querypanel.setLayout(formlayout);
        int i = 0;
        Enumeration en = querycond.elements();

        while (en.hasMoreElements()) {
            Querycondline condline = (Querycondline) en.nextElement();

            String title = condline.getTitle();

            String op = condline.getOp();

            // A comma list such as "=,>=" becomes two combo choices; split always yields at least
            // one element, so the combo is never empty.
            String[] ops = op.split(",");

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

            JComponent text;
            text = new JTextField();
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

            //日历图标
            switch (i) {
                // Only rows 0 and 1 get a calendar icon; lbb1 and lbb3 are the sources
                // mousePressed compares against.
                case 0:
                    lbb1 = new JLabel(IconFactory.iccalendar16);
                    lbb1.setPreferredSize(new Dimension(20, 27));
                    jp.add(lbb1);
                    // The dialog itself listens, so a press on either icon calls mousePressed.
                    lbb1.addMouseListener(this);
                    break;
                case 1:
                    lbb3 = new JLabel(IconFactory.iccalendar16);
                    lbb3.setPreferredSize(new Dimension(20, 27));
                    jp.add(lbb3);
                    lbb3.addMouseListener(this);
                    break;
                default:
                    break;
            }

            querypanel.add(jp);
            formlayout.addLayoutComponent(jp, new CFormlineBreak());

            i++;
        }
        //显示当前日期
        Date systime = new Date();
        // Today's date goes only into the first two text fields; the condition values stay
        // untouched until onconfirm copies the text.
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
        String time = formate.format(systime);
        ((JTextField) textcontrols[0]).setText(time);
        ((JTextField) textcontrols[1]).setText(time);
        return querypanel;
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        // The timestamp is read right after setVisible returns, so this depends on the calendar
        // dialog blocking until it is closed; a null result leaves everything unchanged.
        CCalendar dlg = new CCalendar(null, "选日期");
        dlg.pack();
        dlg.setVisible(true);
        Timestamp rettimestamp = dlg.getTimestamp();

        //获取选择时间
        if (rettimestamp != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String time = df.format(rettimestamp);
            int i = 0;
            Enumeration en = querycond.elements();
            while (en.hasMoreElements()) {
                Querycondline condline = (Querycondline) en.nextElement();
                // The loop only counts to the clicked row, index 0 for lbb1 and index 1 for lbb3,
                // and sets both the condition value and the shown text.
                if (e.getSource() == lbb1 && i == 0) {
                    condline.setValue(time);
                    JTextField textfield = (JTextField) textcontrols[i];
                    textfield.setText(condline.getValue());
                }
                if (e.getSource() == lbb3 && i == 1) {
                    condline.setValue(time);
                    JTextField textfield = (JTextField) textcontrols[1];
                    textfield.setText(condline.getValue());
                }
                i++;
            }
            return;
        }
    }

    /**
     * Handles button clicks; Clear is reachable only here, while F8, Enter and Esc come through
     * QueryActionListener.
     */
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

    /**
     * Calls clearControl on every condition; this method does not touch the text fields in
     * textcontrols.
     */
    void onclear() {
        Enumeration<Querycondline> en = querycond.elements();
        while (en.hasMoreElements()) {
            Querycondline condline = en.nextElement();
            condline.clearControl();
        }
    }

    /**
     * Action for key bindings. "ActionCommandKey" is the value of Action.ACTION_COMMAND_KEY, so
     * the fired event carries the action name as its command and actionPerformed can branch on it.
     */
    class QueryActionListener extends AbstractAction {
        public QueryActionListener(String actioname) {
            super(actioname);
            super.putValue("ActionCommandKey", actioname);
        }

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
     * False until a query passes validation; every failed check sets it back to false.
     */
    boolean confirm = false;

    /**
     * Steps: copy non-blank field text and the chosen operator into each condition, require every
     * condition to have a value, parse both dates strictly, check their order with
     * Tools.compareDate, then build wheres and hide. Any failed check shows a message and returns
     * with the dialog still open.
     */
    public void onconfirm(boolean confirm) {
        this.confirm = confirm;

        if (confirm) {
            int i = 0;
            Enumeration en = querycond.elements();
            while (en.hasMoreElements()) {
                Querycondline condline = (Querycondline) en.nextElement();
                if (textcontrols[i] instanceof JTextField) {
                    JTextField textfield = (JTextField) textcontrols[i];
                    String inputvalue = textfield.getText().trim();
                    // Blank text leaves the condition's earlier value and operator as they were,
                    // so the check below still sees a value set before.
                    if (inputvalue.length() > 0) {
                        condline.setValue(inputvalue);
                        if (opcontrols[i] instanceof JComboBox) {
                            JComboBox cb = (JComboBox) opcontrols[i];
                            String opvalue = cb.getSelectedItem().toString();
                            condline.setOpvalue(opvalue);
                        }
                    }
                }

                i++;
            }
            String begindate = "";
            String enddate = "";

            Querycondline colinfo = null;
            int size = querycond.size();

            for (int t = 0; t < size; t++) {
                colinfo = querycond.elementAt(t);
                // Every condition is checked, not only the two dates; null, empty and "0000-00-00"
                // all count as missing.
                if ("0000-00-00".equals(colinfo.getValue()) || "".equals(colinfo.getValue()) || colinfo.getValue() == null) {
                    JOptionPane.showMessageDialog(this, colinfo.getTitle() + "必须输入！", "提示:", JOptionPane.INFORMATION_MESSAGE);
                    this.confirm = false;
                    return;
                }
            }

            // Raw field text, not trimmed, is what Tools.compareDate receives; the normalized
            // forms below are what go into wheres.
            begindate = ((JTextField) textcontrols[0]).getText();
            enddate = ((JTextField) textcontrols[1]).getText();

            String begindatevalue = normalizeDate(begindate);
            String enddatevalue = normalizeDate(enddate);
            if (begindatevalue == null || enddatevalue == null) {
                JOptionPane.showMessageDialog(this, "日期格式应为yyyy-MM-dd！", "提示：", JOptionPane.INFORMATION_MESSAGE);
                this.confirm = false;
                return;
            }

            //判断开始日期比结束日期小
            int durtime = Tools.compareDate(begindate, enddate);

            // A negative result is rejected as begin after end, by the sign convention of
            // Tools.compareDate.
            if (durtime < 0) {
                JOptionPane.showMessageDialog(this, "开始日期要在结束日期前！", "提示：", JOptionPane.INFORMATION_MESSAGE);
                this.confirm = false;
                return;
            }

            // Built only from the normalized strings, which SimpleDateFormat.format produced
            // rather than raw input. The result starts with a space and "between", has no column
            // name, and uses to_date with the mask 'yyyy-mm-dd' matching that format.
            wheres = new StringBuilder(" between to_date(").append("'").append(begindatevalue).append("'").append(",").append("'yyyy-mm-dd'").append(") and to_date(").append("'").append(enddatevalue).append("'").append(",").append("'yyyy-mm-dd'").append(")").toString();
        } else {
            setVisible(false);
        }

        // Hiding ends the modal wait, so the caller's setVisible(true) returns and it can read
        // isConfirm and wheres.
        setVisible(false);
    }

    public boolean isConfirm() {
        return confirm;
    }

    /**
     * Returns the canonical yyyy-MM-dd form or null. Leniency is off, so a month of 13 or a day of
     * 32 fails, and the parse position must reach the end, so trailing characters fail; a
     * one-digit month or day parses and comes back zero-padded.
     */
    private static String normalizeDate(String text) {
        if (text == null) return null;
        String value = text.trim();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        df.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = df.parse(value, pos);
        if (date == null || pos.getIndex() != value.length()) return null;
        return df.format(date);
    }

    /**
     * textcontrols must be non-null here, which holds once initControl has run.
     */
    protected void postPack() {
        if (textcontrols.length > 0) textcontrols[0].requestFocus();

    }

    /**
     * Builds the two date conditions once and caches them; if initControl already received another
     * Querycond, that one is returned instead. Begin comes first and end second, matching
     * textcontrols[0] and [1] and the two calendar icons.
     */
    public Querycond getQuerycond() {
        if (querycond != null) return querycond;

        querycond = new Querycond();

        DBColumnDisplayInfo colinfo;

        colinfo = new DBColumnDisplayInfo("begindate", "date", "起始日期");
        querycond.add(new Querycondline(querycond, colinfo));
        colinfo = new DBColumnDisplayInfo("endyear", "date", "结束日期");
        querycond.add(new Querycondline(querycond, colinfo));

        return querycond;
    }
}
