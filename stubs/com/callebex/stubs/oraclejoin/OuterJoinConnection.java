/*
 * Stand-in for Oracle's (+) outer join syntax over H2: the program opens its H2 connections
 * through this wrapper, which hands every SQL text to OuterJoinRewriter before H2 runs it.
 */
package com.callebex.stubs.oraclejoin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * A java.sql.Connection proxy whose prepareStatement, prepareCall, nativeSQL and whose
 * statements' execute/addBatch methods rewrite Oracle "(+)" joins into LEFT JOINs. SQL without
 * "(+)" passes unchanged. When the rewrite moves a '?' marker, the parameter indexes given to the
 * prepared statement are mapped to the new positions.
 */
public final class OuterJoinConnection {

    private OuterJoinConnection() {
    }

    /** The connection seen through the (+) rewriting layer. */
    public static Connection wrap(Connection con) {
        if (con == null || Proxy.isProxyClass(con.getClass())
                && Proxy.getInvocationHandler(con) instanceof ConHandler) {
            return con;
        }
        return (Connection) Proxy.newProxyInstance(OuterJoinConnection.class.getClassLoader(),
                new Class<?>[] {Connection.class}, new ConHandler(con));
    }

    private static Object call(Object target, Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static final class ConHandler implements InvocationHandler {
        private final Connection con;

        ConHandler(Connection con) {
            this.con = con;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            // unwrap(Connection.class) gives back this proxy, where the H2 connection alone would
            // give itself. Code that unwraps the connection therefore still has its "(+)" SQL
            // rewritten.
            if (name.equals("unwrap") && args[0] == Connection.class) {
                return proxy;
            }
            if ((name.equals("prepareStatement") || name.equals("prepareCall")) && args[0] instanceof String) {
                OuterJoinRewriter.Result r = OuterJoinRewriter.rewriteWithParams((String) args[0]);
                args[0] = r.sql;
                Object st = call(con, m, args);
                Class<?> type = name.equals("prepareCall") ? CallableStatement.class : PreparedStatement.class;
                // The statement handed out implements only PreparedStatement or CallableStatement.
                // Unlike the H2 statement behind it, it cannot be cast to H2's own statement
                // class.
                return Proxy.newProxyInstance(OuterJoinConnection.class.getClassLoader(),
                        new Class<?>[] {type}, new StatementHandler((Statement) st, proxy,
                                r.sameParamorder() ? null : r.paramorder));
            }
            if (name.equals("nativeSQL")) {
                args[0] = OuterJoinRewriter.rewrite((String) args[0]);
            }
            Object res = call(con, m, args);
            if (name.equals("createStatement")) {
                return Proxy.newProxyInstance(OuterJoinConnection.class.getClassLoader(),
                        new Class<?>[] {Statement.class}, new StatementHandler((Statement) res, proxy, null));
            }
            return res;
        }
    }

    private static final class StatementHandler implements InvocationHandler {
        private final Statement st;
        private final Object conproxy;
        /** new position -> old position (1-based); null when unchanged */
        private final int[] paramorder;

        StatementHandler(Statement st, Object conproxy, int[] paramorder) {
            this.st = st;
            this.conproxy = conproxy;
            this.paramorder = paramorder;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            // The H2 statement's getConnection would give the H2 connection. This gives the
            // wrapping proxy instead, so statements made from it are rewritten as well.
            if (name.equals("getConnection")) {
                return conproxy;
            }
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (name.startsWith("execute") || name.equals("addBatch"))) {
                args[0] = OuterJoinRewriter.rewrite((String) args[0]);
            }
            if (paramorder != null && args != null && args.length > 0 && args[0] instanceof Integer
                    && (name.startsWith("set") || name.equals("registerOutParameter"))
                    && m.getDeclaringClass() != Statement.class) {
                int old = ((Integer) args[0]).intValue();
                boolean found = false;
                for (int i = 0; i < paramorder.length; i++) {
                    if (paramorder[i] == old) {
                        args[0] = Integer.valueOf(i + 1);
                        found = true;
                        call(st, m, args);
                    }
                }
                if (!found) {
                    call(st, m, args);
                }
                return null;
            }
            return call(st, m, args);
        }
    }
}
