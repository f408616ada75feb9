/*
 * Parameters are bound with setString at positions 1, 2, ... in bindParam order, the driver is
 * capped at startrow + maxrows rows, and DBModel2Jdbc.createFromRS takes the requested rows from
 * the result set; statement and result set are closed in finally blocks even when reading fails.
 */
package com.callebex.np.util;

import com.callebex.np.communicate.DBModel2Jdbc;
import com.callebex.np.gui.control.DBTableModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a SELECT with '?' parameters bound in order and returns rows startrow.. as a DBTableModel
 * (at most maxrows rows).
 */
public class SelectHelper {
    private final String sql;
    private final List<String> params = new ArrayList<String>();

    public SelectHelper(String sql) {
        this.sql = sql;
    }

    public void bindParam(String value) {
        params.add(value);
    }

    public DBTableModel executeSelect(Connection con, int startrow, int maxrows) throws Exception {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            for (int i = 0; i < params.size(); i++) {
                ps.setString(i + 1, params.get(i));
            }
            // The sum is taken in long so large arguments cannot overflow: startrow 100 and
            // maxrows 50 cap the query at 150 rows, while a sum of Integer.MAX_VALUE or more sets
            // no cap.
            long limit = (long) startrow + maxrows;
            if (limit < Integer.MAX_VALUE) {
                ps.setMaxRows((int) limit);
            }
            ResultSet rs = ps.executeQuery();
            try {
                return DBModel2Jdbc.createFromRS(rs, startrow, maxrows);
            } finally {
                rs.close();
            }
        } finally {
            ps.close();
        }
    }
}
