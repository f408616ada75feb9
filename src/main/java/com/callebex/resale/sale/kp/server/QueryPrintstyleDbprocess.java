/*
 * Answers the print-style query by reading every row of the print style table and the I/O device
 * table. It returns them as two data commands after +OK, with no filtering by user.
 */
package com.callebex.resale.sale.kp.server;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DBModel2Jdbc;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Category;

public class QueryPrintstyleDbprocess  extends RequestProcessorAdapter {
      Category logger = Category.getInstance(QueryPrintstyleDbprocess.class);
      
      /**
       * Exact text the first request command must carry for this processor to handle the request.
       */
      static String commandstring="查询打印样式";
      
     
/*

        COMMAND1  (StringCommand)  "查询打印样式"
        
RETURN1+ : 


        COMMAND1  (StringCommand)  "+OK"
        
        COMMAND2 (DataCommand)    dbmodel...
        COMMAND3 (DataCommand)    dbmodel...
     RETURN-:

        COMMAND1  (StringCommand)  "-ERROR:xxxxx"
     
     DESC: 这里只是把整个表打包传.中间并没有对比较 权限 等等.
*/      
    @Override
    public int process(Userruninfo userruninfo, ClientRequest clientRequest,
                       ServerResponse serverResponse) throws Exception {

        // The first command is cast to StringCommand without a check, so any other type throws
        // here, outside the try, rather than producing an -ERROR reply. A different string returns
        // -1 with nothing added to the response.
        StringCommand cmd0 = (StringCommand) clientRequest.commandAt(0);
        if (!cmd0.getString().equals(commandstring)) return -1;
        
        Connection con = null;
        PreparedStatement c1 = null;
        PreparedStatement c2 = null;
        try{
            con = getConnection();
            //查询打印样式
            String sql = "select * from ngpcs_printstyle";
            c1 = con.prepareCall(sql);
            ResultSet rs = c1.executeQuery();
            DBTableModel dbmodel = DBModel2Jdbc.createFromRS(rs);
            DataCommand cmd1 = new DataCommand();
            cmd1.setDbmodel(dbmodel);
            
            //查询设备
            sql = "select * from ngpcs_iodevice";
            c2 = con.prepareCall(sql);
            rs = c2.executeQuery();
            dbmodel = DBModel2Jdbc.createFromRS(rs);
            DataCommand cmd2 = new DataCommand();
            cmd2.setDbmodel(dbmodel);
            
            // Commands are added only after both queries succeed, so a failure never leaves a
            // partial +OK reply. The reply layout is the style table first, then the device table.
            serverResponse.addCommand(new StringCommand("+OK"));
            serverResponse.addCommand(cmd1);
            serverResponse.addCommand(cmd2);
        }
        catch (Exception e) {
            // Errors are reported in the reply as -ERROR: plus the message, and 0 is still
            // returned, just as on success.
            logger.error("ERROR",e );
            serverResponse.addCommand(new StringCommand("-ERROR:"+e.getMessage()));
            return 0;
        }
        finally{
            if (c1!=null){
                c1.close();
            }
            if (c2!=null){
                c2.close();
            }
            if (con!=null){
                con.close();
            }
        }
        return 0;
    }
}
