/*
 * Implements java.sql.Connection by passing each call straight to the wrapped connection. The only
 * additions are a debug log on close that names the owning ServerContext, and unwrap/isWrapperFor
 * that also recognize the wrapper itself. Nothing is cached or counted here: transactions,
 * statements, savepoints and settings all live on the wrapped connection. The context is read only
 * for the log message. Every method may throw whatever SQLException the wrapped connection throws,
 * unchanged.
 */
package com.callebex.np.server;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.apache.log4j.Category;

/**
 * A java.sql.Connection that delegates to another one and belongs to a ServerContext; closing it
 * closes (returns to its pool) the wrapped connection.
 */
public class JdbcConnectWraper implements Connection {
    /**
     * log4j logger; in the code here it is used only at debug level in close().
     */
    private static Category logger = Category.getInstance(JdbcConnectWraper.class);
    /**
     * May be null; close() then logs an empty name.
     */
    private final ServerContext context;
    private final Connection con;

    public JdbcConnectWraper(ServerContext ctx, Connection con) {
        this.context = ctx;
        this.con = con;
    }

    public void close() throws SQLException {
        // The level check skips building the message when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("close connection of context " + (context == null ? "" : context.getName()));
        }
        // The wrapper keeps no closed flag of its own, so isClosed() and any later call show the
        // wrapped connection's state.
        con.close();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // The wrapper is checked first, so asking for Connection or JdbcConnectWraper returns this
        // object. Other interfaces go to the wrapped connection's unwrap, which under JDBC throws
        // SQLException when it cannot supply them.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        return con.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // True when either the wrapper itself or the wrapped connection can supply the interface.
        return iface.isInstance(this) || con.isWrapperFor(iface);
    }

    public Statement createStatement() throws SQLException {
        // Statements are created by the wrapped connection directly, so closing them is left to
        // the caller.
        return con.createStatement();
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return con.prepareStatement(sql);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        return con.prepareCall(sql);
    }

    public String nativeSQL(String sql) throws SQLException {
        return con.nativeSQL(sql);
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // Auto-commit, commit and rollback all act on the wrapped connection's transaction; this
        // wrapper adds no bookkeeping around them.
        con.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException {
        return con.getAutoCommit();
    }

    public void commit() throws SQLException {
        con.commit();
    }

    public void rollback() throws SQLException {
        con.rollback();
    }

    public boolean isClosed() throws SQLException {
        return con.isClosed();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return con.getMetaData();
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        con.setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException {
        return con.isReadOnly();
    }

    public void setCatalog(String catalog) throws SQLException {
        con.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException {
        return con.getCatalog();
    }

    public void setTransactionIsolation(int level) throws SQLException {
        con.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException {
        return con.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        return con.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        con.clearWarnings();
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return con.createStatement(resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return con.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return con.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return con.getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        con.setTypeMap(map);
    }

    public void setHoldability(int holdability) throws SQLException {
        con.setHoldability(holdability);
    }

    public int getHoldability() throws SQLException {
        return con.getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException {
        // Savepoints come from the wrapped connection and must be passed back unchanged to
        // rollback(Savepoint) or releaseSavepoint.
        return con.setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        return con.setSavepoint(name);
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        con.rollback(savepoint);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        con.releaseSavepoint(savepoint);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return con.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return con.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return con.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        // The generated-key variants forward the flag, column indexes or column names as given.
        return con.prepareStatement(sql, autoGeneratedKeys);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return con.prepareStatement(sql, columnIndexes);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return con.prepareStatement(sql, columnNames);
    }

    public Clob createClob() throws SQLException {
        return con.createClob();
    }

    public Blob createBlob() throws SQLException {
        return con.createBlob();
    }

    public NClob createNClob() throws SQLException {
        return con.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return con.createSQLXML();
    }

    public boolean isValid(int timeout) throws SQLException {
        return con.isValid(timeout);
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        // Declares SQLClientInfoException as the interface does; a failure from the wrapped
        // connection propagates with its failed-property details.
        con.setClientInfo(name, value);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        con.setClientInfo(properties);
    }

    public String getClientInfo(String name) throws SQLException {
        return con.getClientInfo(name);
    }

    public Properties getClientInfo() throws SQLException {
        return con.getClientInfo();
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return con.createArrayOf(typeName, elements);
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return con.createStruct(typeName, attributes);
    }

    public void setSchema(String schema) throws SQLException {
        // Schema, abort and network timeout calls likewise go straight through, with the caller's
        // executor passed on where one is taken.
        con.setSchema(schema);
    }

    public String getSchema() throws SQLException {
        return con.getSchema();
    }

    public void abort(Executor executor) throws SQLException {
        con.abort(executor);
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        con.setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException {
        return con.getNetworkTimeout();
    }
}
