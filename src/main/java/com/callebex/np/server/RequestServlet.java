package com.callebex.np.server;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

/**
 * The np server entry that RemoteConnector posts to: reads a serialized
 * Object[]{Userruninfo, ClientRequest}, runs it through RequestDispatch and writes back the
 * serialized ServerResponse.
 */
public class RequestServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static Category logger = Category.getInstance(RequestServlet.class);
    /** only the request's own types may be deserialized */
    private static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter(
            "maxdepth=40;com.callebex.**;java.lang.*;java.util.*;java.math.*;javax.swing.event.EventListenerList;"
                    + "javax.swing.table.AbstractTableModel;!*");

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        ServerResponse sresp;
        try {
            ObjectInputStream in = new ObjectInputStream(req.getInputStream());
            // The filter must be set before readObject. Classes not listed are refused by the
            // final "!*", and maxdepth=40 caps nesting depth.
            in.setObjectInputFilter(FILTER);
            // Expects Object[]{Userruninfo, ClientRequest}. Any other shape throws
            // ClassCastException, which is answered with an -ERROR reply.
            Object[] o = (Object[]) in.readObject();
            sresp = RequestDispatch.getInstance().process((Userruninfo) o[0], (ClientRequest) o[1]);
        } catch (Exception e) {
            logger.error("处理请求出错", e);
            sresp = new ServerResponse();
            sresp.addCommand(new StringCommand("-ERROR:" + (e.getMessage() == null ? e.toString() : e.getMessage())));
        }
        // Error or not, exactly one serialized ServerResponse is written, so the client can always
        // read one object.
        resp.setContentType("application/x-java-serialized-object");
        ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
        out.writeObject(sresp);
        out.flush();
    }
}
