package com.callebex.np.communicate;

import java.util.Vector;

/** Named String parameters; adding a name that is already there replaces its value. */
public class ParamCommand extends CommandBase {
    private static final long serialVersionUID = 1L;
    /**
     * Insertion order is kept; a replaced value keeps its original place.
     */
    private Vector<NVPair> nvpairs = new Vector<NVPair>();

    public ParamCommand() {
    }

    public void addParam(String name, String value) {
        for (NVPair p : nvpairs) {
            // Names compare case-insensitively, so "SQL" replaces "sql".
            if (p.getName().equalsIgnoreCase(name)) {
                p.setValue(value);
                return;
            }
        }
        nvpairs.add(new NVPair(name, value));
    }

    /** The value of name, or null when it is absent. */
    public String getValue(String name) {
        for (NVPair p : nvpairs) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p.getValue();
            }
        }
        return null;
    }

    public Vector<NVPair> getNvpairs() {
        return nvpairs;
    }
}
