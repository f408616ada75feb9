/*
 * Saves, edits and deletes retail sale documents (a gresa_sa_doc header plus its gresa_sa_dtl
 * detail rows) for subclasses. Every method works on the caller's Connection and none commits or
 * rolls back, so the caller owns the transaction and decides whether a partial failure is undone.
 * A save runs in this order: saveSadoc returns the document id, clearing any earlier version with
 * the same id through deleteInoutAndSa. saveDtl then inserts the lines, and calcMainSum derives
 * line and header amounts from the stored lines. saveInOut reads those stored lines back to create
 * stock-out records, so the detail rows must exist before it runs. Payment lines, member points
 * and promotion-limit rows are written by helper methods that key on the same document and detail
 * ids.
 */
package com.callebex.resale.sale.kp.server;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.DBModel2Jdbc;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.DeleteHelper;
import com.callebex.np.util.SelectHelper;
import com.callebex.np.util.UpdateHelper;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.NptrDBHelper;
import com.callebex.resale.tools.NgpcsDBHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/*
 *用处：存放所需要的一些基本操作，如插入，修改等操作。
 */

public class Kpsavebase extends RequestProcessorAdapter {

	/**
	 * Shared log4j category; every method logs failures here before rethrowing, and some progress
	 * notes such as deletions are also written at error level.
	 */
	org.apache.log4j.Category logger = org.apache.log4j.Category
	.getInstance(Kpsavebase.class);

	/*------------------------保存出入库-----------------------*/
	
