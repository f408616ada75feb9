/*
 * Collects query condition values in a dialog built from a Querycond. initControl stores the
 * conditions and builds one form row per line. setSimplemode and the 高级 button rebuild the rows
 * with or without operator editors. The query button, F8, or Enter in the last editor call
 * onconfirm(true), which hides the dialog with confirm set only once every mandatory line has a
 * non-blank value. Cancel, Escape and the close box leave confirm false. Without initControl the
 * dialog shows no rows and confirms without any check.
 */
package com.callebex.np.gui.control;

import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Modal condition dialog: one row per Querycondline (label, operator unless in simple mode,
 * editor, calendar icon for dates). The query button (F8) confirms when every mandatory line has
 * a value; cancel or closing leaves isConfirm() false. 高级 switches the operators on and off.
 */
public class CQueryDialog extends CDialog {
    private static final long serialVersionUID = 1L;

    protected Querycond querycond;
    private COtherquerycontrol othercontrol;
    private boolean simplemode = false;
    /**
     * Set true only by onconfirm(true) after the mandatory check passes. setVisible(true), the
     * close box and cancel reset it to false, so a reused dialog never reports an earlier
     * confirmation.
     */
    private boolean confirm = false;
    private JPanel querypanel = new JPanel();

    public CQueryDialog(Frame owner, String title, COtherquerycontrol other) {
        super(owner, title, true);
        this.othercontrol = other;
        // The dialog is hidden, not disposed, on close, so the same instance and its condition
        // editors can be shown again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                confirm = false;
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(querypanel, BorderLayout.CENTER);
        // An extra control from the COtherquerycontrol sits above the condition rows; a null
        // control or a null component adds nothing.
        if (other != null && other.getComponent() != null) {
            getContentPane().add(other.getComponent(), BorderLayout.NORTH);
        }
        getContentPane().add(buildBottompane(), BorderLayout.SOUTH);
        JComponent root = getRootPane();
        // F8 and Escape are bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so they work
        // whichever editor has the focus.
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "npquery");
        root.getActionMap().put("npquery", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                onconfirm(true);
            }
        });
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "npcancel");
        root.getActionMap().put("npcancel", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                onconfirm(false);
            }
        });
    }

    /** the query text of the confirm button */
    protected String getQuerybuttontext() {
        return "查询(F8)";
    }

    /** the buttons: query (command 确定), 高级, 取消 */
    protected JPanel buildBottompane() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton b = new JButton(getQuerybuttontext());
        b.setActionCommand("确定");
        b.addActionListener(this);
        p.add(b);
        b = new JButton("高级");
        b.setActionCommand("高级");
        b.addActionListener(this);
        p.add(b);
        b = new JButton("取消");
        b.setActionCommand("取消");
        b.addActionListener(this);
        p.add(b);
        return p;
    }

    /** simple mode shows no operators: each line uses its first operator */
    public void setSimplemode(boolean b) {
        simplemode = b;
        // Rows are rebuilt only once conditions exist; before initControl the flag is just stored
        // for the first build.
        if (querycond != null) {
            buildLines();
        }
    }

    /** builds the editor rows of the conditions */
    public void initControl(Querycond cond) {
        querycond = cond;
        buildLines();
    }

    private void buildLines() {
        // Every rebuild starts from an empty panel, because buildLines runs again on each mode
        // switch.
        querypanel.removeAll();
        CFormlayout layout = new CFormlayout(6, 4);
        querypanel.setLayout(layout);
        final java.util.List<JComponent> editors = new java.util.ArrayList<JComponent>();
        for (int i = 0; i < querycond.size(); i++) {
            Querycondline line = querycond.elementAt(i);
            DBColumnDisplayInfo info = line.getDbcolumndisplayinfo();
            // Row-number lines get no row in the dialog.
            if ("行号".equals(info.getColtype())) {
                continue;
            }
            String title = line.getTitle();
            if (info.isQuerymust()) {
                // Mandatory lines are marked with a trailing asterisk; onconfirm enforces them.
                title = title + "*";
            }
            CLabel lb = new CLabel(title);
            lb.setPreferredSize(new Dimension(90, 24));
            querypanel.add(lb);
            if (!simplemode) {
                JComponent op = line.getOpcomp();
                op.setPreferredSize(new Dimension(64, 24));
                querypanel.add(op);
            } else {
                line.setOpvalue(line.getOpvalue());
                // In simple mode an empty label takes the operator's cell, so the editor keeps its
                // place in the row.
                querypanel.add(new JLabel(""));
            }
            final JComponent ed = line.getCondEditcomp();
            // Date-with-time editors get 160 pixels, all others 150.
            ed.setPreferredSize(new Dimension(info.isDate() && info.isWithtime() ? 160 : 150, 24));
            editors.add(ed);
            Component placed = ed;
            // Date lines get the editor and a calendar icon side by side. A chosen date is written
            // into the line through setValue, with or without the time according to the column's
            // withtime flag. Closing the calendar without a date leaves the value unchanged.
            if (info.isDate()) {
                JPanel jp = new JPanel();
                jp.setLayout(new javax.swing.BoxLayout(jp, javax.swing.BoxLayout.X_AXIS));
                jp.add(ed);
                JLabel icon = new JLabel(com.callebex.np.image.IconFactory.iccalendar16);
                final boolean withtime = info.isWithtime();
                final Querycondline fline = line;
                icon.addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mousePressed(java.awt.event.MouseEvent e) {
                        CCalendar dlg = new CCalendar(null, "选日期");
                        dlg.pack();
                        dlg.setVisible(true);
                        if (dlg.getTimestamp() != null) {
                            String f = withtime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
                            fline.setValue(new java.text.SimpleDateFormat(f).format(dlg.getTimestamp()));
                        }
                    }
                });
                jp.add(icon);
                placed = jp;
            }
            querypanel.add(placed);
            // The line-break constraint ends the form row after the editor, giving one condition
            // per row.
            layout.addLayoutComponent(placed, new CFormlineBreak());
        }
        // Enter moves to the next editor; on the last one it confirms
        for (int i = 0; i < editors.size(); i++) {
            // With three editors, Enter in the first focuses the second, Enter in the second
            // focuses the third, and Enter in the third calls onconfirm(true).
            final boolean last = i == editors.size() - 1;
            final JComponent next = last ? null : editors.get(i + 1);
            JComponent ed = editors.get(i);
            // The previous Enter listener is kept in the np.querykey client property and removed
            // first. This stops rebuilds on the same editor components from stacking listeners
            // whose last and next values are stale.
            Object prev = ed.getClientProperty("np.querykey");
            if (prev instanceof KeyAdapter) {
                ed.removeKeyListener((KeyAdapter) prev);
            }
            KeyAdapter k = new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() != KeyEvent.VK_ENTER) {
                        return;
                    }
                    if (last) {
                        onconfirm(true);
                    } else {
                        next.requestFocusInWindow();
                    }
                }
            };
            ed.addKeyListener(k);
            ed.putClientProperty("np.querykey", k);
        }
        querypanel.revalidate();
        querypanel.repaint();
    }

    public boolean isConfirm() {
        return confirm;
    }

    /** showing the dialog starts unconfirmed */
    public void setVisible(boolean b) {
        if (b) {
            // Each showing starts unconfirmed, so isConfirm reflects only the current session.
            confirm = false;
        }
        super.setVisible(b);
    }

    /** true: checks the mandatory lines and closes confirmed; false: closes unconfirmed */
    public void onconfirm(boolean b) {
        // The scan goes through all lines in order and stops at the first mandatory one whose
        // value is null or only whitespace. It shows a message, focuses that line's editor and
        // returns without hiding, so confirm stays false.
        if (b && querycond != null) {
            for (int i = 0; i < querycond.size(); i++) {
                Querycondline line = querycond.elementAt(i);
                String v = line.getValue();
                if (line.getDbcolumndisplayinfo().isQuerymust() && (v == null || v.trim().length() == 0)) {
                    errorMessage("提示", "请输入" + line.getTitle());
                    line.getCondEditcomp().requestFocusInWindow();
                    return;
                }
            }
        }
        // Both a passed check and a cancel hide the dialog; the caller then reads isConfirm.
        confirm = b;
        setVisible(false);
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if ("确定".equals(cmd)) {
            onconfirm(true);
        } else if ("取消".equals(cmd)) {
            onconfirm(false);
        } else if ("高级".equals(cmd)) {
            // 高級 flips the mode, and pack resizes the dialog to the rebuilt rows, which are wider
            // when operators are shown.
            setSimplemode(!simplemode);
            pack();
        } else {
            // Other commands go to CDialog's handling.
            super.actionPerformed(e);
        }
    }
}
