package com.callebex.start;

import java.util.Vector;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;
import com.callebex.npclient.system.Clientframe;

/**
 * Start of the client. <code>new Start()</code> reads the settings, sets up logging and, when
 * nobody is logged in yet, shows the login dialog; {@link #main} then opens the main window.
 * The login sends "np:登录" and keeps the user (ClientUserManager) and the names of the
 * operations the user may use.
 */
public class Start {
    public static final String LOGIN_COMMAND = "np:登录";

    private static Vector<String> opnames = new Vector<String>();

    public Start() {
        DefaultNPParam.loadSettings();
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
        }
        if (!isLoggedin()) {
            LoginDialog dlg = new LoginDialog();
            dlg.pack();
            dlg.setLocationRelativeTo(null);
            dlg.setVisible(true);
            if (!dlg.isOk()) {
                // cancelled: the program can do nothing without a user
                System.exit(0);
            }
        }
    }

    /**
     * True when a user is logged in (the current user has a userid).
     */
    private static boolean isLoggedin() {
        String userid = ClientUserManager.getCurrentUser().getUserid();
        return userid != null && userid.length() > 0;
    }

    /**
     * Gives the login first when nobody is logged in, so that a screen started by its own main
     * gets the same start as the client. Does nothing when a user is logged in.
     */
    public static void ensureLogin() {
        if (!isLoggedin()) {
            new Start();
        }
    }

    /**
     * Logs in with the server: on success sets the current user and the permitted operation names.
     * @throws Exception with the server's message when the login is refused
     */
    public static Userruninfo login(String opcode, String password) throws Exception {
        ClientRequest req = new ClientRequest(LOGIN_COMMAND);
        ParamCommand pc = new ParamCommand();
        pc.addParam("opcode", opcode);
        pc.addParam("password", password);
        req.addCommand(pc);
        ServerResponse resp = SendHelper.sendRequest(req);
        String s = ((StringCommand) resp.commandAt(0)).getString();
        if (!s.startsWith("+OK")) {
            if (s.startsWith("-ERROR:")) {
                s = s.substring("-ERROR:".length());
            }
            throw new Exception(s);
        }
        ParamCommand up = (ParamCommand) resp.commandAt(1);
        Userruninfo user = new Userruninfo();
        user.setUserid(up.getValue("userid"));
        user.setUsername(up.getValue("username"));
        user.setPlacepointid(up.getValue("placepointid"));
        user.setPlacepointname(up.getValue("placepointname"));
        user.setStorageid(up.getValue("storageid"));
        user.setStoragename(up.getValue("storagename"));
        user.setSthouseid(up.getValue("sthouseid"));
        user.setEntryid(nvl(up.getValue("entryid")));
        user.setEntryname(up.getValue("entryname"));
        user.setDeptid(up.getValue("deptid"));
        user.setDeptname(up.getValue("deptname"));
        user.setSessionkey(up.getValue("sessionkey"));

        DBTableModel ops = ((DataCommand) resp.commandAt(2)).getDbmodel();
        Vector<String> names = new Vector<String>();
        for (int i = 0; i < ops.getRowCount(); i++) {
            names.add(ops.getItemValue(i, "opname"));
        }
        opnames = names;
        ClientUserManager.setCurrentUser(user);
        return user;
    }

    /**
     * Names of the operations the logged-in user may use.
     */
    public static Vector<String> getOpnames() {
        return opnames;
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    public static void main(String[] args) {
        new Start();
        Clientframe frm = new Clientframe();
        frm.pack();
        frm.setLocationRelativeTo(null);
        frm.setVisible(true);
    }
}