	protected void saveInOut(Connection con, String docid, Userruninfo userruninfo,
			ParamCommand pcmd,boolean keepout) throws Exception {
		// Creates stock-out records for each stored detail row of docid. For every row that is not
		// a shoppe row and passes the gift rule, it generates a temporary in/out record, requires
		// autofix to succeed, and optionally posts it with keepout. If keepout is true, the header
		// is marked USESTATUS 1 once all rows are done. Any failure is rethrown with a 1-based
		// line number, and the 0-based index is put into pcmd as "errorlineno".
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		String userid = userruninfo.getUserid();
		// A null or empty user id becomes "0", and that value is later passed to keepout.
		if (userid==null||userid.equals(""))
			userid = "0";
		int row = 0;
		try {
			sql = "select rsadtlid, goodsid,goodsqty,goodsunit,PRESENTFLAG, "
					+ "batchid,posid,lotid,goodsdtlid,shoppeflag,storageid  "
					+
					" from gresa_sa_dtl where rsaid = ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, docid);
			rs = pst.executeQuery();
			DBTableModel dbmodel = DBModel2Jdbc.createFromRS(rs);
			rs.close();
			pst.close();

			// Defaults to "1", meaning every row moves stock, when the placepoint has no row. nvl
			// turns a null column into 0, so a stored null means gift rows are skipped.
			String presstockflag = "1";
			sql = "select nvl(presstockflag,0) from gpcs_placepoint where placepointid = ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, userruninfo.getPlacepointid());
			rs = pst.executeQuery();
			if (rs.next())
				presstockflag = rs.getString(1);
			rs.close();
			pst.close();
			//赠品是否出库
			boolean isInOut = true;
			// Loops over rows in the order the select returned them, and the reported row number
			// refers to that order.
			for (row = 0; row < dbmodel.getRowCount(); row++) {
				String shoppeflag = dbmodel.getItemValue(row, "shoppeflag");
				// Rows with shoppeflag "1" never get a stock record, whatever their gift flag is.
				if (shoppeflag != null&&shoppeflag.equals("1")) {
					continue;
				}
				//presstockflag为1时全部出入库，否则赠品不出入库
				isInOut = "1".equals(presstockflag) 
				 || dbmodel.getItemValue(row, "PRESENTFLAG").equals("0");
				// Example: with presstockflag "0", a row with PRESENTFLAG "1" is skipped and a row
				// with PRESENTFLAG "0" moves stock. With presstockflag "1", both rows move stock.
				if (isInOut){
					//生成bms_st_io_doc_tmp和bms_st_io_dtl_tmp
					String rsadtlid = dbmodel.getItemValue(row, "rsadtlid"); 
					// The detail id and the fixed code "40" identify the source of the generated
					// record. The returned inoutid is the handle that both autofix and keepout
					// work on.
					String inoutid = NptrDBHelper.genstout(con,
							"40", rsadtlid);
					// A false result aborts the whole save with a stock-shortage message. The
					// catch below prefixes that message with the failing line number.
					if (!NptrDBHelper.autofix(con,inoutid,userruninfo))
						throw new Exception("库存不足，请修改销售数量！");
					if (keepout)
						//自动出库
						NptrDBHelper.keepout(con, inoutid, userid);
				}//end if
			}// for
			// The header status changes only after every qualifying row has been posted. When
			// keepout is false, the status set by saveSadoc is left as it is.
			if (keepout){
				sql = "update GRESA_SA_DOC SET USESTATUS = 1 WHERE RSAID = ?";
				pst = con.prepareStatement(sql);
				pst.setString(1, docid);
				pst.execute();
				pst.close();
			}//end if
		} catch (Exception e) {
			logger.error("ERROR", e);
			// errorlineno lets the client locate the failing line. The wrapping exception replaces
			// the original type and keeps only its message text.
			pcmd.addParam("errorlineno", String.valueOf(row));
			throw new Exception("第" + String.valueOf(row + 1) + "行细单失败:"
					+ e.getMessage());
		} finally {
			// Earlier statements are closed inline as they finish; this block closes only whatever
			// was still open when an exception left the try block.
			if (rs != null)
				rs.close();
			if (pst != null)
				pst.close();
		}
	}
	/*------------------------删除原有的零售单及相关的所有明细信息-----------------------*/
	protected void deleteInoutAndSa(Connection con, String docid)
			throws Exception {
		// Removes a sale document and its dependents, which are the temporary in/out rows, the
		// promotion-limit rows, the payment log, the details and the header. Before it touches the
		// payment log, it refuses to proceed if the latest payment deduction succeeded or the
		// latest reversal failed. The per-line deletes earlier in the method have already run on
		// con when such a refusal is thrown.
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		try {

			// Temporary in/out rows are matched by sourceid equal to the detail id together with
			// this source-table constant, so rows from other sources that share a sourceid are
			// untouched.
			String sourcetable = NgpcsDBHelper.BMS_ST_SOURCETABLE_KP;
			sql = "select rsadtlid from gresa_sa_dtl where rsaid = ? ";
			pst = con.prepareStatement(sql);
			pst.setString(1, docid);
			rs = pst.executeQuery();
			DBTableModel tmpinoutmodel = DBModel2Jdbc.createFromRS(rs);
			rs.close();
			pst.close();

			for (int i = 0; i < tmpinoutmodel.getRowCount(); i++) {
				String sourceid = tmpinoutmodel.getItemValue(i, "rsadtlid");
				// The in/out detail rows must be deleted before their header rows, because this
				// subquery finds the inoutids through bms_st_io_doc_tmp. Reversing the order would
				// leave detail rows that can no longer be found by source.
				sql = "delete from bms_st_io_dtl_tmp where inoutid in (select inoutid from bms_st_io_doc_tmp where sourceid = ? and sourcetable=?)";
				pst = con.prepareStatement(sql);
				pst.setString(1, sourceid);
				pst.setString(2, sourcetable);
				pst.execute();
				pst.close();

				sql = "delete from bms_st_io_doc_tmp where sourceid = ? and sourcetable=?";
				pst = con.prepareStatement(sql);
				pst.setString(1, sourceid);
				pst.setString(2, sourcetable);
				pst.execute();
				pst.close();
				// Removes the promotion-limit rows that insDtlLimited wrote for this detail id.
				pst = con.prepareStatement("delete from zx_gresa_sa_dtl_limited where rsa_dtl_id = ?");
				pst.setString(1, sourceid);
				pst.execute();
				pst.close();
			}
			// Looks only at the most recent log entry (highest logid) whose tradtype marks a
			// deduction. A successful memo on that entry blocks deletion and tells the user to
			// reverse the payment in the collection screen first.
			String sql6 = "select count(1) count from gresa_sa_payment_log where logid = (select max(l.logid) logid\nfrom gresa_sa_payment_log l where l.rsaid =? and l.tradtype like '%扣款%') and memo like '%成功%'";
			SelectHelper sh3 = new SelectHelper(sql6);
			sh3.bindParam(docid);
			DBTableModel model = sh3.executeSelect(con, 0, 1);
			String count = model.getItemValue(0, "count");
			// count arrives as a string and is compared as a decimal, so any value above "0"
			// counts as a hit.
			if (DecimalHelper.comparaDecimal(count, "0") > 0) {
				throw new Exception("零售单ID:"+docid+"，支付宝已经扣款成功，请到收款界面，光标点在收款类型ID：13 的收款方式，然后“Ctrl+Q”进行撤销！！！");
			} else {
				String sql1 = "select count(1) count1 from gresa_sa_payment_log where logid = (select max(l.logid) logid\nfrom gresa_sa_payment_log l where l.rsaid = ? and l.tradtype like '%扣款%') and memo like '%失败%'";
				SelectHelper sh1 = new SelectHelper(sql1);
				sh1.bindParam(docid);
				DBTableModel model1 = sh1.executeSelect(con, 0, 1);
				String count1 = model1.getItemValue(0, "count1");
				// If the latest deduction failed, nothing was charged and all payment log rows of
				// the document are deleted.
				if (DecimalHelper.comparaDecimal(count1, "0") > 0) {
					String sql3 = " delete from gresa_sa_payment_log where rsaid=?";
					DeleteHelper dh = new DeleteHelper(sql3);
					dh.bindParam(docid);
					dh.executeDelete(con);
				} else {
					// With no matching deduction outcome, the method checks the latest reversal
					// entry instead. A failed reversal blocks deletion and requires manual
					// handling, and any other outcome clears the log.
					String sql4 = "select count(1) count2 from gresa_sa_payment_log where logid = (select max(l.logid) logid\nfrom gresa_sa_payment_log l where l.rsaid = ? and l.tradtype like '%撤销%') and memo like '%失败%'";
					SelectHelper sh2 = new SelectHelper(sql4);
					sh2.bindParam(docid);
					DBTableModel model2 = sh2.executeSelect(con, 0, 1);
					String count2 = model2.getItemValue(0, "count2");
					if (DecimalHelper.comparaDecimal(count2, "0") > 0) {
						throw new Exception("零售单ID:"+docid+"，存在撤销失败的记录，不允许删除该条数据，请进行手工处理！！！");
					} else {
						String sql5 = " delete from gresa_sa_payment_log where rsaid=?";
						DeleteHelper dh = new DeleteHelper(sql5);
						dh.bindParam(docid);
						dh.executeDelete(con);
					}
				}
			}
			// The detail rows go before the header row, and both are deleted only after the
			// payment checks have passed.
			sql = "delete from gresa_sa_dtl where rsaid = ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, docid);
			pst.execute();
			pst.close();
			this.logger.error("删除零售细单的信息:rsaid="+docid+"下的零售细单被删除;");
			
			sql = "delete from gresa_sa_doc where rsaid = ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, docid);
			pst.execute();
			pst.close();
		} catch (Exception e) {
			// Rethrows the original exception unchanged, so callers see the payment refusal
			// messages as they were written.
			e.printStackTrace();
			this.logger.error("错误",e);
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (pst != null)
				pst.close();
		}
	}

