/*
 * Handles only the login command. It finds an active employee by opcode and compares the MD5 of
 * the password, without regard to case, with webpass. An unknown opcode and a wrong password give
 * the same refusal. On success it fills the user reply in steps: the employee's row, the store
 * view row whose id is the employee's deptid, then the first entry. It registers a session holding
 * userid, store and storage with RequestServlet and adds that key to the reply. Finally it reads
 * the operation names of the user's roles. Every statement is closed before the next one reuses
 * pst and rs.
 */
package com.callebex.start;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DBModel2Jdbc;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.np.server.RequestServlet;
import com.callebex.np.util.MD5Helper;

/**
 * Login ("np:登录"): checks opcode and password of an employee in use (pub_employee.webpass
 * holds the MD5 of the password) and replies with the user, the store and the names of the
 * operations the user's roles permit.
 * <p>Request [1] P{opcode, password}. Reply [0] "+OK", [1] P{userid, username, placepointid,
 * placepointname, storageid, storagename, sthouseid, entryid, entryname, deptid, deptname, sessionkey},
 * [2] D(opname); refused: "-ERROR:工号或密码错误".
 */
public class Login_dbprocess extends RequestProcessorAdapter {

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        // Any other command returns -1 without adding to the response.
        if (!Start.LOGIN_COMMAND.equals(((StringCommand) cmd).getString())) return -1;

        ParamCommand param = (ParamCommand) req.commandAt(1);
        String opcode = param.getValue("opcode");
        String password = param.getValue("password");
        // A missing password is hashed like any other string and compared the same way.
        if (password == null) password = "";

        Connection con = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            pst = con.prepareStatement("select employeeid, employeename, deptid, webpass from pub_employee"
                    + " where opcode = ? and usestatus = 1");
            pst.setString(1, opcode);
            rs = pst.executeQuery();
            if (!rs.next()) {
                resp.addCommand(new StringCommand("-ERROR:工号或密码错误"));
                return 0;
            }
            String webpass = rs.getString("webpass");
            // An employee with no webpass can never log in.
            if (webpass == null || !MD5Helper.MD5(password).equalsIgnoreCase(webpass)) {
                resp.addCommand(new StringCommand("-ERROR:工号或密码错误"));
                return 0;
            }
            ParamCommand user = new ParamCommand();
            String employeeid = str(rs, "employeeid");
            String deptid = str(rs, "deptid");
            user.addParam("userid", employeeid);
            user.addParam("username", str(rs, "employeename"));
            user.addParam("deptid", deptid);
            // The fields are read into local values before closing, because pst and rs are reused
            // for the next query.
            rs.close();
            pst.close();

            // the employee's department is the store
            String placepointid = "", placepointname = "", storageid = "", storagename = "", sthouseid = "";
            // With no deptid, or no matching store row, the store and storage fields are sent as
            // "".
            if (deptid.length() > 0) {
                pst = con.prepareStatement("select placepointid, placepointname, storageid, storagename, sthouseid"
                        + " from gpcs_placepoint_v where placepointid = ?");
                pst.setString(1, deptid);
                rs = pst.executeQuery();
                if (rs.next()) {
                    placepointid = str(rs, "placepointid");
                    placepointname = str(rs, "placepointname");
                    storageid = str(rs, "storageid");
                    storagename = str(rs, "storagename");
                    sthouseid = str(rs, "sthouseid");
                }
                rs.close();
                pst.close();
            }
            user.addParam("placepointid", placepointid);
            user.addParam("placepointname", placepointname);
            user.addParam("storageid", storageid);
            user.addParam("storagename", storagename);
            user.addParam("sthouseid", sthouseid);
            // deptname is set to the store name, not a department name.
            user.addParam("deptname", placepointname);

            String entryid = "";
            pst = con.prepareStatement("select entryid from pub_entry_employee where employeeid = ? order by entryid");
            pst.setString(1, employeeid);
            rs = pst.executeQuery();
            // Only the lowest entryid of the employee is used; "" when there is none.
            if (rs.next()) {
                entryid = str(rs, "entryid");
            }
            rs.close();
            pst.close();
            user.addParam("entryid", entryid);
            user.addParam("entryname", "");
            // The session record holds only id, store and storage. RequestServlet copies these
            // onto later requests from this login.
            Userruninfo known = new Userruninfo();
            known.setUserid(employeeid);
            known.setPlacepointid(placepointid);
            known.setStorageid(storageid);
            // The session is opened before the roles query, so the key exists once this line has
            // run.
            user.addParam("sessionkey", RequestServlet.openSession(known));

            pst = con.prepareStatement("select distinct ro.opname from np_role_op ro, np_employee_role er"
                    + " where ro.roleid = er.roleid and er.employeeid = ?");
            pst.setString(1, employeeid);
            rs = pst.executeQuery();
            DataCommand ops = new DataCommand();
            // The result set is turned into the reply's data model here; the finally block then
            // closes it.
            ops.setDbmodel(DBModel2Jdbc.createFromRS(rs));

            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(user);
            resp.addCommand(ops);
        } catch (Exception e) {
            logger.error("登录", e);
            // An unexpected failure still returns 0, with "-ERROR:" and the exception's message.
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (rs != null) rs.close();
            if (pst != null) pst.close();
            if (con != null) con.close();
        }
        return 0;
    }

    /**
     * Column value as text: "" for null, numbers without trailing zeros.
     */
    private static String str(ResultSet rs, String col) throws Exception {
        // getObject keeps the column's own type, so numeric columns are handled below.
        Object o = rs.getObject(col);
        if (o == null) return "";
        if (o instanceof Number) {
            // A value like 100.00 becomes "100": toPlainString keeps it from becoming "1E+2" after
            // stripTrailingZeros.
            return new BigDecimal(o.toString()).stripTrailingZeros().toPlainString();
        }
        return o.toString();
    }
}
