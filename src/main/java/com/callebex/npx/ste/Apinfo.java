package com.callebex.npx.ste;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.DBTableModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * An application parameter a screen declares (getParamapinfos()): its name and the value used
 * when the place point has none configured in np_ap_value.
 */
public class Apinfo {
    private static final Category logger = Category.getInstance(Apinfo.class);

    private String apname;
    private String defaultvalue;

    public Apinfo(String apname, String defaultvalue) {
        this.apname = apname;
        // A null default becomes "", which getApvalue then returns.
        this.defaultvalue = defaultvalue == null ? "" : defaultvalue;
    }

    public String getApname() {
        return apname;
    }

    public String getDefaultvalue() {
        return defaultvalue;
    }

    /**
     * the values of the parameters for the current user's place point: the declared defaults,
     * overridden by the rows of np_ap_value (apname, placepointid, apvalue)
     */
    public static Map<String, String> loadApvalues(Vector<Apinfo> declared) {
        Map<String, String> values = new HashMap<String, String>();
        if (declared != null) {
            for (int i = 0; i < declared.size(); i++) {
                Apinfo a = declared.elementAt(i);
                values.put(a.getApname(), a.getDefaultvalue());
            }
        }
        String pp = ClientUserManager.getCurrentUser().getPlacepointid();
        // Only an integer place point id, optionally negative, is queried; any other id gives just
        // the declared defaults.
        if (pp == null || !pp.trim().matches("-?\\d+")) {
            return values;
        }
        try {
            DBTableModel m = new RemotesqlHelper().doSelect(
                    "select apname, apvalue from np_ap_value where placepointid = ?", new String[] {pp.trim()}, 0, 10000);
            for (int r = 0; m != null && r < m.getRowCount(); r++) {
                String v = m.getItemValue(r, "apvalue");
                // A configured name that no screen declares is added as well, and a null value
                // becomes "".
                values.put(m.getItemValue(r, "apname"), v == null ? "" : v);
            }
        } catch (Exception e) {
            logger.error("读应用参数出错", e);
        }
        return values;
    }
}
