package com.callebex.np.server;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;

import java.sql.Connection;

import org.apache.log4j.Category;

/**
 * Base of the server processors. RequestDispatch offers each request to the processors of its
 * list in turn: process() returns -1 to pass the request on, 0 when it handled it (error replies
 * included). getConnection() gives a pooled connection with auto-commit off; the caller closes it.
 */
public class RequestProcessorAdapter {
    /**
     * The logger is named after the concrete subclass, not this base class.
     */
    protected Category logger = Category.getInstance(getClass());

    public RequestProcessorAdapter() {
    }

    /** Declines every request; subclasses handle their own commands. */
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        return -1;
    }

    /**
     * Each call takes a new pooled connection. The caller must commit or roll back and close it,
     * as every processor does in its finally block.
     */
    protected Connection getConnection() throws Exception {
        return new JdbcConnectWraper(new ServerContext(DefaultNPParam.prodcontext),
                DBConnectPoolFactory.getInstance().getConnection());
    }
}
