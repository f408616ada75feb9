/*
 * Builds a panel with one editor per visible column of a CSteModel and keeps it in step with one
 * row of that model. bind() loads the row's values into the editors while the binding flag is set,
 * then refreshes which fields are enabled. Edits come back through formatted-field callbacks,
 * combo actions, focus loss or commit(). Each of these paths ends in commitColumn, which checks
 * editability, normalizes the input and calls userSetValue. Lookups run against the bound row and
 * rebind afterwards, so the fields show whatever the lookup wrote.
 */
package com.callebex.np.gui.ste;

import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.CFormatTextFieldListener;
import com.callebex.np.gui.control.CFormlayout;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.control.HovListener;
import com.callebex.np.gui.control.HovcondIF;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Form of one row of a CSteModel: an editor per shown column, filled from the current row and
 * enabled as the row allows; what the user changes goes back into the row like an edit of the
 * grid (status, on_itemvaluechange).
 */
public class Steform extends JPanel implements CFormatTextFieldListener {
    private static final long serialVersionUID = 1L;

    /** the columns of the form fields */
    protected Vector<DBColumnDisplayInfo> editorcontrols = new Vector<DBColumnDisplayInfo>();
    /** the editor that had the focus last */
    protected JComponent activecomp = null;

    private CSteModel stemodel;
    /**
     * -1 means no row; every path that writes to the model checks it against getRowCount() first.
     */
    private int boundrow = -1;
    /**
     * True while bind() or clearAll() set field values, so listeners fired by those setValue calls
     * don't write the values back into the row.
     */
    private boolean binding = false;

    public Steform(CSteModel stemodel) {
        this.stemodel = stemodel;
        Vector<DBColumnDisplayInfo> cols = stemodel.getFormcolumndisplayinfos();
        for (int i = 0; i < cols.size(); i++) {
            DBColumnDisplayInfo ci = cols.elementAt(i);
            if (!ci.isHide() && !"行号".equals(ci.getColtype())) {
                editorcontrols.add(ci);
            }
        }
        setLayout(new BorderLayout());
        add(createCenterForm(), BorderLayout.CENTER);
        for (int i = 0; i < editorcontrols.size(); i++) {
            listen(editorcontrols.elementAt(i));
        }
        // With boundrow still -1, this first call disables every field until a row is bound.
        fireStatuschanged();
    }

    /** the fields on a CFormlayout panel */
    protected JPanel createCenterForm() {
        JPanel panel = new JPanel();
        CFormlayout layout = new CFormlayout(12, 2);
        panel.setLayout(layout);
        HovListener l = new HovListener() {
            public void on_hov(DBColumnDisplayInfo dispinfo, DBTableModel result) {
                // A lookup result is applied only when it has at least one row and a row is bound.
                // Rebinding afterwards shows every column the result may have filled.
                if (result != null && result.getRowCount() > 0 && boundrow >= 0) {
                    stemodel.invokeHovResult(boundrow, dispinfo.getColname(), result);
                    bind(boundrow);
                }
            }

            public void gainFocus(DBColumnDisplayInfo dispinfo) {
                activecomp = dispinfo.getEditComponent();
            }

            public void lostFocus(DBColumnDisplayInfo dispinfo) {
                // Leaving a field commits its current value.
                commitColumn(dispinfo);
            }
        };
        for (int i = 0; i < editorcontrols.size(); i++) {
            editorcontrols.elementAt(i).placeOnForm(panel, layout, l);
        }
        return panel;
    }

