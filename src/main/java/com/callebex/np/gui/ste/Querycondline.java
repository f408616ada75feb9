/*
 * Holds one column's query condition and turns it into an SQL fragment for Querycond.getWheres().
 * The constructor picks the list of allowed operators from the column type. Until
 * getCondEditcomp() or getOpcomp() create the Swing editors, the value and the chosen operator
 * live in fields. After that, the getters read the editors and the setters write into them.
 * getWhere() joins the column name, the chosen operator and the value. Text is quoted, valid
 * numbers are left bare, and dates are wrapped in to_date.
 */
package com.callebex.np.gui.ste;

import com.callebex.np.gui.control.DBColumnDisplayInfo;

import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * One query condition on a column: the allowed operators (comma list), the chosen one and the
 * value. The editors of a dialog are created on demand; while they exist the value and the
 * operator are read from them.
 */
public class Querycondline {
    private Querycond owner;
    private DBColumnDisplayInfo colinfo;
    /**
     * Starts as "" rather than null, so getCondEditcomp()'s length check and getWhere() never meet
     * a null before setValue runs.
     */
    private String value = "";
    private String ops;
    private String opvalue = null;
    private transient JComponent condeditcomp = null;
    private transient JComboBox opcomp = null;

    public Querycondline(Querycond owner, DBColumnDisplayInfo colinfo) {
        this.owner = owner;
        this.colinfo = colinfo;
        // Lowercasing the type lets "NUMBER" and "number" match alike, and a null type goes to the
        // combo or text branch. The first operator of each list becomes the default through
        // getOpvalue(), e.g. "like" for plain text columns and ">=" for dates.
        String t = colinfo.getColtype() == null ? "" : colinfo.getColtype().toLowerCase();
        if (t.equals("number")) {
            ops = "=,>=,<=,>,<,<>";
        } else if (t.equals("date")) {
            ops = ">=,<=,=,>,<";
        } else if (colinfo.hasComboItems()) {
            ops = "=,<>";
        } else {
            ops = "like,=,<>";
        }
    }

    public DBColumnDisplayInfo getDbcolumndisplayinfo() {
        return colinfo;
    }

    public String getColname() {
        return colinfo.getColname();
    }

    public String getTitle() {
        String t = colinfo.getTitle();
        return t == null || t.length() == 0 ? colinfo.getColname() : t;
    }

    /** the allowed operators, comma separated */
    public String getOp() {
        return ops;
    }

    public void setOp(String ops) {
        // A null or blank list falls back to "=", so getOpvalue()'s split always has a first item.
        // The explicit choice is dropped because it may not be in the new list, and an existing
        // chooser is refilled with the trimmed items.
        this.ops = ops == null || ops.trim().length() == 0 ? "=" : ops.trim();
        this.opvalue = null;
        if (opcomp != null) {
            opcomp.removeAllItems();
            String[] a = this.ops.split(",");
            for (int i = 0; i < a.length; i++) {
                opcomp.addItem(a[i].trim());
            }
        }
    }

    /** chooses the operator */
    public void setOpvalue(String op) {
        this.opvalue = op;
        if (opcomp != null && op != null) {
            opcomp.setSelectedItem(op);
        }
    }

    /** the chosen operator (the first allowed one when none was chosen) */
    public String getOpvalue() {
        // Resolution order: the chooser's selection once it exists, then a non-blank setOpvalue()
        // choice, then the first allowed operator. For example "=,<>" with nothing chosen gives
        // "=".
        if (opcomp != null && opcomp.getSelectedItem() != null) {
            return opcomp.getSelectedItem().toString().trim();
        }
        if (opvalue != null && opvalue.trim().length() > 0) {
            return opvalue.trim();
        }
        return ops.split(",")[0].trim();
    }

    public String getValue() {
        // Once the editor exists, its content wins over the field, which still holds the last
        // setValue() text.
        if (condeditcomp != null) {
            return colinfo.getEditorValue(condeditcomp);
        }
        return value;
    }

    public void setValue(String v) {
        value = v == null ? "" : v;
        if (condeditcomp != null) {
            colinfo.setEditorValue(condeditcomp, value);
        }
    }

    /** empties the value and its editor */
    public void clearControl() {
        setValue("");
    }

    /** the value editor of this line, created on first use */
    public JComponent getCondEditcomp() {
        if (condeditcomp == null) {
            condeditcomp = colinfo.createEditor(true);
            // Copies a value that was set before the editor existed, so it shows in the new
            // editor.
            if (value.length() > 0) {
                colinfo.setEditorValue(condeditcomp, value);
            }
        }
        return condeditcomp;
    }

    /** the operator chooser of this line, created on first use */
    public JComboBox getOpcomp() {
        if (opcomp == null) {
            // Read before opcomp is assigned, so it still resolves from opvalue or the first
            // allowed operator and becomes the initial selection.
            String chosen = getOpvalue();
            String[] a = ops.split(",");
            for (int i = 0; i < a.length; i++) {
                a[i] = a[i].trim();
            }
            opcomp = new JComboBox(a);
            opcomp.setSelectedItem(chosen);
        }
        return opcomp;
    }

    /** "col op value" for a filled line, "" otherwise */
    String getWhere() {
        String v = getValue();
        v = v == null ? "" : v.trim();
        String type = colinfo.getColtype() == null ? "" : colinfo.getColtype().toLowerCase();
        // An empty value or a column of type 行号 yields "", which getWheres() skips.
        if (v.length() == 0 || type.equals("行号")) {
            return "";
        }
        String col = getColname();
        String op = getOpvalue();
        // Any operator containing "like" gets wildcards: "ab" becomes '%ab%', while a value that
        // already has a % such as "a%" is kept as typed.
        if (op.toLowerCase().indexOf("like") >= 0) {
            String p = v.indexOf('%') >= 0 ? v : "%" + v + "%";
            return col + " " + op + " " + quote(p);
        }
        if (type.equals("number")) {
            try {
                // The parse only checks the text. "12.5" goes out unquoted, and text that isn't a
                // number, such as "abc", is quoted instead.
                new BigDecimal(v);
                return col + " " + op + " " + v;
            } catch (NumberFormatException e) {
                return col + " " + op + " " + quote(v);
            }
        }
        if (type.equals("date")) {
            // The value is cut to 19 characters. A value of up to 10 characters uses the date-only
            // mask, and one of 11 to 19 characters uses the mask with time.
            if (v.length() > 19) {
                v = v.substring(0, 19);
            }
            String fmt = v.length() > 10 ? "yyyy-mm-dd hh24:mi:ss" : "yyyy-mm-dd";
            return col + " " + op + " to_date(" + quote(v) + ",'" + fmt + "')";
        }
        return col + " " + op + " " + quote(v);
    }

    private static String quote(String v) {
        // Doubles each embedded single quote before wrapping, e.g. it's becomes 'it''s'.
        return "'" + v.replace("'", "''") + "'";
    }
}
