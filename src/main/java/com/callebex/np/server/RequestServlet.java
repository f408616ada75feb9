package com.callebex.np.server;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.start.Start;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

/**
 * The np server entry that RemoteConnector posts to: reads a serialized
 * Object[]{Userruninfo, ClientRequest}, runs it through RequestDispatch and writes back the
 * serialized ServerResponse. A request other than the login must carry the key of a login made
 * here; the user's id, store and storage are then those of that login.
 */
public class RequestServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static Category logger = Category.getInstance(RequestServlet.class);
    /** only the request's own types may be deserialized */
    private static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter(
            "maxdepth=40;com.callebex.**;java.lang.*;java.util.*;java.math.*;javax.swing.event.EventListenerList;"
                    + "javax.swing.table.AbstractTableModel;!*");
    /** the users logged in here, by the key their login was given */
    private static final Map<String, Userruninfo> sessions = new ConcurrentHashMap<String, Userruninfo>();

    /** keeps the user of a login; answers the key that its requests carry from now on */
    public static String openSession(Userruninfo user) {
        String key = UUID.randomUUID().toString();
        sessions.put(key, user);
        return key;
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        ServerResponse sresp;
        try {
            ObjectInputStream in = new ObjectInputStream(req.getInputStream());
            in.setObjectInputFilter(FILTER);
            Object[] o = (Object[]) in.readObject();
            Userruninfo user = (Userruninfo) o[0];
            ClientRequest creq = (ClientRequest) o[1];
            Userruninfo known = user.getSessionkey() == null ? null : sessions.get(user.getSessionkey());
            CommandBase c0 = creq.getCommandcount() > 0 ? creq.commandAt(0) : null;
            if (known != null) {
                user.setUserid(known.getUserid());
                user.setPlacepointid(known.getPlacepointid());
                user.setStorageid(known.getStorageid());
            } else if (!(c0 instanceof StringCommand && Start.LOGIN_COMMAND.equals(((StringCommand) c0).getString()))) {
                throw new Exception("没有登录，请先登录");
            }
            sresp = RequestDispatch.getInstance().process(user, creq);
        } catch (Exception e) {
            logger.error("处理请求出错", e);
            sresp = new ServerResponse();
            sresp.addCommand(new StringCommand("-ERROR:" + (e.getMessage() == null ? e.toString() : e.getMessage())));
        }
        resp.setContentType("application/x-java-serialized-object");
        ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
        out.writeObject(sresp);
        out.flush();
    }
}