	/*------------------------保存销售总单-----------------------*/
	/**
	 * @param con 连接
	 * @param userid 收银员工号
	 * @param placepointid 零售点ID
	 * @param useday 销售日期
	 * @param banci 班次
	 * @param paramcmd 参数
	 * @param saveNormal 为true时状态为0，否则为2
	 * @return 零售单ID
	 */
	protected String saveSadoc(Connection con, String userid,
			String placepointid, String useday, String banci,
			ParamCommand paramcmd, boolean saveNormal)
			throws Exception {
		// Saves the sale header and returns its id. When paramcmd carries an rsaid, editing means
		// deleting the old document completely and reinserting it under the same id. The method
		// resolves the shift class, requires an open settlement day, maps a member card number to
		// a member id, and takes a new id from gresa_sa_doc_seq only when none was given. A
		// failure after the delete leaves the old document deleted on con until the caller rolls
		// back.
		String docid = "";
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		docid = paramcmd.getValue("rsaid");
		try {
			if (docid != null && docid.length() > 0) {
				// 修改客单，删除原客单单号的所有数据
				deleteInoutAndSa(con, docid);
			}
			// banci is bound as a LIKE pattern, so wildcards in it can match several classes.
			sql = "select rsaclass from resa_class where classname like ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, banci);
			rs = pst.executeQuery();
			String rsaclass = "";
			// The loop keeps the last matching rsaclass. When nothing matches, the value is the
			// empty string and is still inserted.
			while(rs.next()) 
				rsaclass = rs.getString("rsaclass");
			rs.close();
			pst.close();
			
			// useday is parsed with 'yyyymmdd' here. Only settlement rows with usestatus 1 count,
			// and the save is refused when none exists.
			sql = "select * from bms_settle_account where placepointid = ? and useday=to_date(?,'yyyymmdd') and usestatus = 1";
			pst =  con.prepareStatement(sql);
			pst.setString(1, placepointid);
			pst.setString(2, useday);
			System.out.println("显示查询罗几日的sql语句为:"+sql+"============================");
			rs = pst.executeQuery();
			DBTableModel usedaymodel = DBModel2Jdbc.createFromRS(rs);
			rs.close();
			pst.close();
			if (usedaymodel.getRowCount() ==0)
				throw new Exception("当前逻辑日已经日结或不存在，请重新选择!");
			
			String insidercardno = paramcmd.getValue("insidercardno");
			String insiderid = "";
			// An unknown card number throws from searchInsiderid. An empty or missing card number
			// leaves insiderid as the empty string.
			if (insidercardno != null && insidercardno.length() > 0) {
				insiderid = searchInsiderid(con, insidercardno);
			}
			if (docid == null || docid.equals("")) {
				docid = NpbusiDBHelper.getSeqValue(con, "gresa_sa_doc_seq");
			}
			// The placeholder positions must stay aligned with the column list. Position 12 is
			// USESTATUS and 13 feeds USEDAY through 'yyyy-mm-dd'. RSATYPE is the literal 1, and
			// positions 14 to 19 fill PRESCRIBEID through customer in order.
			sql = "insert into gresa_sa_doc (RSAID,CREDATE,PLACEPOINTID,CASHIERID,INSIDERID, CNCARDID,"
					+ "RECEIVALMONEY,REALMONEY,DTL_LINES, MANUALRATE,MANUALMONEY,MANUALPREMONEY,"
					+ "USESTATUS,USEDAY,RSATYPE,PRESCRIBEID,BAGNUM,rsaclass,combpremoney,mtflag,customer) "
					+ " values (?,sysdate,?,?,?,?,?,?,?,?,?,?,?,to_date(?,'yyyy-mm-dd'),1,?,?,?,?,?,?)";
			pst = con.prepareStatement(sql);
			pst.setString(1, docid);
			pst.setString(2, placepointid);
			pst.setString(3, userid);
			pst.setString(4, insiderid);
			pst.setString(5, paramcmd.getValue("cncardid"));
			pst.setString(6, paramcmd.getValue("receivalmoney"));
			String realmoney = paramcmd.getValue("realmoney");
			pst.setString(7, realmoney);
			pst.setString(8, paramcmd.getValue("dtl_lines"));
			pst.setString(9, paramcmd.getValue("manualrate"));
			pst.setString(10, paramcmd.getValue("manualmoney"));
			pst.setString(11, paramcmd.getValue("manualpremoney"));
			// USESTATUS is 0 when saveNormal is true and 2 otherwise. saveInOut later sets it to 1
			// if stock is posted.
			if (saveNormal)
				pst.setInt(12, 0);
			else
				pst.setInt(12, 2);
			pst.setString(13, useday);
			pst.setString(14, paramcmd.getValue("bagid"));
			pst.setString(15, paramcmd.getValue("bagnum"));
			pst.setString(16, rsaclass);
			pst.setString(17,paramcmd.getValue("combpremoney"));
			pst.setString(18,paramcmd.getValue("mtflag"));
			String customer = paramcmd.getValue("customer");
			pst.setString(19, customer);
			pst.execute();
			pst.close();
			// This REALMONEY is the client's figure, and calcMainSum overwrites it with the sum of
			// the stored detail rows.
			return docid;
		} catch (Exception e) {
			logger.error("ERROR", e);
			throw e;
		} finally {
			if (pst != null)
				pst.close();
		}
	}
	
