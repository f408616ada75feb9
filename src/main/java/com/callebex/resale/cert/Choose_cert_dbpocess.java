/*
 * Links one chosen voucher (certid) to the settlement days in a set of selected rows. It runs only
 * when command 0 equals a fixed string; otherwise it returns -1. Command 1 carries the rows
 * (useday, entryid, placepointid) and command 2 the voucher ID. A first pass maps each row to a
 * logical month and entry unit and requires all rows to share one of each. It then locks the
 * voucher and checks its status, month and unit. A second pass locks each day's settlement row and
 * stamps the voucher ID on it. Work is committed once at the end; any exception rolls everything
 * back and answers "-Error:" plus the message.
 */
package com.callebex.resale.cert;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;

import org.apache.log4j.Category;

/**
 * 该服务器类作废处理
 */
public class Choose_cert_dbpocess extends RequestProcessorAdapter {
	Category logger1=Category.getInstance(Choose_cert_dbpocess.class);
	public int process(Userruninfo userinfo, ClientRequest req,
			ServerResponse resp) throws Exception {
		// Any other command string returns -1 before a connection is taken.
		String cmd = ((StringCommand) req.commandAt(0)).getString();
		if(!cmd.equals("该服务器类作废")){
			return -1;
		}
		
		DBTableModel dbmodel = ((DataCommand) req.commandAt(1)).getDbmodel();
		String certid=((StringCommand) req.commandAt(2)).getString();
		Connection con = null;
		PreparedStatement ps = null;
		String sql = "";
		String usemm="";
		String useday="";
		String placepointid="";
		String entryid = "";
		String sasetcertflag="";
		HashSet<String> usemmSet = new HashSet<String>();
		HashSet<String> entryidSet = new HashSet<String>();
		try {
			con = getConnection();
			/********检查每行的逻辑日是否归属不同的逻辑月*********/
			int count = dbmodel.getRowCount();
			for (int i = 0; i < count; i++) {
				// Keeps the first ten characters, the yyyy-mm-dd part that to_date parses. A
				// shorter value throws, and that ends in the error response.
				useday=dbmodel.getItemValue(i,"useday").substring(0,10);
			    entryid=dbmodel.getItemValue(i,"entryid");
				// Finds the accounting period whose startdate..enddate range contains the day for
				// this row's entry unit.
				sql="select usemm,entryid from pub_settle_account_v a where to_date(?,'yyyy-mm-dd') between a.startdate and a.enddate and entryid = ?";
				ps = con.prepareStatement(sql);
				ps.setString(1,useday);
				ps.setString(2,entryid);
				ResultSet  rs = ps.executeQuery();
				if(rs.next()){
					usemm = rs.getString("usemm");
					usemmSet.add(usemm);
					entryid = rs.getString("entryid");
					entryidSet.add(entryid);
				}else{
					throw new Exception("获取对应逻辑月失败~");
				}
				ps.close();
			}			
			// The sets hold each distinct month and unit seen. Rows mapping to months 5 and 6 give
			// size 2 and are rejected. An empty model gives size 0 and is rejected too.
			if(usemmSet.size()!=1){
				throw new Exception("所选记录属于不同的逻辑月，请重新选择~~");
			}
			if(entryidSet.size()!=1){
				throw new Exception("所选记录属于不同的独立单元，请重新选择~~");
			}
			/******所选记录单元检查完成******/
			usemmSet.clear();
			entryidSet.clear();
			
			String certUsemm = "";
			String certEntryid = "";
			String certUsestatus = "";
			String tozwflag = "";
			// FOR UPDATE holds the voucher row lock until commit or rollback. nvl turns a null
			// tozwflag into 0, so only an explicit 1 blocks the voucher.
			sql="select usemm,entryid,usestatus,nvl(tozwflag,0) tozwflag from bms_cert_doc where certid = ? for update"; 
			ps=con.prepareStatement(sql);
			ps.setString(1, certid);
			ResultSet  rs = ps.executeQuery();
			
			if(rs.next()){
				certUsemm = rs.getString("usemm");
				certEntryid = rs.getString("entryid");
				certUsestatus = rs.getString("usestatus");
				tozwflag = rs.getString("tozwflag");
				ps.close();
			}else{
				throw new Exception("获取传票信息失败，或锁库失败~");
			}
			if("1".equals(tozwflag)){
				throw new Exception("所选传票已转财务，请重新选择~");
			}
			
			if(!"0".equals(certUsestatus)){
				throw new Exception("所选传票已经记账，请重新选择~");
			}

			// Compares against the single month shared by all rows, left over from the first loop.
			if(!certUsemm.equals(usemm)){
				throw new Exception("所选记录的逻辑月("+usemm+")与所选传票对应的逻辑月("+certUsemm+")不符，请重新选择~");
			}
			
			if(!certEntryid.equals(entryid)){
				throw new Exception("所选记录的独立单元("+entryid+")与所选传票对应的独立单元("+certEntryid+")不符，请重新选择~");
			}

			for (int i = 0; i < count; i++) {
				useday=dbmodel.getItemValue(i,"useday").substring(0,10);
				placepointid=dbmodel.getItemValue(i,"placepointid");
				String settleAccUsestatus="";
				// Locks each day's settlement row so its flag cannot change between this check and
				// the update below.
				sql="select nvl(sasetcertflag,0) sasetcertflag, usestatus from bms_settle_account a " +
						"where placepointid = ? and useday = to_date(?,'yyyy-mm-dd') for update";
				ps = con.prepareStatement(sql);
				ps.setString(1,placepointid);
				ps.setString(2,useday);
				rs = ps.executeQuery();
				if(rs.next()){
					sasetcertflag = rs.getString("sasetcertflag");
					settleAccUsestatus = rs.getString("usestatus");
					ps.close();
				}else{
					throw new Exception("获取逻辑日失败，或锁库操作失败~");
				}
				// A day whose usestatus is "1" aborts the whole request and asks for the day close
				// to be run first.
				if("1".equals(settleAccUsestatus)){
					throw new Exception("逻辑日："+useday+" 未日结，请先日结~");
				}
				// Days already flagged 1 are skipped, so a voucher linked earlier is not
				// overwritten. Other days get this certid and flag 1, and the sales documents for
				// the same place and day get the same voucher ID.
				if(!"1".equals(sasetcertflag)){
					
					sql="update bms_settle_account set settlecertid = ?,sasetcertflag=1 where placepointid = ? and useday = to_date(?,'yyyy-mm-dd')";
					ps = con.prepareStatement(sql);
					ps.setString(1, certid);
					ps.setString(2, placepointid);
					ps.setString(3, useday);
					ps.execute();
					ps.close();
					
					sql="update gresa_sa_doc set sasettlecertid = ? where useday = to_date(?,'yyyy-mm-dd') and placepointid = ?";
					ps = con.prepareStatement(sql);
					ps.setString(1, certid);
					ps.setString(2, useday);
					ps.setString(3, placepointid);
					ps.execute();
					ps.close();
				}
			}
			
			con.commit();
			resp.addCommand(new StringCommand("+OK"));
		} catch (Exception e) {
			// Rolls back every update and releases all FOR UPDATE locks taken in this request.
			con.rollback();
			e.printStackTrace();
			logger1.error(e.getMessage());
			resp.addCommand(new StringCommand("-Error:"+e.getMessage()));
		} finally {
			if(ps!=null){
				ps.close();
			}
			if (con != null) {
				con.close();
			}
		}
		
		// Returns 0 for both success and failure; the outcome is carried only by the +OK or -Error
		// response.
		return 0;
	}

}
