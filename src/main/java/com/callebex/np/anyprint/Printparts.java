package com.callebex.np.anyprint;

import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.DBTableModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The data parts of a Printplan: prepareData() runs the plan's queries for its input parameter
 * and keeps the first row of each (column name, lower case -> value).
 */
public class Printparts {
    private final Printplan plan;
    /**
     * Keys are lower-cased column names. A later query's column overwrites an earlier one of the
     * same name.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    Printparts(Printplan plan) {
        this.plan = plan;
    }

    /**
     * Reruns every query from scratch, so values from a previous input parameter never remain.
     */
    public void prepareData() throws Exception {
        values.clear();
        String param = plan.getInputparam();
        for (String sql : plan.getSqls()) {
            // ${inputparam} is replaced as written before '?' is bound to the quoted literal.
            String q = bind(sql.replace("${inputparam}", param), param);
            // Only the first row is fetched, because a placeholder takes a single value.
            DBTableModel m = new RemotesqlHelper().doSelect(q, 0, 1);
            // A query that returns no rows adds nothing, and its placeholders print empty.
            if (m.getRowCount() == 0) {
                continue;
            }
            for (int c = 0; c < m.getColumnCount(); c++) {
                values.put(m.getColumnDBName(c).toLowerCase(), m.getItemValue(0, c));
            }
        }
    }

    Map<String, String> getValues() {
        return values;
    }

    /** replaces each '?' outside string literals by the parameter as a quoted SQL literal */
    private static String bind(String sql, String param) {
        // Embedded quotes are doubled; for example, O'Brien becomes 'O''Brien'.
        String literal = "'" + param.replace("'", "''") + "'";
        StringBuilder sb = new StringBuilder();
        boolean quote = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            // A doubled '' inside a literal toggles twice, so the state stays inside the string.
            if (c == '\'') {
                quote = !quote;
            }
            if (c == '?' && !quote) {
                sb.append(literal);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