	protected String saveSadoc(Connection con, String userid,
			String placepointid, int useday, String banci,
			ParamCommand paramcmd, boolean saveNormal)
			throws Exception {
		// Same flow as the String overload, except that useday arrives as an int. This overload
		// also logs the deletion of an edited document and the final saved id.
		String docid = "";
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		docid = paramcmd.getValue("rsaid");
		try {
			if (docid != null && docid.length() > 0) {
				// 修改客单，删除原客单单号的所有数据
				this.logger.error("Kpsavebase删除总单"+docid);
				deleteInoutAndSa(con, docid);
			}
			sql = "select rsaclass from resa_class where classname like ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, banci);
			rs = pst.executeQuery();
			String rsaclass = "";
			while(rs.next()) 
				rsaclass = rs.getString("rsaclass");
			rs.close();
			pst.close();
			
			sql = "select * from bms_settle_account where placepointid = ? and useday=to_date(?,'yyyymmdd') and usestatus = 1";
			pst =  con.prepareStatement(sql);
			pst.setString(1, placepointid);
			// The int's decimal digits become the string that 'yyyymmdd' parses.
			pst.setString(2, String.valueOf(useday));
			System.out.println("执行的sql语句为："+sql+"================");
			rs = pst.executeQuery();
			DBTableModel usedaymodel = DBModel2Jdbc.createFromRS(rs);
			rs.close();
			pst.close();
			if (usedaymodel.getRowCount() ==0)
				throw new Exception("当前逻辑日已经日结或不存在，请重新选择!");
			
			String insidercardno = paramcmd.getValue("insidercardno");
			String insiderid = "";
			if (insidercardno != null && insidercardno.length() > 0) {
				insiderid = searchInsiderid(con, insidercardno);
			}
			if (docid == null || docid.equals("")) {
				docid = NpbusiDBHelper.getSeqValue(con, "gresa_sa_doc_seq");
			}
			sql = "insert into gresa_sa_doc (RSAID,CREDATE,PLACEPOINTID,CASHIERID,INSIDERID, CNCARDID,"
					+ "RECEIVALMONEY,REALMONEY,DTL_LINES, MANUALRATE,MANUALMONEY,MANUALPREMONEY,"
					+ "USESTATUS,USEDAY,RSATYPE,PRESCRIBEID,BAGNUM,rsaclass,combpremoney,mtflag,customer) "
					+ " values (?,sysdate,?,?,?,?,?,?,?,?,?,?,?,to_date(?,'yyyy-mm-dd'),1,?,?,?,?,?,?)";
			pst = con.prepareStatement(sql);
			pst.setString(1, docid);
			pst.setString(2, placepointid);
			pst.setString(3, userid);
			pst.setString(4, insiderid);
			pst.setString(5, paramcmd.getValue("cncardid"));
			pst.setString(6, paramcmd.getValue("receivalmoney"));
			String realmoney = paramcmd.getValue("realmoney");
			pst.setString(7, realmoney);
			pst.setString(8, paramcmd.getValue("dtl_lines"));
			pst.setString(9, paramcmd.getValue("manualrate"));
			pst.setString(10, paramcmd.getValue("manualmoney"));
			pst.setString(11, paramcmd.getValue("manualpremoney"));
			if (saveNormal)
				pst.setInt(12, 0);
			else
				pst.setInt(12, 2);
			// Bound with setInt rather than setString, so the database receives a number as the
			// to_date argument.
			pst.setInt(13, useday);
			pst.setString(14, paramcmd.getValue("bagid"));
			pst.setString(15, paramcmd.getValue("bagnum"));
			pst.setString(16, rsaclass);
			pst.setString(17,paramcmd.getValue("combpremoney"));
			pst.setString(18,paramcmd.getValue("mtflag"));
			String customer = paramcmd.getValue("customer");
			pst.setString(19, customer);
			pst.execute();
			pst.close();
			this.logger.error("Kpsavebase保存总单"+docid);
			return docid;
		} catch (Exception e) {
			logger.error("ERROR", e);
			throw e;
		} finally {
			if (pst != null)
				pst.close();
		}
	}
	/*--------------取得会员编码---------------------*/
	
