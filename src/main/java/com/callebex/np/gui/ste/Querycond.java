package com.callebex.np.gui.ste;

import java.util.Vector;

/**
 * The condition lines of a query dialog or lookup. getWheres() turns the lines that have a value
 * into "col op value" joined with " and ".
 */
public class Querycond extends Vector<Querycondline> {
    private static final long serialVersionUID = 1L;

    public Querycond() {
        super();
    }

    /** the line of the column (case-insensitive), null when there is none */
    public Querycondline getQuerycondline(String colname) {
        // The first matching line wins when two lines share a column name.
        for (int i = 0; i < size(); i++) {
            Querycondline l = elementAt(i);
            // Lines without a column name are skipped; a null colname matches no line.
            if (l.getColname() != null && l.getColname().equalsIgnoreCase(colname)) {
                return l;
            }
        }
        return null;
    }

    public int getCondlinecount() {
        return size();
    }

    /** SQL condition of the filled lines; "" when none is filled */
    public String getWheres() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size(); i++) {
            String w = elementAt(i).getWhere();
            // getWhere() must not return null; "" marks an unfilled line.
            if (w.length() == 0) {
                continue;
            }
            // Joins only filled lines, so "a = 1", "", "b = 2" gives "a = 1 and b = 2".
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            sb.append(w);
        }
        return sb.toString();
    }

    /** the condition of a lookup dialog, built like getWheres() */
    public String getHovWheres() {
        return getWheres();
    }
}
