package com.callebex.np.gui.control;

import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Text field whose value is checked and normalised by the subclass (number, date...). When the
 * value changes (focus lost or Enter) the CFormatTextFieldListener gets onchanged; F3 opens the
 * lookup of the column when the listener has one.
 */
public class CFormatTextField extends JTextField {
    private static final long serialVersionUID = 1L;

    private boolean canedit = true;
    private CFormatTextFieldListener changelistener = null;
    /**
     * The last committed value: a commit reports a change only when its value differs from this,
     * and invalid text reverts to it.
     */
    private String oldvalue = "";
    private String colname = "";

    public CFormatTextField() {
        super();
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                commit();
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F3 && canedit && changelistener != null
                        && changelistener.isHov(colname)) {
                    changelistener.invokeHov(colname, getValue(), "");
                }
            }
        });
    }

    /** the column this field edits (for the lookup callbacks) */
    public void setColname(String colname) {
        this.colname = colname == null ? "" : colname;
    }

    public String getColname() {
        return colname;
    }

    /** shows the value, normalised; it becomes the value that later changes compare with */
    public void setValue(String v) {
        String s = v == null ? "" : v;
        String n = normalize(s);
        // Text that does not normalise is shown as given, not cleared.
        setText(n == null ? s : n);
        // Taken from the shown text, so that setValue itself never leads to an onchanged.
        oldvalue = getValue();
    }

    /** the current value ("" when empty) */
    public String getValue() {
        String t = getText();
        return t == null ? "" : t.trim();
    }

    public boolean isCanedit() {
        return canedit;
    }

    public void setCanedit(boolean b) {
        canedit = b;
        setEditable(b);
    }

    public void setChangelistener(CFormatTextFieldListener l) {
        changelistener = l;
    }

    /**
     * the normalised text of a typed value, or null when it is not valid for this field;
     * "" is always valid.
     */
    protected String normalize(String text) {
        return text;
    }

    /**
     * Enter: the change is reported before the action listeners run (a grid's cell editor among
     * them stores the text); a listener that moved the grid's edit to another row took the value
     * with that move, and the new edit stays open
     */
    protected void fireActionPerformed() {
        JTable grid = (JTable) SwingUtilities.getAncestorOfClass(JTable.class, this);
        // The edit row is read before commit, because onchanged may move the grid's edit to
        // another row.
        int row = grid == null ? -1 : grid.getEditingRow();
        commit();
        if (grid == null || grid.getEditingRow() == row) {
            super.fireActionPerformed();
        }
    }

    /** checks and normalises the text, then reports a change to the listener */
    protected void commit() {
        String t = getText() == null ? "" : getText().trim();
        // Empty text skips normalize and is always valid.
        String n = t.length() == 0 ? "" : normalize(t);
        if (n == null) {
            // Invalid text: the field beeps, restores the last valid value and sends no onchanged.
            Toolkit.getDefaultToolkit().beep();
            setText(oldvalue);
            return;
        }
        // setText is called only when normalising changed the text, so unchanged text raises no
        // document events.
        if (!n.equals(getText())) {
            setText(n);
        }
        String old = oldvalue;
        if (!n.equals(old)) {
            // Updated before the listener runs, so a commit from inside onchanged (for example on
            // focus loss) sees no change and does not report twice.
            oldvalue = n;
            if (changelistener != null) {
                changelistener.onchanged(this, n, old);
            }
        }
    }
}
