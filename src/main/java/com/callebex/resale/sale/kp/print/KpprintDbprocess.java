/*
 * Handles the client request whose first command is the string "下载打印数据", reading the sale id and
 * device name from the second command and the store from the logged-in user. It runs a series of
 * queries on one connection: the device's print-control rows, the sale header, the store contact
 * details, the points figures, the line totals and the stored-value card figures. From these it
 * derives the points and change values the receipt needs and returns them in a fixed order: "+OK",
 * the print-control table, a parameter command and a stored-value card table. The client must read
 * the commands back in that same order.
 */
package com.callebex.resale.sale.kp.print;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DBModel2Jdbc;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kpreturn.QueryPrintDataDBProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Category;

/*
 *DB查询
 */
public class KpprintDbprocess extends RequestProcessorAdapter {
	/**
	 * Shared by every call on this processor instance; used only to log failures caught in
	 * process.
	 */
	Category logger = Category.getInstance(KpprintDbprocess.class);

	/**
	 * Command string this processor answers to; any other first command is left to the next
	 * processor in the chain.
	 */
	protected String svrcommand="下载打印数据";
	
	public int process(Userruninfo userinfo, ClientRequest req,
			ServerResponse resp) throws Exception {
        CommandBase cmd=req.commandAt(0);
        if(! (cmd instanceof StringCommand)){
            return -1; // 命令无法处理，交由下一个处理器
        }
        StringCommand strcmd=(StringCommand)cmd;
        if(! strcmd.getString().equals(svrcommand)){
            return -1; // 命令无法处理，交由下一个处理器
        }
 
		// This is before the try block, so a second command that is not a ParamCommand throws out
		// of process instead of becoming a "-ERROR" reply.
		ParamCommand pcmd=(ParamCommand)req.commandAt(1);
		String rsaid=pcmd.getValue("rsaid");
		String devicename=pcmd.getValue("devicename");
		String placepointid=userinfo.getPlacepointid();

 
		Connection con= null;
        PreparedStatement c1=null; 
 
		try{
			con=this.getConnection();
			String sql="";
			
            // 查找打印控制
            sql="select * from ngpcs_iodevice_control where deviceid in (select deviceid from ngpcs_iodevice where devicename=?)";
            c1=con.prepareCall(sql);
            c1.setString(1, devicename);
            ResultSet rs=c1.executeQuery();
     
            // The rows are copied into a DBTableModel here, before c1 is closed and the next query
            // reuses it.
            DBTableModel dbm=DBModel2Jdbc.createFromRS(rs);
            DataCommand printcmd=new DataCommand();
            printcmd.setDbmodel(dbm);
            c1.close();
            
            // 找出该销售的所有变量
			sql="select * from gresa_sa_doc where rsaid=?";
			c1=con.prepareCall(sql);
			c1.setString(1, rsaid);
			rs=c1.executeQuery();
			dbm=DBModel2Jdbc.createFromRS(rs);
			DataCommand mastercmd=new DataCommand();
			mastercmd.setDbmodel(dbm);
			c1.close();
 
			
			//本单积分
			String thispoints = dbm.getItemValue(0,"thisintegral");
			if (thispoints == null || thispoints.equals("")) {
				thispoints = "0";
			}
			
			String mtflag = dbm.getItemValue(0,"mtflag");
			String realpoints = null;
			
			String invname = "";
			String receivalmoney = "";
			String realmoney = "";
			invname = dbm.getItemValue(0,"invname");
			receivalmoney = dbm.getItemValue(0,"receivalmoney");
			realmoney = dbm.getItemValue(0,"realmoney");
			
			// An mtflag of null, empty or "0" keeps the points unchanged. "1" sends them to
			// DecimalHelper.divide with divisor "2" and 2 decimals. Any other flag leaves
			// realpoints null.
			if (mtflag == null || "".equals(mtflag) || "0".equals(mtflag)) {
				realpoints = thispoints;
			}else if ("1".equals(mtflag)) {
				realpoints = DecimalHelper.divide(thispoints, "2", 2);
			}
			
			sql = "select placepointname,tel,address from gpcs_placepoint where placepointid = ?";
			c1=con.prepareStatement(sql);
			c1.setString(1, placepointid);
			rs=c1.executeQuery();
			String tel = "";
			String placepointname = "";
			String address = "";
			// If several store rows match, the last one wins. If none match, the three values stay
			// empty strings.
			while (rs.next()) {
				tel = rs.getString("tel");
				placepointname = rs.getString("placepointname");
				address = rs.getString("address");
			}
			rs.close();
			c1.close();
			
			//消费的积分数，该会员累计积分数，总共累计积分数
			sql = "select (nvl(a.against_money,0) /decode(nvl(b.against_money, 1), 0, 1, nvl(b.against_money, 1)) *b.base_integral) usepoints, c.integral,c.addintegral from gresa_sa_doc a,gpcs_placepoint b,gpcs_insider c where a.placepointid=b.placepointid and a.insiderid=c.insiderid(+) and a.rsaid=?";
			c1=con.prepareStatement(sql);
			c1.setString(1, rsaid);
			rs=c1.executeQuery();
			String usepoints = "";
			String integral = "";
			String addintegral = "";
			while (rs.next()) {
				usepoints = rs.getString("usepoints");
				integral = rs.getString("integral");
				addintegral = rs.getString("addintegral");
			}
			rs.close();
			c1.close();
			
 
			//收款金额和找零金额
			sql = " select sum(a.total_line-a.realmoney) zxmanualmoney,sum(a.total_line) otherreceivalmoney,sum(a.realmoney) otherrealmoney, sum(nvl(a.resaprice,0)*a.goodsqty-a.realmoney) inserdermoney,sum(nvl(a.resaprice,0)*a.goodsqty) inserdertotal from Gresa_Sa_Dtl a where a.rsaid=?"; 
			c1=con.prepareStatement(sql);
			c1.setString(1, rsaid);
			rs=c1.executeQuery();
			String zxmanualmoney = "";
			String otherrealmoney ="";
			String otherreceivalmoney = "";
			// The aggregate query returns one row, so an if is enough here.
			if (rs.next()) {
				zxmanualmoney = rs.getString("zxmanualmoney");
				otherreceivalmoney =  rs.getString("otherreceivalmoney");
				otherrealmoney =  rs.getString("otherrealmoney");
				// The member-price difference is used only when the lines carry no discount,
				// meaning the real total equals the line total. Example: line total 100, real 100,
				// so zxmanualmoney is 0. With resaprice×qty of 120, inserdermoney is 20. Since 0 <
				// 20, zxmanualmoney becomes 20 and otherreceivalmoney becomes 120.
				if(DecimalHelper.comparaDecimal(otherrealmoney, otherreceivalmoney)==0){
					String inserdermoney = rs.getString("inserdermoney");
					String inserdertotal = rs.getString("inserdertotal");
					if(DecimalHelper.comparaDecimal(zxmanualmoney, inserdermoney)<0){
						zxmanualmoney = inserdermoney;
						otherreceivalmoney =  inserdertotal;
					}
				}
			}
			rs.close();
			c1.close();
 
			
			//储值卡
			sql = " select distinct (c.actualmoney + c.virtualmoney) svcardmoney "+
				  " from gresa_sa_lst_svcard t, "+
				  " gresa_sa_lst d,RETAIL_SVCARD_INFO_DEAL b, RETAIL_SVCARD_INFO      c "+
				  " where t.infodealid = b.infodealid "+
				  " and b.svcardid = c.svcardid "+
				  " and t.rsalstid = d.rsalstid "+
				  " and d.rsaid=?";
			c1=con.prepareStatement(sql);
			c1.setString(1, rsaid);
			rs=c1.executeQuery();
			String svcardmoney = "";
			while (rs.next()) {
				svcardmoney = rs.getString("svcardmoney");
			}
			rs.close();
			c1.close();
			
			//卡号
			sql = " select distinct (c.cardno) cardno "+
			  " from gresa_sa_lst_svcard t, "+
			  " gresa_sa_lst d,RETAIL_SVCARD_INFO_DEAL b, RETAIL_SVCARD_INFO      c "+
			  " where t.infodealid = b.infodealid "+
			  " and b.svcardid = c.svcardid "+
			  " and t.rsalstid = d.rsalstid "+
			  " and d.rsaid=?";
			c1=con.prepareStatement(sql);
			c1.setString(1, rsaid);
			rs=c1.executeQuery();
			String cardno = "";
			while (rs.next()) {
				cardno = rs.getString("cardno");
			}
			rs.close();
			c1.close();
			
			//卡抵扣
			sql = " select distinct (d.realmoney) svcardrealmoney "+
			  " from gresa_sa_lst_svcard t, "+
			  " gresa_sa_lst d,RETAIL_SVCARD_INFO_DEAL b, RETAIL_SVCARD_INFO      c "+
			  " where t.infodealid = b.infodealid "+
			  " and b.svcardid = c.svcardid "+
			  " and t.rsalstid = d.rsalstid "+
			  " and d.rsaid=?";
			c1=con.prepareStatement(sql);
			c1.setString(1, rsaid);
			rs=c1.executeQuery();
			String svcardrealmoney = "";
			while (rs.next()) {
				svcardrealmoney = rs.getString("svcardrealmoney");
			}
			rs.close();
			c1.close();
			
            // 传送这些变量，把该单子的所有要打印的相关变量传到客户端
            // 需要传送每个单子相关的变量定义值，特别是下面的：
 
            //    本单积分      thispoints
            //    打印次数      reprint
            //    打印的积分    realpoints
            //    发票抬头      invname
            //    找零现金      zxmanualmoney
            //    使用积分      usepoints
            //    剩余积分      lastrempoints
            //    总累计积分    allpoints
            //    门店信息:  名称,地址,电话
            //placepointname
            //tel
            //address
			
			ParamCommand otherparam = new ParamCommand();
			otherparam.addParam("thispoints", thispoints);
			otherparam.addParam("tel", tel);
			otherparam.addParam("placepointname", placepointname);
			otherparam.addParam("address", address);
			otherparam.addParam("reprint", "");

			otherparam.addParam("realpoints", realpoints);
			
			otherparam.addParam("invname", invname);
			
			otherparam.addParam("zxmanualmoney", zxmanualmoney);
			
			
			otherparam.addParam("usepoints", usepoints);
			// Remaining points = integral − thispoints + usepoints, at 6 decimals. For example,
			// 1000 − 50 + 200 = 1150.
			String lastrempoints = DecimalHelper.add(DecimalHelper.sub(integral, thispoints, 6), usepoints, 6);
			otherparam.addParam("lastrempoints", lastrempoints);
			otherparam.addParam("allpoints", addintegral);
			otherparam.addParam("otherreceivalmoney", otherreceivalmoney);
			otherparam.addParam("otherrealmoney", otherrealmoney);
			otherparam.addParam("svcardmoney", svcardmoney);
			otherparam.addParam("cardno", cardno);
			otherparam.addParam("svcardrealmoney", svcardrealmoney);
			
			// From here on, the response commands are added in the order the client reads them.
			resp.addCommand(new StringCommand("+OK"));
			resp.addCommand(printcmd);//打印控制
			resp.addCommand(otherparam);//其他参变量
			
			//储值卡扩展数据
			QueryPrintDataDBProcessor qq = new QueryPrintDataDBProcessor();
			// The same open connection is passed to the helper, so this must run before the
			// finally block closes it.
			DBTableModel sv = qq.getSVcard(con, rsaid);
			DataCommand dc = new DataCommand();
			dc.setDbmodel(sv);

			resp.addCommand(dc);//储值卡详细						
			
			return 0;
		} catch(Exception e){
			logger.error("ERROR",e);
			resp.addCommand(new StringCommand("-ERROR:"+e.getMessage()));
			return 0;
		}finally{
			// Closing c1 again after an earlier close is harmless under JDBC, where closing a
			// closed statement does nothing.
			if (c1 != null)
				c1.close();
			if (con != null)
				con.close();
		}
	}

 
}
