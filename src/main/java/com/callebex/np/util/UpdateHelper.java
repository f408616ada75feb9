/*
 * executeUpdate and the package-level execute, which DeleteHelper and InsertHelper also call,
 * share one path: prepare, bind every value as a String at positions 1, 2, ... in list order, run
 * executeUpdate, and close the statement in finally even when binding or execution throws.
 */
package com.callebex.np.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one DML statement (update, insert ... select, ...) with '?' parameters bound in order;
 * returns the number of rows changed.
 */
public class UpdateHelper {
    private final String sql;
    private final List<String> params = new ArrayList<String>();

    public UpdateHelper(String sql) {
        this.sql = sql;
    }

    public void bindParam(String value) {
        params.add(value);
    }

    public int executeUpdate(Connection con) throws Exception {
        return execute(con, sql, params);
    }

    static int execute(Connection con, String sql, List<String> params) throws Exception {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            for (int i = 0; i < params.size(); i++) {
                ps.setString(i + 1, params.get(i));
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
