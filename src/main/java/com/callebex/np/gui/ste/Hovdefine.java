package com.callebex.np.gui.ste;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binds a lookup (a CHovBase subclass named by its class name) to a column: the lookup column
 * pairs map a column of the lookup result to a db column of the form ("" = not copied).
 */
public class Hovdefine implements Serializable {
    private static final long serialVersionUID = 1L;

    private String hovclassname;
    private String colname;
    /**
     * Keeps pairs in insertion order; putting a lookup column again replaces its db column but
     * keeps its place.
     */
    private LinkedHashMap<String, String> colpairmap = new LinkedHashMap<String, String>();

    public Hovdefine(String hovclassname, String colname) {
        this.hovclassname = hovclassname;
        this.colname = colname;
    }

    public String getHovclassname() {
        return hovclassname;
    }

    public String getColname() {
        return colname;
    }

    public void putColpair(String hovcolname, String dbcolname) {
        // A null db column is stored as "", so the map never holds null values.
        colpairmap.put(hovcolname, dbcolname == null ? "" : dbcolname);
    }

    /**
     * Returns the map itself, so changes through it change this binding.
     */
    public Map getColpairmap() {
        return colpairmap;
    }
}