    private void listen(final DBColumnDisplayInfo ci) {
        ci.setHovcondif(new HovcondIF() {
            public boolean canInvokehov(String colname) {
                // Lookups are refused while no row is bound, whatever the model allows.
                return boundrow >= 0 && stemodel.canInvokehov(colname);
            }

            public String getHovOtherWheres(String colname) {
                return stemodel.getHovOtherWheres(boundrow, colname);
            }

            public void invokeMultimdehov(String colname) {
                if (boundrow >= 0) {
                    stemodel.invokeMultimdehov(boundrow, colname, ci.getValue());
                    // Rebinds to the model's current row, stemodel.getRow(), rather than to
                    // boundrow.
                    bind(stemodel.getRow());
                }
            }
        });
        JComponent comp = ci.getEditComponent();
        // Each editor kind reports changes in its own way: formatted fields through onchanged(),
        // combos on every action event, and other text components on focus loss.
        if (comp instanceof CFormatTextField) {
            ((CFormatTextField) comp).setChangelistener(this);
        } else if (comp instanceof JComboBox) {
            ((JComboBox) comp).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    commitColumn(ci);
                }
            });
        } else if (comp instanceof JTextComponent) {
            comp.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    commitColumn(ci);
                }
            });
        }
    }

    /** shows a row (-1: none) and enables the fields the row lets the user edit */
    void bind(int row) {
        binding = true;
        try {
            // A row out of range becomes -1, so every field is emptied, and fireStatuschanged()
            // then disables them all.
            boundrow = row >= 0 && row < stemodel.getRowCount() ? row : -1;
            for (int i = 0; i < editorcontrols.size(); i++) {
                DBColumnDisplayInfo ci = editorcontrols.elementAt(i);
                String v = boundrow < 0 ? "" : stemodel.getItemValue(boundrow, ci.getColname());
                ci.setValue(v == null ? "" : v);
            }
        } finally {
            // The finally block clears the flag even if a setValue call throws; otherwise every
            // later edit would be ignored.
            binding = false;
        }
        fireStatuschanged();
    }

    /**
     * takes the values of all fields into the row; each change refills the fields from the row,
     * so the typed values are read first and only the fields whose value differs are taken
     */
    void commit() {
        if (boundrow < 0 || boundrow >= stemodel.getRowCount()) {
            return;
        }
        String[] typed = new String[editorcontrols.size()];
        for (int i = 0; i < typed.length; i++) {
            DBColumnDisplayInfo ci = editorcontrols.elementAt(i);
            String v = ci.getValue(), old = stemodel.getItemValue(boundrow, ci.getColname());
            // A field counts as changed only when its text differs from the row value, with a null
            // row value compared as "". For example, row "5" with field "5" leaves null and is
            // skipped.
            typed[i] = v == null || v.equals(old == null ? "" : old) ? null : v;
        }
        for (int i = 0; i < typed.length; i++) {
            if (typed[i] != null) {
                commitColumn(editorcontrols.elementAt(i), typed[i]);
            }
        }
    }

    private void commitColumn(DBColumnDisplayInfo ci) {
        commitColumn(ci, ci.getValue());
    }

    private void commitColumn(DBColumnDisplayInfo ci, String typed) {
        // Does nothing during bind() or clearAll(), and when no row is bound or the bound row no
        // longer exists.
        if (binding || boundrow < 0 || boundrow >= stemodel.getRowCount()) {
            return;
        }
        int col = stemodel.getDBtableModel().getColumnIndex(ci.getColname());
        // Both the column and the whole row must be editable for the bound row.
        if (!stemodel.isEditableColumn(boundrow, col) || !stemodel.isEditableRow(boundrow)) {
            return;
        }
        String v = CSteModel.normalizeInput(ci, typed);
        // A null from normalizeInput rejects the typed text, and the row keeps its value.
        if (v == null) {
            return;
        }
        stemodel.userSetValue(boundrow, ci.getColname(), v);
    }

    /** empties all fields */
    public void clearAll() {
        binding = true;
        try {
            for (int i = 0; i < editorcontrols.size(); i++) {
                editorcontrols.elementAt(i).setValue("");
            }
        } finally {
            binding = false;
        }
    }

    /** enables each field as the shown row allows */
    public void fireStatuschanged() {
        // With no bound row, or a row that cannot be edited, every field ends up non-editable.
        boolean rowok = boundrow >= 0 && stemodel.isEditableRow(boundrow);
        for (int i = 0; i < editorcontrols.size(); i++) {
            DBColumnDisplayInfo ci = editorcontrols.elementAt(i);
            int col = stemodel.getDBtableModel().getColumnIndex(ci.getColname());
            boolean editable = rowok && stemodel.isEditableColumn(boundrow, col);
            JComponent comp = ci.getEditComponent();
            // Formatted fields use setCanedit and other text components setEditable, so their text
            // stays readable. Any other component is disabled.
            if (comp instanceof CFormatTextField) {
                ((CFormatTextField) comp).setCanedit(editable);
            } else if (comp instanceof JTextComponent) {
                ((JTextComponent) comp).setEditable(editable);
            } else {
                comp.setEnabled(editable);
            }
        }
    }

    /** a field changed: the value goes into the shown row */
    public void onchanged(CFormatTextField field, String value, String oldvalue) {
        for (int i = 0; i < editorcontrols.size(); i++) {
            // Matches the reporting field by identity against each editor component.
            if (editorcontrols.elementAt(i).getEditComponent() == field) {
                commitColumn(editorcontrols.elementAt(i));
            }
        }
    }

    public boolean isHov(String colname) {
        DBColumnDisplayInfo ci = find(colname);
        return ci != null && ci.isUsehov();
    }

    /** opens the lookup of a field for the shown row */
    public void invokeHov(String colname, String value, String p3) {
        if (boundrow < 0 || !stemodel.canInvokehov(colname)) {
            return;
        }
        stemodel.invokeHov(boundrow, colname, value);
        bind(boundrow);
    }

    /** a typed value of a lookup field: opens the lookup with it; true when a row was taken */
    public boolean confirmHov(String colname, String value, String p3) {
        if (boundrow < 0) {
            return false;
        }
        // Compares the row value before and after the lookup: "A" then "B" returns true, while an
        // unchanged value or a null after the lookup returns false.
        String before = stemodel.getItemValue(boundrow, colname);
        invokeHov(colname, value, p3);
        String after = stemodel.getItemValue(boundrow, colname);
        return after != null && !after.equals(before);
    }

    /** a cancelled lookup: the field shows the row's value again */
    public void cancelHov(String colname, String value, String p3) {
        DBColumnDisplayInfo ci = find(colname);
        if (ci != null && boundrow >= 0) {
            // Puts the row's current value back into the field, replacing what the user typed.
            ci.setValue(stemodel.getItemValue(boundrow, colname));
        }
    }

    private DBColumnDisplayInfo find(String colname) {
        Enumeration<DBColumnDisplayInfo> en = editorcontrols.elements();
        while (en.hasMoreElements()) {
            DBColumnDisplayInfo ci = en.nextElement();
            // Compares case-insensitively and returns the first match.
            if (ci.getColname().equalsIgnoreCase(colname)) {
                return ci;
            }
        }
        return null;
    }
}
