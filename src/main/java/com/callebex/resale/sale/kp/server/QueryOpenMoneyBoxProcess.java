/*
 * Answers a client request for a cash drawer's open command. It takes a device name from the
 * second request command, looks up the control characters stored for that device's open command,
 * and sends them back to the client.
 */
package com.callebex.resale.sale.kp.server;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.server.RequestProcessorAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class QueryOpenMoneyBoxProcess extends RequestProcessorAdapter {
    
    @Override
    public int process(Userruninfo userruninfo, ClientRequest clientRequest, ServerResponse serverResponse)throws Exception {
        
        CommandBase cmd = clientRequest.commandAt(0);
        // Requests whose first command is not this exact string command are declined with -1, and
        // nothing is added to the response.
        if (!(cmd instanceof StringCommand)) return -1;
        StringCommand strcmd = (StringCommand) cmd;

        if (!strcmd.getString().equals("ngpcs:查找钱箱命令")) return -1;
        
        // The second command is assumed to be a ParamCommand. The cast sits outside the try, so a
        // ClassCastException from it propagates instead of becoming an -ERROR! reply.
        ParamCommand param = (ParamCommand)clientRequest.commandAt(1);
        String moneyboxdevice = param.getValue("moneyboxdevice");
        
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        
        try {
            con = getConnection();
            String sql = "select controlchar from ngpcs_iodevice,ngpcs_iodevice_control\n"+
                         " where ngpcs_iodevice.deviceid = ngpcs_iodevice_control.deviceid(+)\n"+
                         " and devicename = ? and devicetype = 3 and command = '开钱箱'";
            
            pst = con.prepareStatement(sql);
            pst.setString(1, moneyboxdevice);
            rs = pst.executeQuery();
            // Only the first matching row is used. With no match, opencmd stays empty and the
            // reply is still +OK.
            String opencmd = "";
            if (rs.next()) {
                opencmd = rs.getString("controlchar");
            }
            rs.close();
            pst.close();
            //把成功状态传送给客户端
            StringCommand infocmd = new StringCommand("+OK");
            
            //把打开钱箱的指令传送给客户端
            ParamCommand boxparam = new ParamCommand();
            boxparam.addParam("opencmd",opencmd);
            
            // On success the response is +OK followed by a ParamCommand carrying opencmd. On
            // failure only an -ERROR! line with the message is sent, and 0 is returned in both
            // cases.
            serverResponse.addCommand(infocmd);
            serverResponse.addCommand(boxparam);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("错误", e);
            StringCommand errorcmd  = new StringCommand("-ERROR!"+
                    e.getMessage());
            serverResponse.addCommand(errorcmd);
        }
        finally {
            if (rs!=null)
                rs.close();
            if (pst!=null)
                pst.close();
            if (con!=null)
                con.close();
        }
        
        return 0;
    }

}
