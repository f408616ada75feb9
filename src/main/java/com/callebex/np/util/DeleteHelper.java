package com.callebex.np.util;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one DELETE statement with '?' parameters bound in order; returns the number of rows deleted.
 */
public class DeleteHelper {
    private final String sql;
    private final List<String> params = new ArrayList<String>();

    public DeleteHelper(String sql) {
        this.sql = sql;
    }

    /**
     * Values are bound as strings in call order, the first to the first '?'.
     */
    public void bindParam(String value) {
        params.add(value);
    }

    /**
     * This can be called again, and the same values are bound each time.
     */
    public int executeDelete(Connection con) throws Exception {
        return UpdateHelper.execute(con, sql, params);
    }
}