	protected String searchInsiderid(Connection con, String insidercardno)
			throws Exception {
		// Returns the insiderid of the first row with the given card number, or throws when no row
		// matches. Only the statement is closed here, and close errors are ignored.
		PreparedStatement c1 = null;
		try {
			String sql = "select insiderid,insidername from gpcs_insider where insidercardno=?";
			c1 = con.prepareStatement(sql);
			c1.setString(1, insidercardno);
			ResultSet rs = c1.executeQuery();
			if (!rs.next())
				throw new Exception("没有找到会员卡号" + insidercardno);
			return rs.getString("insiderid");
		} finally {
			if (c1 != null) {
				try {
					c1.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	/*------------------------会员积分处理（脱机专用）-----------------------*/
	
	protected void saveInsiderInteger(Connection con, String docid)
			throws Exception {
		// Recomputes member points for the document by calling the stored procedure
		// ngpcs_insider_svr_pk.p_insidersa_tj with the document id. Procedure errors are logged
		// and rethrown.
		CallableStatement callst = null;
		String sql = "";
		try {
			// 重新计算积分
			sql = "{call ngpcs_insider_svr_pk.p_insidersa_tj(?) }";
			callst = con.prepareCall(sql);
			callst.setString(1, docid);
			callst.execute();
		} catch (Exception e) {
			logger.error("Error-会员积分的脱机处理出错：", e);
			throw e;
		} finally {
			if (callst != null)
				callst.close();
		}
	}

	/*------------------------保存细单-----------------------*/
	protected void saveDtl(Connection con, String docid, String storageid,
			String placepointid, DBTableModel dbmodel, boolean saveNormal)
			throws Exception {

		// Inserts one gresa_sa_dtl row per model row under docid. It writes the final rsadtlid and
		// rsaid back into the model so the caller can see the generated ids. Before the insert it
		// resolves lot ids and fills in prescription defaults, and after the insert it records any
		// promotion-limit selection.
		PreparedStatement pst = null;
		CallableStatement callst = null;
		String sql = "";

		try {
			for (int row = 0; row < dbmodel.getRowCount(); row++) {
				String rsadtlid = dbmodel.getItemValue(row, "rsadtlid");
				String counterid = dbmodel.getItemValue(row, "counterid");
				String clerkerid = dbmodel.getItemValue(row, "clerkerid");
				String goodsid = dbmodel.getItemValue(row, "goodsid");
				String goodsqty = dbmodel.getItemValue(row, "goodsqty");
				String goodsunit = dbmodel.getItemValue(row, "goodsunit");
				String total_line = dbmodel.getItemValue(row, "total_line");
				String realmoney = dbmodel.getItemValue(row, "realmoney");
				// PRESCRIBEFLAG is always stored as the empty string. Prescription data goes
				// through the RECIPE* columns instead.
				String prescribeflag = "";
				
				String prescriptionid = dbmodel.getItemValue(row,
						"PRESCRIPTIONID");
				String priceid = dbmodel.getItemValue(row, "priceid");
				String resaprice = dbmodel.getItemValue(row, "RESAPRICE");
				String unitprice = dbmodel.getItemValue(row, "UNITPRICE");
				String useprice = dbmodel.getItemValue(row, "useprice");
				String reducedprice = dbmodel.getItemValue(row, "REDUCEDPRICE");
				String reducedmoney = dbmodel.getItemValue(row, "REDUCEDMONEY");
				String batchid = dbmodel.getItemValue(row, "batchid");
				String posid = dbmodel.getItemValue(row, "posid");
				String lotno = dbmodel.getItemValue(row, "lotno");
				String lotid = dbmodel.getItemValue(row, "lotid");
				// The lot lookup runs only when a lot number is given and lotid is not "0".
				// Otherwise lotid is stored as received.
				if (lotno != null && lotno.length() > 0
						&& (!lotid.equals("0"))) {
					lotid = searchLotid(con, goodsid, lotno, lotid);
				}
				
				String manualrate = dbmodel.getItemValue(row, "manualrate");
				String manualmoney = dbmodel.getItemValue(row, "manualmoney");
				String manualpremoney = dbmodel.getItemValue(row,
						"manualpremoney");
				String goodsdtlid = dbmodel.getItemValue(row, "goodsdtlid");
				String mainmanualmoney = dbmodel.getItemValue(row,
						"mainmanualmoney");
				String mainmanualpremoney = dbmodel.getItemValue(row,
						"mainmanualpremoney");
				String mainmarketmoney = dbmodel
						.getItemValue(row, "mainmarketmoney");
				String mainmarketpremoney = dbmodel.getItemValue(row,
						"mainmarketpremoney");
				String presendflag = dbmodel.getItemValue(row, "presendflag");
				String shopflag = dbmodel.getItemValue(row, "SHOPPEFLAG");
				String goodsstatusid = dbmodel.getItemValue(row, "goodsstatusid");
				String ecodes = dbmodel.getItemValue(row, "ecodes");
				//处理组合促销的信息
				String combid = dbmodel.getItemValue(row, "COMBINESOURCEID");
				String combqty = dbmodel.getItemValue(row, "COMBINEGOODSQTY");
				String combprice = dbmodel.getItemValue(row, "COMBPRICE");
				String combpremoney = dbmodel.getItemValue(row, "COMBPREMONEY");
				String marketrate = dbmodel.getItemValue(row, "marketrate");
				String marketmoney = dbmodel.getItemValue(row, "marketmoney");
				String marketpremoney = dbmodel.getItemValue(row, "marketpremoney");
				dbmodel.getItemValue(row,
						"XDSGZKMANID");
				


				sql = "insert into gresa_sa_dtl (RSADTLID,RSAID,COUNTERID,CLERKERID, "
						+ "GOODSID,GOODSQTY,GOODSUNIT, TOTAL_LINE,REALMONEY,STORAGEID, PRESCRIBEFLAG,"
						+ "PRESCRIPTIONDTLID,PRICEID, USEPRICE,PRESENTFLAG,PLACEPOINTID, BATCHID,POSID,LOTID,"
						+ " MANUALRATE,MANUALMONEY,MANUALPREMONEY,GOODSDTLID, "
						+ "MAINMANUALMONEY,MAINMANUALPREMONEY, MAINMARKETMONEY,MAINMARKETPREMONEY,"
						+ "RESAPRICE,UNITPRICE,REDUCEDMONEY,REDUCEDPRICE,SHOPPEFLAG,"
						+ "GOODSSTATUSID,COMBINESOURCEID,COMBINEGOODSQTY,COMBPRICE,COMBPREMONEY,"
						+ "RECIPEFLAG,RECIPENO,RECIPTDATE,RECIPEHOSPITAL,RECIPEDOCTOR,"
						+ "marketrate,marketmoney,marketpremoney,breaksales,taxrate,"
						+ "XDSGZKMANID,XDSGYHMANID,XDSGJJMANID,ZDSGYHMANID,ZDSGZKMANID,ecodes)  "
						+ " values (?,?,?,?,?,?,?,?,?,?,?,?," +
								"?,?,?,?,?,?,?,?,?,?," +
								"?,?,?,?,?,?," +
								"?,?,?,?,?," +
								"?,?,?,?," +
								"?,?,to_date(?,'yyyy-mm-dd')," +
								"?,?,?,?,?,?,?,?,?,?,?,?,?)";
				pst = con.prepareStatement(sql);
				// A sequence value is drawn only for rows without an id. Edited rows keep their
				// ids, which is what deleteInoutAndSa keys its cleanup on.
				if (rsadtlid == null || rsadtlid.equals("")) {
					rsadtlid = NpbusiDBHelper.getSeqValue(con,
							"gresa_sa_dtl_seq");
				}
				pst.setString(1, rsadtlid); // 1
				// Writing the id back into the model lets a caller reuse the model rows after the
				// save.
				dbmodel.setItemValue(row,"rsadtlid",rsadtlid);
				pst.setString(2, docid); // 2
				dbmodel.setItemValue(row,"rsaid",docid);
				pst.setString(3, counterid); // 3
				pst.setString(4, clerkerid); // 4
				pst.setString(5, goodsid); // 5
				pst.setString(6, goodsqty); // 6
				pst.setString(7, goodsunit); // 7
				pst.setString(8, total_line); // 8
				pst.setString(9, realmoney); // 9
				pst.setString(10, storageid); // 10
				pst.setString(11, prescribeflag); // 11
				pst.setString(12, prescriptionid); // 12
				pst.setString(13, priceid); // 13
				pst.setString(14, useprice); // 14
				pst.setString(15, presendflag); // 15
				pst.setString(16, placepointid); // 16
				pst.setString(17, batchid); // 17
				pst.setString(18, posid); // 18
				pst.setString(19, lotid); // 19
				pst.setString(20, manualrate); // 20
				pst.setString(21, manualmoney); // 21
				pst.setString(22, manualpremoney); // 22
				pst.setString(23, goodsdtlid); // 23
				pst.setString(24, mainmanualmoney); // 24
				pst.setString(25, mainmanualpremoney); // 25
				pst.setString(26, mainmarketmoney); // 26
				pst.setString(27, mainmarketpremoney); // 27
				pst.setString(28, resaprice); // 28
				pst.setString(29, unitprice); // 29
				pst.setString(30, reducedmoney); // 30
				pst.setString(31, reducedprice); // 31
				pst.setString(32, shopflag); // 32
				pst.setString(33, goodsstatusid); // 33
//				以下是处理组合促销信息
				pst.setString(34, combid);
				pst.setString(35, combqty);
				pst.setString(36, combprice);
				pst.setString(37, combpremoney);
				// 处方信息
				pst.setString(38, dbmodel.getItemValue(row,"RECIPEFLAG"));
				String no = dbmodel.getItemValue(row,"RECIPENO");
				String ppdate = dbmodel.getItemValue(row,"RECIPTDATE");
				// For prescription rows (RECIPEFLAG "1"), an empty recipe number defaults to the
				// detail id, and an empty date defaults to the first ten characters of the
				// database system date. Placeholder 40 parses that date with 'yyyy-mm-dd'.
				if (dbmodel.getItemValue(row,"RECIPEFLAG").equals("1"))
				{
					if (no.length()==0)
						no = rsadtlid;
					if (ppdate.length()==0)
						ppdate = NpbusiDBHelper.getSysdate(con).substring(0, 10);
				}
				pst.setString(39, no);
				pst.setString(40, ppdate); 
				pst.setString(41, dbmodel.getItemValue(row,"RECIPEHOSPITAL"));
				pst.setString(42, dbmodel.getItemValue(row,"RECIPEDOCTOR"));
//				零售商品行市调价部分
				pst.setString(43, marketrate);
				pst.setString(44, marketmoney);
				pst.setString(45, marketpremoney);
				//拆零标示
				pst.setString(46, dbmodel.getItemValue(row,"breaksales"));
//				商品税率
				pst.setString(47, dbmodel.getItemValue(row,"TAXRATE"));
				// Placeholders 48 to 52 copy the five XDSG/ZDSG columns straight from the model,
				// and 53 takes ecodes.
				pst.setString(48, dbmodel.getItemValue(row,"XDSGZKMANID"));
				pst.setString(49, dbmodel.getItemValue(row,"XDSGYHMANID"));
				pst.setString(50, dbmodel.getItemValue(row,"XDSGJJMANID"));
				pst.setString(51, dbmodel.getItemValue(row,"ZDSGYHMANID"));
				pst.setString(52, dbmodel.getItemValue(row,"ZDSGZKMANID"));
				pst.setString(53, ecodes);

				pst.execute();
				pst.close();
				//写零售限量促销选择的通知单信息
				this.insDtlLimited(con,rsadtlid,dbmodel.getItemValue(row,"ZXCOLUMN1"));
			}
		} catch (Exception e) {
			logger.error("ERROR", e);
			throw e;
		} finally {
			if (pst != null)
				pst.close();
		}
	}

	/*------------------------取得可销售数量-----------------------*/

	protected String getCanSaleQty(Connection con, String goodsid,
			String storageid) throws Exception {
		// Returns the summed goodsqty from bms_stqty_sum_v for one goods and storage pair as a
		// string. Because the aggregate always yields one row and nvl maps no stock to 0, an item
		// with no stock returns "0".
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// 取可销售数量
			sql = "select nvl(sum(goodsqty),0) allqty from bms_stqty_sum_v where goodsid = ? and storageid = ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, goodsid);
			pst.setString(2, storageid);
			rs = pst.executeQuery();
			String allqty = "";
			if (rs.next())
				allqty = rs.getString("allqty");
			return allqty;
		} catch (Exception e) {
			logger.error("ERROR", e);
			throw e;
		} finally {
			if (pst != null)
				pst.close();
		}
	}

	/*------------------------计算总金额等-----------------------*/
	
	protected void calcMainSum(Connection con, String docid) throws Exception {
		// Recomputes each normal line's realmoney and useprice from its stored amounts, then
		// rewrites the header totals from the same lines. It must run after saveDtl, because it
		// reads only what is stored in gresa_sa_dtl.
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// 计算各种金额
			sql = "select rsadtlid,presentflag, goodsqty, "
					+ " nvl(total_line,0) total_line, "
					+ " nvl(manualrate,0) manualrate, "
					+ " nvl(manualmoney,0) manualmoney, "
					+ " nvl(manualpremoney,0) manualpremoney, "
					+ " nvl(marketrate,0) marketrate, "
					+ " nvl(marketmoney,0) marketmoney, "
					+ " nvl(marketpremoney,0) marketpremoney, "
					+ " nvl(mainmanualmoney,0) mainmanualmoney, "
					+ " nvl(mainmanualpremoney,0) mainmanualpremoney, "
					+ " nvl(mainmarketmoney,0) mainmarketmoney, "
					+ " nvl(mainmarketpremoney,0) mainmarketpremoney , "
					+ " nvl(reducedmoney,0) reducedmoney "
					+ " from gresa_sa_dtl where rsaid = ? and PRESENTFLAG = ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, docid);
			// Only rows whose PRESENTFLAG equals the normal constant are read here and in the
			// totals below. Other rows keep their stored realmoney and do not add to the header
			// sums.
			pst.setString(2, NgpcsDBHelper.NGPCS_KP_PRESENTFLAG_NORMAL);
			rs = pst.executeQuery();
			DBTableModel dbmodel = DBModel2Jdbc.createFromRS(rs);
			rs.close();
			pst.close();
			String mainallmoney = "";
			for (int row = 0; row < dbmodel.getRowCount(); row++) {
				String presendflag = dbmodel.getItemValue(row, "presendflag");
				if (presendflag != null && (!presendflag.equals("0")))
					continue;
				String total_line = dbmodel.getItemValue(row, "total_line");
				mainallmoney = mainallmoney + total_line;
				String manualmoney = dbmodel.getItemValue(row, "manualmoney");
				String manualpremoney = dbmodel
						.getItemValue(row, "manualpremoney");

				String marketmoney = dbmodel.getItemValue(row, "marketmoney");
				String marketpremoney = dbmodel
						.getItemValue(row, "marketpremoney");

				String mainmanualmoney = dbmodel.getItemValue(row,
						"mainmanualmoney");
				String mainmanualpremoney = dbmodel.getItemValue(row,
						"mainmanualpremoney");

				String mainmarketmoney = dbmodel.getItemValue(row,
						"mainmarketmoney");
				String mainmarketpremoney = dbmodel.getItemValue(row,
						"mainmarketpremoney");

				String reducedmoney = dbmodel.getItemValue(row, "reducedmoney");
				String goodsqty = dbmodel.getItemValue(row, "goodsqty");
				// 优惠后金额计算
				String realmoney = DecimalHelper.sub(DecimalHelper.sub(
						DecimalHelper.sub(DecimalHelper.sub(DecimalHelper.sub(
								DecimalHelper.sub(DecimalHelper.sub(
										DecimalHelper
												.sub(DecimalHelper.sub(
														total_line,
														manualmoney,
														2),
														manualpremoney,
														2),
												marketmoney,
												2),
										marketpremoney, 2),
										mainmanualmoney,
										2),
								mainmanualpremoney, 2),
								mainmarketmoney, 2),
						mainmarketpremoney, 2), reducedmoney,
						2);
				String rsadtlid = dbmodel.getItemValue(row, "rsadtlid");
				// 优惠后单价
				String useprice = DecimalHelper.divide(realmoney, goodsqty,
						2);
				// 更新优惠后的金额
				sql = "update gresa_sa_dtl set realmoney = ? ,useprice = ? where rsadtlid = ?";
				pst = con.prepareStatement(sql);
				pst.setString(1, realmoney);
				pst.setString(2, useprice);
				pst.setString(3, rsadtlid);
				pst.execute();
				pst.close();
			}
			// 主表内容更新
			sql = "select nvl(sum(marketmoney),0) marketmoney, "
					+ " nvl(sum(marketpremoney),0) marketpremoney, "
					+ " nvl(sum(reducedmoney),0) reducedmoney , "
					+ " nvl(sum(realmoney),0) realmoney "
					+ " from gresa_sa_dtl where rsaid = ? and PRESENTFLAG = ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, docid);
			pst.setString(2, NgpcsDBHelper.NGPCS_KP_PRESENTFLAG_NORMAL);
			rs = pst.executeQuery();
			DBTableModel sumdbmodel = DBModel2Jdbc.createFromRS(rs);
			rs.close();
			pst.close();
			sql = "update gresa_sa_doc set realmoney=? ,DTLREDUCEDMONEY=?,DTLMARKETMONEY=?,DTLMARKETPREMONEY=? "
					+ " where rsaid = ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, sumdbmodel.getItemValue(0, "realmoney"));
			pst.setString(2, sumdbmodel.getItemValue(0, "reducedmoney"));
			pst.setString(3, sumdbmodel.getItemValue(0, "marketmoney"));
			pst.setString(4, sumdbmodel.getItemValue(0, "marketpremoney"));
			pst.setString(5, docid);
			pst.execute();
			pst.close();
		} catch (Exception e) {
			logger.error("ERROR", e);
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null)
				pst.close();
		}
	}

	/**
	 * Inserts one gresa_sa_lst row per payment model row, reusing a single prepared statement.
	 * recmoney is the row's "money", changemoney is "remainmoney", and realmoney is their
	 * difference at scale 2. Example: money 100 and remainmoney 12.5 give realmoney 87.5.
	 */
	void insertSalst(Connection con, Userruninfo userruninfo,String rsaid,DBTableModel lstmodel)throws Exception{
    	String sql="insert into gresa_sa_lst(rsalstid,rsaid,gathertype,recmoney,realmoney,changemoney)" +
    			"values(GRESA_SA_LST_SEQ.nextval,?,?,?,?,?)";
    	PreparedStatement c1=null;
    	try
    	{
	    	c1=con.prepareStatement(sql);
	    	for(int r=0;r<lstmodel.getRowCount();r++)
	    	{
	    		int c=1;
	    		String recmoney=lstmodel.getItemValue(r, "money");
	    		String remainmoney=lstmodel.getItemValue(r, "remainmoney");
	    		String realmoney=DecimalHelper.sub(recmoney,remainmoney,2);
	    		
	    		c1.setString(c++,rsaid);
	    		String typeid = lstmodel.getItemValue(r, "typeid");
	    		c1.setString(c++, typeid);
	    		c1.setString(c++,recmoney);
	    		c1.setString(c++,realmoney);
	    		c1.setString(c++,remainmoney);
	    		c1.executeUpdate();
	    	}
    	}
    	catch(Exception e)
    	{
    		logger.error("ERROR",e);
    		throw e;
	    }
    	finally
    	{
    		if(c1!=null)c1.close();
    	}
    }
	/*--------------取得批号---------------------*/

	private String searchLotid(Connection con, String goodsid, String lotno,
			String old_lotid) throws Exception {
		// Returns old_lotid when it is among the lots registered for the goods and lot number.
		// Otherwise it returns the last match, and it throws when there is no match at all.
		PreparedStatement c1 = null;
		ResultSet rs = null;
		String lotid = "";
		try {
			String sql = "select lotid from bms_lot_def where goodsid=? and lotno=?";
			c1 = con.prepareStatement(sql);
			c1.setString(1, goodsid);
			c1.setString(2, lotno);
			rs = c1.executeQuery();
			while (rs.next()) {
				lotid = rs.getString("lotid");
				if (lotid.equals(old_lotid))
					return lotid;
			}
			rs.close();
			c1.close();
			if (lotid.equals(""))
				throw new Exception("找不到批号" + lotno);
			return lotid;
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (c1 != null)
				c1.close();
		}
	}
	//零售限量促销增加通知单信息
	private void insDtlLimited(Connection con,String dtlid,String zxcol) throws Exception
	{
		// Returns early when no promotion id is given. The insert-select adds a row only when the
		// detail joins its header and the header's insiderid is above 0, so sales without a member
		// write nothing. The row gets goodsqty 0 and the current sysdate.
		if(zxcol==null||zxcol.equals(""))return;
		StringBuilder sb=new StringBuilder("insert into zx_gresa_sa_dtl_limited(promsalesid,rsa_dtl_id,insiderid,goodsid,credate,goodsqty,placepointid) ");
		sb.append(" select ?,b.rsadtlid,a.insiderid,b.goodsid,sysdate,0,a.placepointid ");
		sb.append(" from gresa_sa_doc a,gresa_sa_dtl b ");
		sb.append(" where a.rsaid=b.rsaid and b.rsadtlid=? and a.insiderid>0");
		UpdateHelper uh=new UpdateHelper(sb.toString());
		uh.bindParam(zxcol);
		uh.bindParam(dtlid);
		uh.executeUpdate(con);
	}
}
