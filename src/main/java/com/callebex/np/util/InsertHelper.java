/*
 * Each bind call appends one column and its value expression at the same index, and only bindParam
 * adds to params, so the '?' markers and the bound values stay in the same order; executeInsert
 * joins the two lists and hands the statement to UpdateHelper.execute.
 */
package com.callebex.np.util;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and runs "insert into table(c1,...) values(...)": bound values, sequence values
 * (seq.nextval) and sysdate, in the order they were given.
 */
public class InsertHelper {
    private final String tablename;
    private final List<String> columns = new ArrayList<String>();
    private final List<String> exprs = new ArrayList<String>();
    private final List<String> params = new ArrayList<String>();

    public InsertHelper(String tablename) {
        this.tablename = tablename;
    }

    public void bindParam(String column, String value) {
        columns.add(column);
        exprs.add("?");
        params.add(value);
    }

    /**
     * The sequence name goes into the SQL as text and binds nothing: for table t,
     * bindSequence("id","s1") then bindParam("nm","x") gives "insert into t(id,nm)
     * values(s1.nextval,?)" with the single parameter "x".
     */
    public void bindSequence(String column, String sequenceName) {
        columns.add(column);
        exprs.add(sequenceName + ".nextval");
    }

    public void bindSysdate(String column) {
        columns.add(column);
        exprs.add("sysdate");
    }

    public int executeInsert(Connection con) throws Exception {
        StringBuilder sql = new StringBuilder("insert into ").append(tablename).append('(');
        StringBuilder values = new StringBuilder(" values(");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? "," : "").append(columns.get(i));
            values.append(i > 0 ? "," : "").append(exprs.get(i));
        }
        sql.append(')').append(values).append(')');
        return UpdateHelper.execute(con, sql.toString(), params);
    }
}
